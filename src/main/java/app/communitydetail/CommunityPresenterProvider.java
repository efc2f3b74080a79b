package app.communitydetail;

import java.util.ArrayList;
import java.util.List;

import mvp.Presenter;
import mvp.PresenterProvider;

import presenters.BindingMode;
import presenters.PresenterBinder;

public class CommunityPresenterProvider extends PresenterProvider<CommunityDetailFragment> {
    @Override
    public List<PresenterBinder<CommunityDetailFragment>> createSpecs() {
        // One binder per presenter field; this fragment has one.
        List<PresenterBinder<CommunityDetailFragment>> result = new ArrayList<>(1);
        result.add(new LocalPresenterSpec());
        return result;
    }

    /**
     * A non-static inner class, so each spec keeps a reference to its provider.
     */
    public class LocalPresenterSpec extends PresenterBinder<CommunityDetailFragment> {

        public LocalPresenterSpec() {
            // Field name, LOCAL scope, no tag, and the class that createPresenter returns.
            super("mPresenter", BindingMode.LOCAL, null, CommunityDetailPresenter.class);
        }

        @Override
        public void bind(CommunityDetailFragment view, Presenter presenter) {
            // A presenter of any other class throws ClassCastException here.
            view.presenter = (CommunityDetailPresenter) presenter;
        }

        @Override
        public Presenter<?> createPresenter(CommunityDetailFragment view) {
            // Builds a new presenter on each call; nothing is cached here.
            return new CommunityDetailPresenter();
        }

    }
}
