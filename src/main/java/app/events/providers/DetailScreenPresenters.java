package app.events.providers;

import java.util.ArrayList;
import java.util.List;

import r2.d_2;
import r2.g_2;

import s2.a_2;
import s2.b_2;

/**
 * Supplies the single presenter binding that fills CategoryProvidersFragment.mPresenter.
 */
public class DetailScreenPresenters extends g_2<CategoryProvidersFragment> {

    @Override
    public List<a_2<CategoryProvidersFragment>> a() {
        List<a_2<CategoryProvidersFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends a_2<CategoryProvidersFragment> {
        public PresenterBinding() {
            // The "mPresenter" string and CategoryProvidersPresenter.class must match the field
            // and cast in a(); change them together.
            super("mPresenter", b_2.LOCAL, null, CategoryProvidersPresenter.class);
        }

        @Override
        public void a(CategoryProvidersFragment target, d_2 presenter) {
            // Throws ClassCastException if the presenter handed in is not a
            // CategoryProvidersPresenter.
            target.mPresenter = (CategoryProvidersPresenter) presenter;
        }

        @Override
        public d_2<?> e(CategoryProvidersFragment target) {
            // A new presenter is built on every call; this method keeps no instance.
            return new CategoryProvidersPresenter();
        }
    }
}
