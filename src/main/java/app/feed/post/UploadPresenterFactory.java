/*
 * Tells the MVP library how to supply and assign the presenter of CreatePostFragment.
 * getPresenterFields returns a one-element list holding PresenterBinding, which names mPresenter,
 * uses PresenterType.LOCAL with a null tag, and creates a new CreatePostPresenter in
 * providePresenter.
 */
package app.feed.post;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

public class UploadPresenterFactory extends PresenterBinder<CreatePostFragment> {
    public UploadPresenterFactory() {
    }

    @Override
    public List<PresenterField<CreatePostFragment>> getPresenterFields() {
        List<PresenterField<CreatePostFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends PresenterField<CreatePostFragment> {
        public PresenterBinding() {
            super("mPresenter", PresenterType.LOCAL, null, CreatePostPresenter.class);
        }

        @Override
        public void bind(CreatePostFragment view, MvpPresenter presenter) {
            // The cast expects a CreatePostPresenter, the class named in the constructor; any
            // other MvpPresenter passed here would throw ClassCastException.
            view.mPresenter = (CreatePostPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(CreatePostFragment view) {
            return new CreatePostPresenter();
        }
    }
}
