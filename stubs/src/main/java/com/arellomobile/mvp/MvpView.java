// Stand-in for Moxy 1.x (com.arellomobile.mvp), not served here: marker interface of every view.
package com.arellomobile.mvp;

public interface MvpView {
}
