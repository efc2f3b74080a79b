// Stand-in for Moxy 1.x (com.arellomobile.mvp), not served here: lifecycle helper owned by a view
// (fragment or activity). onCreate creates the presenters listed by the PresenterBinders that the app's
// MoxyReflector returns for the view's class and each superclass (for a class with no binders: its
// fields marked @InjectPresenter, each given a new presenter of the field's type), and writes them into the view;
// onAttach/onDetach attach and detach the view; onDestroy destroys the presenters.
// Across a configuration change the presenters are kept: onSaveInstanceState stores them under a tag
// written into the bundle, and onCreate with that bundle takes them back. The owner calls onDestroy()
// only when it goes for good (not when it is recreated).
package com.arellomobile.mvp;

import android.os.Bundle;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterField;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike Moxy's MvpDelegate, this stub has no parent or child delegates. It also keeps saved
 * presenters in its own static map instead of Moxy's presenter store.
 */
public class MvpDelegate<Delegated> {

    private static final String KEY_TAG = "com.arellomobile.mvp.MvpDelegate.KEY_TAG";

    /** Presenters of owners whose state was saved, by delegate tag, until taken back or destroyed. */
    private static final Map<String, Map<String, MvpPresenter<?>>> KEPT = new HashMap<>();

    private final Delegated mDelegated;
    private final Map<String, MvpPresenter<?>> mPresenters = new LinkedHashMap<>();
    private String mDelegateTag;
    private boolean mCreated;

    public MvpDelegate(Delegated delegated) {
        mDelegated = delegated;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onCreate(Bundle bundle) {
        if (mCreated) {
            return;
        }
        mCreated = true;

        String savedTag = bundle == null ? null : bundle.getString(KEY_TAG);
        Map<String, MvpPresenter<?>> kept = null;
        if (savedTag != null) {
            synchronized (KEPT) {
                kept = KEPT.remove(savedTag);
            }
            mDelegateTag = savedTag;
        } else {
            mDelegateTag = mDelegated.getClass().getName() + "$MvpDelegate@" + UUID.randomUUID();
        }

        for (Class<?> type = mDelegated.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            List<Object> binders = ReflectorCalls.bindersFor(type);
            if (binders.isEmpty()) {
                // For a class with no registered binder, this stub fills @InjectPresenter fields
                // by reflection. Moxy injects presenters only through generated binders, so such
                // fields stay null there.
                injectFields(type, kept);
            }
            for (Object binder : binders) {
                for (PresenterField field : ((PresenterBinder<?>) binder).getPresenterFields()) {
                    String key = type.getName() + "#" + field.getTag(mDelegated);
                    MvpPresenter<?> presenter = kept == null ? null : kept.remove(key);
                    if (presenter == null) {
                        presenter = field.providePresenter(mDelegated);
                    }
                    mPresenters.put(key, presenter);
                    field.bind(mDelegated, presenter);
                }
            }
        }

        if (kept != null) {
            // Presenters nobody binds any more.
            for (MvpPresenter<?> presenter : kept.values()) {
                presenter.onDestroy();
            }
        }
    }

    /** Fills the fields of this class marked @InjectPresenter, as a generated binder would. */
    private void injectFields(Class<?> type, Map<String, MvpPresenter<?>> kept) {
        for (Field field : type.getDeclaredFields()) {
            InjectPresenter annotation = field.getAnnotation(InjectPresenter.class);
            if (annotation == null || !MvpPresenter.class.isAssignableFrom(field.getType())) {
                continue;
            }
            String tag = annotation.tag().isEmpty() ? field.getName() : annotation.tag();
            String key = type.getName() + "#" + tag;
            MvpPresenter<?> presenter = kept == null ? null : kept.remove(key);
            try {
                if (presenter == null) {
                    presenter = (MvpPresenter<?>) field.getType().getDeclaredConstructor().newInstance();
                }
                field.setAccessible(true);
                field.set(mDelegated, presenter);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to inject presenter " + key, e);
            }
            mPresenters.put(key, presenter);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onAttach() {
        for (MvpPresenter presenter : mPresenters.values()) {
            if (!presenter.getAttachedViews().contains(mDelegated)) {
                presenter.attachView((MvpView) mDelegated);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onDetach() {
        for (MvpPresenter presenter : mPresenters.values()) {
            if (presenter.getAttachedViews().contains(mDelegated)) {
                presenter.detachView((MvpView) mDelegated);
            }
        }
    }

    /** The owner's view is gone (a fragment may get a new one later). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onDestroyView() {
        for (MvpPresenter presenter : mPresenters.values()) {
            presenter.destroyView((MvpView) mDelegated);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mDelegateTag == null) {
            return;
        }
        outState.putString(KEY_TAG, mDelegateTag);
        synchronized (KEPT) {
            KEPT.put(mDelegateTag, new LinkedHashMap<>(mPresenters));
        }
    }

    /** The owner goes for good: its presenters are destroyed. */
    public void onDestroy() {
        if (mDelegateTag != null) {
            synchronized (KEPT) {
                KEPT.remove(mDelegateTag);
            }
        }
        onDetach();
        onDestroyView();
        for (MvpPresenter<?> presenter : new ArrayList<>(mPresenters.values())) {
            presenter.onDestroy();
        }
        mPresenters.clear();
        mDelegateTag = null;
        mCreated = false;
    }
}
