/*
 * Gives the MVP library one presenter field binding for Presenter targets; that binding creates a
 * WorkOrganizationPresenter and stores it in the target's mPresenter field.
 */
package app.community.workorg;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class PresenterBinder extends com.arellomobile.mvp.PresenterBinder<Presenter> {

    @Override
    public List<PresenterField<Presenter>> getPresenterFields() {
        // A new one-element list is built on every call.
        List<PresenterField<Presenter>> allPresenterFieldBindings = new ArrayList<>(1);
        allPresenterFieldBindings.add(new PresenterFieldBinding());

        return allPresenterFieldBindings;
    }

    public class PresenterFieldBinding extends PresenterField<Presenter> {

	public PresenterFieldBinding() {
            super("mPresenter", PresenterType.LOCAL, null, WorkOrganizationPresenter.class);
        }


	/**
	 * Builds a new presenter on each call and does not read target.
	 */
	@Override
	public MvpPresenter<?> providePresenter(Presenter target) {
	    return new WorkOrganizationPresenter();
	}


	/**
	 * The cast throws ClassCastException if the presenter is not a WorkOrganizationPresenter.
	 */
	@Override
	public void bind(Presenter target, MvpPresenter presenter) {
	    target.mPresenter = (WorkOrganizationPresenter) presenter;
	}
     }
}
