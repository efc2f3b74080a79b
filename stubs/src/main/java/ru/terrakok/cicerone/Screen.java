// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone), not served here: a navigation target, identified by
// its screen key (by default the class name).
package ru.terrakok.cicerone;

public abstract class Screen {

    protected String screenKey;

    protected Screen() {
        String name = getClass().getCanonicalName();
        // getCanonicalName gives null for anonymous and local classes; this stub then keys the
        // screen by getName, while Cicerone's Screen keeps that null key.
        screenKey = name != null ? name : getClass().getName();
    }

    public String getScreenKey() {
        return screenKey;
    }
}
