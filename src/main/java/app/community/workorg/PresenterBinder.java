package app.community.workorg;

import java.util.ArrayList;
import java.util.List;

public class PresenterBinder extends r2.g_2<Presenter> {

    @Override
    public List<s2.a_2<Presenter>> a() {
        List<s2.a_2<Presenter>> allPresenterFieldBindings = new ArrayList<>(1);
        allPresenterFieldBindings.add(new PresenterFieldBinding());

        return allPresenterFieldBindings;
    }

    public class PresenterFieldBinding extends s2.a_2<Presenter> {

	public PresenterFieldBinding() {
            // Binds the target's mPresenter field, as a LOCAL presenter of type
            // WorkOrganizationPresenter.
            super("mPresenter", s2.b_2.LOCAL, null, WorkOrganizationPresenter.class);
        }


	@Override
	public r2.d_2<?> e(Presenter target) {
	    // Returns a new presenter each time this method is called.
	    return new WorkOrganizationPresenter();
	}


	@Override
	public void a(Presenter target, r2.d_2 presenter) {
	    // The cast assumes the presenter passed in is the one that e made.
	    target.mPresenter = (WorkOrganizationPresenter) presenter;
	}
     }
}
