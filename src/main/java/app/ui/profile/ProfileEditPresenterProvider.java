/*
 * Binds one EditProfilePresenter into MyProfileFragment.mPresenter: getPresenterFields returns a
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

public class ProfileEditPresenterProvider extends PresenterBinder<MyProfileFragment> {
    @Override
    public List<PresenterField<MyProfileFragment>> getPresenterFields() {
        List<PresenterField<MyProfileFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterFieldBinding());
        return binders;
    }

    public class PresenterFieldBinding extends PresenterField<MyProfileFragment> {
        public PresenterFieldBinding() {
            // The string matches the fragment field bind assigns, and the class matches bind's
            // cast.
            super("mPresenter", PresenterType.LOCAL, null, EditProfilePresenter.class);
        }

        @Override
        public void bind(MyProfileFragment target, MvpPresenter presenter) {
            // Any presenter not of type EditProfilePresenter fails this cast with
            // ClassCastException.
            target.mPresenter = (EditProfilePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MyProfileFragment target) {
            return new EditProfilePresenter();
        }
    }
}
