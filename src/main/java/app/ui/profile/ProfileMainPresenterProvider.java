/*
 * Binds one UserProfilePresenter into UserProfileFragment.mPresenter: getPresenterFields returns a
 * list with a single PresenterFieldBinding, whose providePresenter creates the presenter and whose
 * bind stores it on the fragment.
 */
package app.ui.profile;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.presenter.PresenterType;

public class ProfileMainPresenterProvider extends PresenterBinder<UserProfileFragment> {
    @Override
    public List<PresenterField<UserProfileFragment>> getPresenterFields() {
        List<PresenterField<UserProfileFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterFieldBinding());
        return binders;
    }

    public class PresenterFieldBinding extends PresenterField<UserProfileFragment> {
        public PresenterFieldBinding() {
            // The string matches the fragment field bind assigns, and the class matches bind's
            // cast.
            super("mPresenter", PresenterType.LOCAL, null, UserProfilePresenter.class);
        }

        @Override
        public void bind(UserProfileFragment target, MvpPresenter presenter) {
            // Any presenter not of type UserProfilePresenter fails this cast with
            // ClassCastException.
            target.mPresenter = (UserProfilePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(UserProfileFragment target) {
            return new UserProfilePresenter();
        }
    }
}
