package app.providers.map;

import java.util.ArrayList;
import java.util.List;

public class ProvidersPresenterBinder extends r2.g_2<ProvidersMapFragment> {

    @Override
    public List<s2.a_2<ProvidersMapFragment>> a() {
        // Supplies one binding, which creates a ProvidersOnMapPresenter and stores it in the
        // fragment's presenter field.
        List<s2.a_2<ProvidersMapFragment>> bindings = new ArrayList<s2.a_2<ProvidersMapFragment>>(1);
        bindings.add(new ProvidersPresenterField());
        return bindings;
    }

    public class ProvidersPresenterField extends s2.a_2<ProvidersMapFragment> {

        public ProvidersPresenterField() {
            super("mPresenter", s2.b_2.LOCAL, null, ProvidersOnMapPresenter.class);
        }

        @Override
        public void a(ProvidersMapFragment target, r2.d_2 presenter) {
            // The presenter must be a ProvidersOnMapPresenter, as e creates.
            target.presenter = (ProvidersOnMapPresenter) presenter;
        }

        @Override
        public r2.d_2<?> e(ProvidersMapFragment target) {
            return new ProvidersOnMapPresenter();
        }
    }
}
