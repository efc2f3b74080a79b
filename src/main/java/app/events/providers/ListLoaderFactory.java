package app.events.providers;

import r2.f_2;
import r2.j_2;

import t2.a_2;

/**
 * Produces the notifier that relays EventProvidersView commands.
 */
public class ListLoaderFactory extends j_2 {
    @Override
    public a_2<? extends f_2> a() {
        return new ListLoadNotifier();
    }
}
