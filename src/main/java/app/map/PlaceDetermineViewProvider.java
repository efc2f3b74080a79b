package app.map;

import r2.j_2;

/**
 * Hands out a new GeocodePlacePresenter on every call to a().
 */
public class PlaceDetermineViewProvider extends j_2 {

    @Override
    public t2.a_2<? extends r2.f_2> a() {
        return new GeocodePlacePresenter();
    }
}
