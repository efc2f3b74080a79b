package app.feed.list;

import java.util.ArrayList;
import java.util.List;

import r2.d_2;
import s2.b_2;

/**
 * Same single binding as ListViewBinder, but for FeedListFragment2; both bind a FeedListPresenter.
 */
public class SettingsListBinder
        extends r2.g_2<FeedListFragment2> {

    @Override
    public List<s2.a_2<FeedListFragment2>> a() {
        final List<s2.a_2<FeedListFragment2>> binders = new ArrayList<>(1);
        binders.add(new SettingsPresenterBinding());
        return binders;
    }

    public class SettingsPresenterBinding
            extends s2.a_2<FeedListFragment2> {

        public SettingsPresenterBinding() {
            // The name "mPresenter" and the presenter type must match the assignment in a() and
            // the object built in e().
            super("mPresenter", b_2.LOCAL, null, FeedListPresenter.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void a(FeedListFragment2 target, d_2 presenter) {
            // The cast relies on e() returning a FeedListPresenter.
            target.presenter = (FeedListPresenter) presenter;
        }

        @Override
        public d_2<?> e(FeedListFragment2 target) {
            // Each call builds a new presenter; this binding keeps no instance of its own.
            return new FeedListPresenter();
        }
    }
}
