package app.ui.profile;

import java.util.ArrayList;
import java.util.List;

import s2.b_2;

/**
 * Supplies the binders that give a UserProfileFragment its presenter; the list holds exactly one
 * binding.
 */
public class ProfileMainPresenterProvider extends r2.g_2<UserProfileFragment> {
    @Override
    public List<s2.a_2<UserProfileFragment>> a() {
        List<s2.a_2<UserProfileFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterFieldBinding());
        return binders;
    }

    public class PresenterFieldBinding extends s2.a_2<UserProfileFragment> {
        public PresenterFieldBinding() {
            // Same "mPresenter" tag as the edit screen's binding, but with the
            // UserProfilePresenter class.
            super("mPresenter", b_2.LOCAL, null, UserProfilePresenter.class);
        }

        @Override
        public void a(UserProfileFragment target, r2.d_2 presenter) {
            // The cast succeeds only for a UserProfilePresenter, such as the one e returns.
            target.presenter = (UserProfilePresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(UserProfileFragment target) {
            // A new presenter is built on each call to e.
            return new UserProfilePresenter();
        }
    }
}
