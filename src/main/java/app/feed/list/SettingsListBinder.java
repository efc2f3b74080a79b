/*
 * Binds a FeedListPresenter into FeedListFragment2 the same way ListViewBinder binds one into
 * FeedListFragment. The single SettingsPresenterBinding names the mPresenter field, creates a new
 * presenter on request and assigns it to the fragment.
 */
package app.feed.list;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterType;

public class SettingsListBinder
        extends PresenterBinder<FeedListFragment2> {

    @Override
    public List<PresenterField<FeedListFragment2>> getPresenterFields() {
        // A new one-element list is built on every call.
        final List<PresenterField<FeedListFragment2>> binders = new ArrayList<>(1);
        binders.add(new SettingsPresenterBinding());
        return binders;
    }

    public class SettingsPresenterBinding
            extends PresenterField<FeedListFragment2> {

        public SettingsPresenterBinding() {
            // Uses the same field name, type and presenter class as the FeedListFragment binding.
            super("mPresenter", PresenterType.LOCAL, null, FeedListPresenter.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bind(FeedListFragment2 target, MvpPresenter presenter) {
            // Throws ClassCastException if the presenter passed in is not a FeedListPresenter.
            target.mPresenter = (FeedListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FeedListFragment2 target) {
            // Each call returns a new presenter without reading the target.
            return new FeedListPresenter();
        }
    }
}
