package app.ui.profile;

import java.util.ArrayList;
import java.util.List;

import s2.b_2;

/**
 * Supplies the binders that give an EditProfileFragment its presenter; the list holds exactly one
 * binding.
 */
public class ProfileEditPresenterProvider extends r2.g_2<EditProfileFragment> {
    @Override
    public List<s2.a_2<EditProfileFragment>> a() {
        List<s2.a_2<EditProfileFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterFieldBinding());
        return binders;
    }

    public class PresenterFieldBinding extends s2.a_2<EditProfileFragment> {
        public PresenterFieldBinding() {
            // The tag "mPresenter" and the class are passed to the base binder; the null argument
            // is passed through as given.
            super("mPresenter", b_2.LOCAL, null, EditProfilePresenter.class);
        }

        @Override
        public void a(EditProfileFragment target, r2.d_2 presenter) {
            // The cast succeeds only for instances produced by e or otherwise of type
            // EditProfilePresenter.
            target.presenter = (EditProfilePresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(EditProfileFragment target) {
            // Each call makes a new presenter; nothing in this class reuses an earlier instance.
            return new EditProfilePresenter();
        }
    }
}
