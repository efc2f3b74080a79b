/*
 * Tells the MVP library how to give a FeedListFragment its FeedListPresenter. getPresenterFields
 * returns a list holding one ListPresenterBinding, which names the mPresenter field, creates a new
 * presenter on request and assigns it to the fragment.
 */
package app.feed.list;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterType;

public class ListViewBinder
        extends PresenterBinder<FeedListFragment> {
    @Override
    public List<PresenterField<FeedListFragment>> getPresenterFields() {
        // A new list with capacity 1 is built on every call, matching the single binding added.
        final List<PresenterField<FeedListFragment>> binders = new ArrayList<>(1);
        binders.add(new ListPresenterBinding());
        return binders;
    }

    /**
     * Binding for the presenter field of FeedListFragment.
     */
    public class ListPresenterBinding
            extends PresenterField<FeedListFragment> {

        public ListPresenterBinding() {
            // The field name, type, null tag and presenter class go to the PresenterField
            // constructor.
            super("mPresenter", PresenterType.LOCAL, null, FeedListPresenter.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bind(FeedListFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter passed in is not a
            // FeedListPresenter.
            target.mPresenter = (FeedListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FeedListFragment target) {
            // A fresh presenter is built on each request, and the target fragment is not read.
            return new FeedListPresenter();
        }
    }
}
