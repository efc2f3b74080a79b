package app.events.providers;

import java.util.ArrayList;
import java.util.List;

import r2.d_2;
import r2.g_2;

import s2.a_2;
import s2.b_2;

/**
 * Supplies the single presenter binding that fills ProvidersFragment.mPresenter.
 */
public class ListScreenPresenters extends g_2<ProvidersFragment> {

    @Override
    public List<a_2<ProvidersFragment>> a() {
        // Capacity 1 because exactly one binding is added.
        List<a_2<ProvidersFragment>> binders = new ArrayList<>(1);
        binders.add(new PresenterBinding());
        return binders;
    }

    public class PresenterBinding extends a_2<ProvidersFragment> {
        public PresenterBinding() {
            // The "mPresenter" string and EventProvidersPresenter.class must stay in step with the
            // field and cast in a(); renaming one without the others breaks the binding.
            super("mPresenter", b_2.LOCAL, null, EventProvidersPresenter.class);
        }

        @Override
        public void a(ProvidersFragment target, d_2 presenter) {
            // The cast fails at run time if a presenter of another class is handed in.
            target.mPresenter = (EventProvidersPresenter) presenter;
        }

        @Override
        public d_2<?> e(ProvidersFragment target) {
            return new EventProvidersPresenter();
        }
    }
}
