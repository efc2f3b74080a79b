/*
 * Forwards fragment callbacks to one lazily created MvpDelegate, and in onDestroy decides whether
 * the presenters must be released. mIsStateSaved records that state was saved since the last start
 * or resume, and onDestroy reads it to keep presenters for a fragment that will be recreated.
 * onDestroyView detaches the view and drops the delegate's view-level state, apart from the
 * presenters' own destruction.
 */
package com.dorsatix.android.extensions.androidx;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.arellomobile.mvp.MvpDelegate;

/**
 * androidx Fragment that drives an {@link MvpDelegate}: presenters are bound in onCreate, the view is
 * attached while started and detached when stopped, and presenters are destroyed only when the fragment
 * goes for good (removed, or its activity finishing), not when its state is saved for recreation.
 */
public class MvpAppCompatFragment extends Fragment {

    /**
     * Set when state is saved; cleared on start, on resume, and when onDestroy consumes it.
     */
    private boolean mIsStateSaved;
    private MvpDelegate<? extends MvpAppCompatFragment> mMvpDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStateSaved = false;
        getMvpDelegate().onAttach();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsStateSaved = false;
        getMvpDelegate().onAttach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsStateSaved = true;
        getMvpDelegate().onSaveInstanceState(outState);
        getMvpDelegate().onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMvpDelegate().onDetach();
        // The presenters are not released here: a fragment on the back stack loses its view but
        // keeps them.
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A finishing activity takes every fragment with it, so the presenters go whatever the
        // saved state.
        if (getActivity() != null && getActivity().isFinishing()) {
            getMvpDelegate().onDestroy();
            return;
        }
        // State was saved and nothing has cleared the flag since, so the fragment is being
        // destroyed only to be recreated: keep the presenters and reset the flag.
        if (mIsStateSaved) {
            mIsStateSaved = false;
            return;
        }
        boolean removing = isRemoving();
        // The fragment is gone for good if it or any ancestor is being removed. A child of a
        // removed parent reports isRemoving false itself, and walking up the parents finds the
        // removal.
        for (Fragment parent = getParentFragment(); !removing && parent != null; parent = parent.getParentFragment()) {
            removing = parent.isRemoving();
        }
        if (removing) {
            getMvpDelegate().onDestroy();
        }
    }

    public MvpDelegate getMvpDelegate() {
        if (mMvpDelegate == null) {
            mMvpDelegate = new MvpDelegate<>(this);
        }
        return mMvpDelegate;
    }
}
