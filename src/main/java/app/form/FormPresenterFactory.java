/*
 * Supplies the form's view state as a new FormEventDispatcher on every getViewState call, so no
 * instance is shared between calls.
 */
package app.form;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Provides the event dispatcher for ActionFieldsView.
 */
public class FormPresenterFactory extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FormEventDispatcher();
    }
}
