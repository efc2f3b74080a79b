/*
 * Tells the MVP library how to fill ServicesFragment's presenter. getPresenterFields returns a
 * list with one PresenterBinding, whose providePresenter makes a new ServicesPresenter and whose
 * bind casts the presenter it receives and stores it in target.presenter.
 */
package app.community;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

/**
 * Binds a ServicesPresenter to the presenter field of ServicesFragment.
 */
public class CommunityPresenterInjector extends PresenterBinder<ServicesFragment> {
  @Override
  public List<PresenterField<ServicesFragment>> getPresenterFields() {
    List<PresenterField<ServicesFragment>> binders = new ArrayList<>(1);
    binders.add(new PresenterBinding());
    return binders;
  }

  public class PresenterBinding extends PresenterField<ServicesFragment> {

    public PresenterBinding() {
      super("mPresenter", PresenterType.LOCAL, null, ServicesPresenter.class);
    }

    /**
     * The cast throws ClassCastException if the presenter passed in is not a ServicesPresenter.
     */
    @Override public void bind(ServicesFragment target, MvpPresenter presenter) {
      target.presenter = ((ServicesPresenter)presenter);
    }

    /**
     * Returns a new presenter object on each call; nothing is cached here.
     */
    @Override public MvpPresenter<?> providePresenter(ServicesFragment target) {
      return new ServicesPresenter();
    }
  }
}
