/*
 * Supplies and injects the presenter for CategoryProvidersFragment2 through the MVP library.
 * getPresenterFields hands back one PresenterBinding; its providePresenter builds a
 * CategoryProvidersPresenter, and its bind stores the presenter the library passes in into the
 * fragment's mPresenter field.
 */
package app.events.providers;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

public class BasketPresenters extends PresenterBinder<CategoryProvidersFragment2> {

    @Override
    public List<PresenterField<CategoryProvidersFragment2>> getPresenterFields() {
        List<PresenterField<CategoryProvidersFragment2>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends PresenterField<CategoryProvidersFragment2> {
        public PresenterBinding() {
            // Declares the field mPresenter with LOCAL type, a null tag and
            // CategoryProvidersPresenter as the class; the cast in bind holds only while this
            // class matches what providePresenter returns, otherwise bind throws
            // ClassCastException.
            super("mPresenter", PresenterType.LOCAL, null, CategoryProvidersPresenter.class);
        }

        @Override
        public void bind(CategoryProvidersFragment2 target, MvpPresenter presenter) {
            target.mPresenter = (CategoryProvidersPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(CategoryProvidersFragment2 target) {
            // The target is ignored, so each call yields a fresh presenter that starts with no
            // fragment state.
            return new CategoryProvidersPresenter();
        }
    }
}
