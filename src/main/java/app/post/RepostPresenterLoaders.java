/*
 * Tells Moxy how to fill PostDetailFragment's presenter field: getPresenterFields returns one
 * field description, which creates a PostDetailPresenter and writes it into the fragment's
 * mPresenter.
 */
package app.post;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

public class RepostPresenterLoaders extends PresenterBinder<PostDetailFragment> {

    @Override
    public List<PresenterField<PostDetailFragment>> getPresenterFields() {
        // Sized for the single field that this binder adds.
        List<PresenterField<PostDetailFragment>> binderList = new ArrayList<>(1);
        binderList.add(new PresenterFieldLoader());
        return binderList;
    }

    public class PresenterFieldLoader extends PresenterField<PostDetailFragment> {
        public PresenterFieldLoader() {
            // Registered under the tag mPresenter with PresenterType.LOCAL, no presenter id and
            // PostDetailPresenter as the class.
            super("mPresenter", PresenterType.LOCAL, null, PostDetailPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(PostDetailFragment view) {
            // Returns a new instance with no arguments on each call.
            return new PostDetailPresenter();
        }

        @Override
        public void bind(PostDetailFragment view, MvpPresenter presenter) {
            // The cast relies on Moxy handing back the presenter this field provided; mPresenter
            // must not be private, since it is written from here.
            view.mPresenter = (PostDetailPresenter) presenter;
        }
    }
}
