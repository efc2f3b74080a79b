package app.form;

import mvp.MvpView;
import mvp.PresenterFactory;
import events.EventDispatcher;

/**
 * Provides the event dispatcher for ActionFieldsView.
 */
public class FormPresenterFactory extends PresenterFactory {

    @Override
    public EventDispatcher<? extends MvpView> createDispatcher() {
        // Each call returns a new dispatcher, so factories never share one.
        return new FormEventDispatcher();
    }
}
