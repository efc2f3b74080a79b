package app.events.providers;

import java.util.ArrayList;
import java.util.List;

import r2.d_2;
import r2.g_2;

import s2.a_2;
import s2.b_2;

/**
 * Binds a CategoryProvidersPresenter into CategoryProvidersFragment2.mPresenter, the same
 * presenter class DetailScreenPresenters uses.
 */
public class BasketPresenters extends g_2<CategoryProvidersFragment2> {

    @Override
    public List<a_2<CategoryProvidersFragment2>> a() {
        List<a_2<CategoryProvidersFragment2>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends a_2<CategoryProvidersFragment2> {
        public PresenterBinding() {
            // The "mPresenter" string and the presenter class must match the field and cast in
            // a(); change all three together.
            super("mPresenter", b_2.LOCAL, null, CategoryProvidersPresenter.class);
        }

        @Override
        public void a(CategoryProvidersFragment2 target, d_2 presenter) {
            // Throws ClassCastException if the presenter handed in is not a
            // CategoryProvidersPresenter.
            target.mPresenter = (CategoryProvidersPresenter) presenter;
        }

        @Override
        public d_2<?> e(CategoryProvidersFragment2 target) {
            // A fresh presenter is returned on every call.
            return new CategoryProvidersPresenter();
        }
    }
}
