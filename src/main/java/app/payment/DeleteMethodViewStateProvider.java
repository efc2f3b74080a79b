package app.payment;

import t2.a_2;

public class DeleteMethodViewStateProvider extends r2.j_2 {
    @Override
    public a_2<? extends r2.f_2> a() {
        // A new view state for each call, so presenters never share command history.
        return new DeleteMethodViewState();
    }
}
