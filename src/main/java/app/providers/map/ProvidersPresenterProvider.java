package app.providers.map;

public class ProvidersPresenterProvider extends r2.j_2 {

    @Override
    public t2.a_2<? extends r2.f_2> a() {
        return new ProvidersDispatcher();
    }
}
