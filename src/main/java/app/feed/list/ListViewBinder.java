package app.feed.list;

import java.util.ArrayList;
import java.util.List;

import r2.d_2;
import s2.b_2;

/**
 * Lists the field bindings applied to FeedListFragment; this class has exactly one, for its
 * presenter field.
 */
public class ListViewBinder
        extends r2.g_2<FeedListFragment> {
    @Override
    public List<s2.a_2<FeedListFragment>> a() {
        final List<s2.a_2<FeedListFragment>> binders = new ArrayList<>(1);
        binders.add(new ListPresenterBinding());
        return binders;
    }

    /**
     * Binding for the presenter field of FeedListFragment.
     */
    public class ListPresenterBinding
            extends s2.a_2<FeedListFragment> {

        public ListPresenterBinding() {
            // The name "mPresenter" and FeedListPresenter.class must stay in step with the field
            // that a() assigns and the type that e() creates.
            super("mPresenter", b_2.LOCAL, null, FeedListPresenter.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListFragment target, d_2 presenter) {
            // The cast holds only while e() returns a FeedListPresenter; returning another type
            // would make this throw ClassCastException.
            target.presenter = (FeedListPresenter) presenter;
        }

        @Override
        public d_2<?> e(FeedListFragment target) {
            // Each call builds a new presenter; the binding keeps no instance of its own.
            return new FeedListPresenter();
        }
    }
}
