/*
 * View contract receiving task and chat counts from the presenter.
 */
package app.drawer

import com.arellomobile.mvp.MvpView

interface MainTabsView: MvpView {
    fun setTasksCount(count: Int)
    fun setChatCount(count: Int)
}
