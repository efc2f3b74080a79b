package app.feed.post;

import java.util.ArrayList;
import java.util.List;

import mvp.MvpPresenter;
import mvp.PresenterBinder;
import presenter.PresenterField;
import presenter.PresenterType;

/**
 * Tells the MVP library how to create and inject the presenter of UploadFragment.
 */
public class UploadPresenterFactory extends PresenterBinder<UploadFragment> {
    public UploadPresenterFactory() {
    }

    @Override
    public List<PresenterField<UploadFragment>> getPresenterFields() {
        // Capacity 1 because exactly one presenter field is bound.
        List<PresenterField<UploadFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    /**
     * Describes the field named "mPresenter" as a local presenter with no tag, so each fragment
     * gets its own.
     */
    public class PresenterBinding extends PresenterField<UploadFragment> {
        public PresenterBinding() {
            super("mPresenter", PresenterType.LOCAL, null, CreatePostPresenter.class);
        }

        @Override
        public void bind(UploadFragment view, MvpPresenter presenter) {
            // The cast holds because providePresenter only creates CreatePostPresenter.
            view.presenter = (CreatePostPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(UploadFragment view) {
            return new CreatePostPresenter();
        }
    }
}
