package app.places.tree;

import r2.f_2;

/**
 * Hands out a new PaginationListPresenter on every call to a().
 */
public class PaginationThirdScreen extends r2.j_2 {

    @Override
    public t2.a_2<? extends f_2> a() {
        return new PaginationListPresenter();
    }
}
