package app.community.workorg;

import r2.j_2;

import t2.a_2;

public class ViewStateProvider extends j_2 {

    @Override
    public a_2<? extends r2.f_2> a() {  
	// Each call returns a new dispatcher.
	return new OrganizationListViewDispatcher();
    }

}
