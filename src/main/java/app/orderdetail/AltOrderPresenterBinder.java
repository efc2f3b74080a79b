/*
 * Tells the Moxy presenter machinery how to fill OrderInfoFragment's mPresenter.
 * getPresenterFields returns a single binding, which creates a new OrderInfoPresenter when asked
 * and stores the presenter it is given into the fragment.
 */
package app.orderdetail;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;

public class AltOrderPresenterBinder extends PresenterBinder<OrderInfoFragment> {
    @Override
    public List<PresenterField<OrderInfoFragment>> getPresenterFields() {
        List<PresenterField<OrderInfoFragment>> binders = new ArrayList<>(1);
        binders.add(new AltPresenterBinding());
        return binders;
    }

    public class AltPresenterBinding extends PresenterField<OrderInfoFragment> {
        public AltPresenterBinding() {
            super("mPresenter", PresenterType.LOCAL, null, OrderInfoPresenter.class);
        }

        @Override
        public void bind(OrderInfoFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if a presenter of another type is passed.
            target.mPresenter = (OrderInfoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(OrderInfoFragment target) {
            // Ignores target and builds a fresh presenter on each call.
            return new OrderInfoPresenter();
        }
    }
}
