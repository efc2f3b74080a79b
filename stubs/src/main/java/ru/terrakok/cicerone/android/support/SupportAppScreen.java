// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone.android.support), not served here: a screen shown
// as a fragment (getFragment) or as an activity (getActivityIntent); subclasses override one of them.
package ru.terrakok.cicerone.android.support;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ru.terrakok.cicerone.Screen;

public abstract class SupportAppScreen extends Screen {

    public Fragment getFragment() {
        return null;
    }

    public Intent getActivityIntent(Context context) {
        return null;
    }
}
