/*
 * Forwards activity lifecycle callbacks to one lazily created MvpDelegate, always after the
 * superclass call. Both onStart and onResume attach the view; saving state, onStop and onDestroy
 * each detach it. Only a finishing destroy releases the presenters, so an activity recreated after
 * a configuration change gets them back.
 */
package com.dorsatix.android.extensions.androidx;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.arellomobile.mvp.MvpDelegate;

/**
 * androidx AppCompatActivity that drives an {@link MvpDelegate}: presenters are bound in onCreate, the
 * view is attached while started, and presenters are destroyed only when the activity is finishing.
 */
public class MvpAppCompatActivity extends AppCompatActivity {

    private MvpDelegate<? extends MvpAppCompatActivity> mMvpDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved bundle lets the delegate match this instance with what onSaveInstanceState
        // stored before recreation.
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getMvpDelegate().onAttach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMvpDelegate().onAttach();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
        // Detaching right after saving means no view command reaches the activity once its state
        // has been saved.
        getMvpDelegate().onDetach();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getMvpDelegate().onDetach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDetach();
        // A destroy for a configuration change is not finishing, so the presenters outlive this
        // instance.
        if (isFinishing()) {
            getMvpDelegate().onDestroy();
        }
    }

    /**
     * Created on first call, so the callbacks and any subclass share one delegate bound to this
     * activity.
     */
    public MvpDelegate getMvpDelegate() {
        if (mMvpDelegate == null) {
            mMvpDelegate = new MvpDelegate<>(this);
        }
        return mMvpDelegate;
    }
}
