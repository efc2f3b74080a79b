/*
 * Describes to the MVP binder how to fill the fragment's mPresenter field. getPresenterFields
 * returns a list with one LOCAL field spec; that spec's providePresenter builds a new
 * CommunityDetailPresenter, and its bind casts the presenter and stores it in the fragment.
 */
package app.communitydetail;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;

public class CommunityPresenterProvider extends PresenterBinder<CommunityDetailFragment> {
    @Override
    public List<PresenterField<CommunityDetailFragment>> getPresenterFields() {
        List<PresenterField<CommunityDetailFragment>> result = new ArrayList<>(1);
        result.add(new LocalPresenterSpec());
        return result;
    }

    public class LocalPresenterSpec extends PresenterField<CommunityDetailFragment> {

        public LocalPresenterSpec() {
            // Names the field mPresenter, uses LOCAL type, passes null as the third argument and
            // gives CommunityDetailPresenter as the class to create.
            super("mPresenter", PresenterType.LOCAL, null, CommunityDetailPresenter.class);
        }

        @Override
        public void bind(CommunityDetailFragment view, MvpPresenter presenter) {
            // Writes the fragment field directly, so mPresenter must be visible from this package.
            // A presenter of any other type fails the cast with ClassCastException.
            view.mPresenter = (CommunityDetailPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(CommunityDetailFragment view) {
            return new CommunityDetailPresenter();
        }

    }
}
