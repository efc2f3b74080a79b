/*
 * Tells the com.arellomobile MVP library how to create and inject the presenter of
 * ServicesFragment. Its one field description names the mPresenter field, uses LOCAL type with no
 * tag and declares ServiceLevelPresenter as the class.
 */
package app.servicetree;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class PaginationPresenterBinder extends PresenterBinder<ServicesFragment> {

    @Override
    public List<PresenterField<ServicesFragment>> getPresenterFields() {
        // The capacity of 1 matches the single field added below.
        List<PresenterField<ServicesFragment>> bindings = new ArrayList<>(1);
        bindings.add(new PaginationPresenterField());
        return bindings;
    }

    public class PaginationPresenterField extends PresenterField<ServicesFragment> {

        public PaginationPresenterField() {
            super("mPresenter", PresenterType.LOCAL, null, ServiceLevelPresenter.class);
        }

        @Override
        public void bind(ServicesFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the library passes anything other than a
            // ServiceLevelPresenter.
            target.mPresenter = (ServiceLevelPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ServicesFragment target) {
            // Each call builds a new presenter, and the target fragment is not read.
            return new ServiceLevelPresenter();
        }
    }
}
