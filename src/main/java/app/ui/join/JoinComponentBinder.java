/*
 * Supplies the view state for the join screen: each getViewState call returns a new
 * JoinListenerNotifier.
 */
package app.ui.join;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class JoinComponentBinder extends ViewStateProvider {
   @Override
   public MvpViewState<? extends MvpView>
   getViewState() {
      return new JoinListenerNotifier();
   }
}
