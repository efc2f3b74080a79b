// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone.commands), not served here: go back to the screen in the chain (null: to the root).
package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

public class BackTo implements Command {

    private final Screen screen;

    public BackTo(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
