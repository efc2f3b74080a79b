package app.community;

import java.util.ArrayList;
import java.util.List;

import r2.d_2;
import r2.g_2;

import s2.a_2;
import s2.b_2;

/**
 * Binds a ServicesPresenter to the presenter field of ServicesFragment.
 */
public class CommunityPresenterInjector extends g_2<ServicesFragment> {
  /**
   * Returns a new list with exactly one binding on each call.
   */
  @Override
  public List<a_2<ServicesFragment>> a() {
    List<a_2<ServicesFragment>> binders = new ArrayList<>(1);
    binders.add(new PresenterBinding());
    return binders;
  }

  public class PresenterBinding extends a_2<ServicesFragment> {

    public PresenterBinding() {
      // "mPresenter" names the target field for this binding, while the assignment below writes
      // target.presenter.
      super("mPresenter", b_2.LOCAL, null, ServicesPresenter.class);
    }

    @Override public void a(ServicesFragment target, d_2 presenter) {
      // The cast throws ClassCastException if any other presenter type is supplied.
      target.presenter = ((ServicesPresenter)presenter);
    }

    @Override public d_2<?> e(ServicesFragment target) {
      // Creates a fresh ServicesPresenter each time it is asked.
      return new ServicesPresenter();
    }
  }
}
