package app.servicetree;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one binding, which creates a ServiceLevelPresenter and stores it in the fragment's
 * presenter field.
 */
public class PaginationPresenterBinder extends r2.g_2<ServicesFragment> {

    @Override
    public List<s2.a_2<ServicesFragment>> a() {
        List<s2.a_2<ServicesFragment>> bindings = new ArrayList<>(1);
        bindings.add(new PaginationPresenterField());
        return bindings;
    }

    public class PaginationPresenterField extends s2.a_2<ServicesFragment> {

        public PaginationPresenterField() {
            super("mPresenter", s2.b_2.LOCAL, null, ServiceLevelPresenter.class);
        }

        @Override
        public void a(ServicesFragment target, r2.d_2 presenter) {
            // The presenter must be a ServiceLevelPresenter, as e creates.
            target.presenter = (ServiceLevelPresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(ServicesFragment target) {
            return new ServiceLevelPresenter();
        }
    }
}
