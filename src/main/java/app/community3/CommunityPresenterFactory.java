/*
 * Tells the MVP library how to give ProfilePlacesFragment its presenter, through one field entry
 * that creates a ProfilePlacesPresenter and writes it into the fragment's mPresenter.
 */
package app.community3;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;

public class CommunityPresenterFactory extends PresenterBinder<ProfilePlacesFragment> {

    @Override
    public List<PresenterField<ProfilePlacesFragment>> getPresenterFields() {
        List<PresenterField<ProfilePlacesFragment>> presenterBinders = new ArrayList<PresenterField<ProfilePlacesFragment>>(1);
        presenterBinders.add(new CommunityPresenterProvider());
        return presenterBinders;
    }

    public class CommunityPresenterProvider extends PresenterField<ProfilePlacesFragment> {
        public CommunityPresenterProvider() {
            // Describes the field as mPresenter, of class ProfilePlacesPresenter, with
            // PresenterType.LOCAL and a null tag.
            super("mPresenter", PresenterType.LOCAL, null, ProfilePlacesPresenter.class);
        }

        @Override
        public void bind(ProfilePlacesFragment view, MvpPresenter presenter) {
            // The cast is unchecked beyond Java's own, so a presenter of any other class makes
            // bind throw ClassCastException.
            view.mPresenter = (ProfilePlacesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfilePlacesFragment view) {
            // A new presenter is built on every call; the fragment argument is not read.
            return new ProfilePlacesPresenter();
        }
    }
}
