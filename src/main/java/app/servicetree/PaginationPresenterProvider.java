package app.servicetree;

public class PaginationPresenterProvider extends r2.j_2 {

    /**
     * Each call returns a new dispatcher; none is shared.
     */
    @Override
    public t2.a_2<? extends r2.f_2> a() {
        return new PaginationDispatcher();
    }
}
