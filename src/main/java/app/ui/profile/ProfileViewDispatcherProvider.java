package app.ui.profile;

import r2.j_2;

import t2.a_2;

/**
 * Hands out a fresh ProfileViewDispatcher on every call to a.
 */
public class ProfileViewDispatcherProvider extends j_2 {

    @Override
    public a_2<? extends r2.f_2> a() {
        return new ProfileViewDispatcher();
    }
}
