/*
 * Supplies and injects the presenter for CategoryProvidersFragment through the MVP library.
 * getPresenterFields builds one PresenterBinding per call; its providePresenter creates a
 * CategoryProvidersPresenter, and its bind writes the presenter it receives into the fragment's
 * mPresenter field.
 */
package app.events.providers;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

public class DetailScreenPresenters extends PresenterBinder<CategoryProvidersFragment> {

    @Override
    public List<PresenterField<CategoryProvidersFragment>> getPresenterFields() {
        List<PresenterField<CategoryProvidersFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends PresenterField<CategoryProvidersFragment> {
        public PresenterBinding() {
            // mPresenter, LOCAL, a null tag and CategoryProvidersPresenter describe the field to
            // the library; bind casts to that same class, so changing one without the other makes
            // bind throw ClassCastException.
            super("mPresenter", PresenterType.LOCAL, null, CategoryProvidersPresenter.class);
        }

        @Override
        public void bind(CategoryProvidersFragment target, MvpPresenter presenter) {
            target.mPresenter = (CategoryProvidersPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(CategoryProvidersFragment target) {
            // Nothing is read from the target, so each presenter starts out empty.
            return new CategoryProvidersPresenter();
        }
    }
}
