/*
 * Supplies the MVP library with a view state by returning a new CommunityNotifier on each
 * getViewState call.
 */
package app.community;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;

import com.arellomobile.mvp.viewstate.MvpViewState;

public class CommunityPresenterProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new CommunityNotifier();
  }
}
