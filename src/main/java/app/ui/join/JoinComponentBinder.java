package app.ui.join;

import mvp.MvpView;
import mvp.PresenterFactory;
import events.EventDispatcher;

/**
 * Supplies the dispatcher for the join screen, a new JoinListenerNotifier on every call.
 */
public class JoinComponentBinder extends PresenterFactory {
   @Override
   public EventDispatcher<? extends MvpView>
   createEventDispatcher() {
      return new JoinListenerNotifier();
   }
}
