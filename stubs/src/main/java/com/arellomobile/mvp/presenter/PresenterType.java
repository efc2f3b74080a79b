// Stand-in for Moxy 1.x (com.arellomobile.mvp.presenter), not served here: presenter scope.
package com.arellomobile.mvp.presenter;

public enum PresenterType {
    LOCAL,
    WEAK,
    GLOBAL
}
