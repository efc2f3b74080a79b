/*
 * A base Moxy presenter that gets its router from the Kodein container, exposes viewState as view
 * and view(), and joins the EventBus as a subscriber. Subclasses choose which actions they receive
 * by overriding eventTypes, and react to them through onAction or onActionWithParams. The
 * presenter also keeps a fragment's arguments bundle across fragment recreation.
 */
package com.dorsatix.android.layers

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorsatix.android.App
import app.router.AnalyticsRouter
import kotlinx.coroutines.SupervisorJob
import org.kodein.di.generic.instance
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView

/**
 * Subscribes to EventBus in onFirstViewAttach and unsubscribes in onDestroy, cancelling the main-dispatcher coroutines
 * that the presenter launched as children of [job].
 */
abstract class AnalyticsFragment<T : MvpView> : MvpPresenter<T>(), EventSubscriber {

    internal val mRouter: AnalyticsRouter by App.kodein.instance()
    internal val analyticsRouter get() = mRouter
    internal val router get() = mRouter

    protected val view: T get() = viewState
    protected fun view(): T = viewState

    /** Parent of the presenter's coroutines (Dispatchers.Main + job); a failing child leaves the others running. */
    protected val job = SupervisorJob()

    /**
     * Only ever set to true, so isAttached reports whether onFirstViewAttach has run at least
     * once.
     */
    private var attached = false

    private var updateRequired = false

    /**
     * isIgnored returns exactly this flag to the EventBus, so passing true makes this subscriber
     * report itself as ignored.
     */
    open fun setUpdateRequired(updateRequired: Boolean) {
        this.updateRequired = updateRequired
    }

    override fun isIgnored(): Boolean {
        return updateRequired
    }

    override fun getActions(): List<EventBus.EventAction> {
        return eventTypes
    }

    open val eventTypes: List<EventBus.EventAction> = emptyList<EventBus.EventAction>()

    var savedArguments: Bundle? = null

    /**
     * The first fragment seen that has arguments donates its bundle. A later fragment with no
     * arguments gets that stored bundle. If both are present, or both are null, nothing changes,
     * so the stored bundle stays the first one seen.
     */
    open fun syncArguments(fragment: Fragment) {
        if (savedArguments == null && fragment.arguments != null) {
            savedArguments = fragment.arguments
        } else if (savedArguments != null && fragment.arguments == null) {
            fragment.arguments = savedArguments
        }
    }

    fun attach(fragment: Fragment) = syncArguments(fragment)

    override fun onDestroy() {
        super.onDestroy()

        // Runs after super.onDestroy; cancelling job stops every coroutine that subclasses
        // launched with Dispatchers.Main + job.
        job.cancel()
        EventBus.unsubscribe(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        attached = true
        EventBus.subscribe(this)
    }

    fun isAttached() = attached

    override fun onAction() {
        // do nothing
    }

    override fun onActionWithParams(params: Map<EventBus.EventParam, Any>) {
        // do nothing
    }
}
