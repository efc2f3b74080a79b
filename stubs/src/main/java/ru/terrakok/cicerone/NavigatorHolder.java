// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone), not served here: where the current Navigator is
// set and removed (usually in onResume/onPause).
package ru.terrakok.cicerone;

public interface NavigatorHolder {

    void setNavigator(Navigator navigator);

    void removeNavigator();
}
