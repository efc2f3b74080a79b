// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone), not served here: applies navigation commands to
// the screen (for example fragment transactions).
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {

    void applyCommands(Command[] commands);
}
