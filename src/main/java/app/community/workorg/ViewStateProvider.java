/*
 * Returns a new OrganizationListViewDispatcher on each call, which the return type shows is an
 * MvpViewState.
 */
package app.community.workorg;

import com.arellomobile.mvp.MvpView;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class ViewStateProvider extends com.arellomobile.mvp.ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {  
	return new OrganizationListViewDispatcher();
    }

}
