/*
 * Binds one locally scoped SubmitJoiningPresenter into the mPresenter field of a
 * JoinCommunityFragment. getPresenterFields returns a single-entry list whose field description
 * creates the presenter and assigns it to the fragment.
 */
package app.ui.join;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class JoinPresenterBinder extends PresenterBinder<JoinCommunityFragment> {
   @Override
   public List<com.arellomobile.mvp.presenter.PresenterField<JoinCommunityFragment>>
   getPresenterFields() {
      List<com.arellomobile.mvp.presenter.PresenterField<JoinCommunityFragment>> binders =
              new ArrayList<>(1);
      binders.add(new JoinPresenterBinder.PresenterField());
      return binders;
   }

   public class PresenterField
           extends com.arellomobile.mvp.presenter.PresenterField<JoinCommunityFragment> {
      public PresenterField() {
         // Field name, LOCAL type, null tag and presenter class together describe mPresenter to
         // the binder.
         super("mPresenter", PresenterType.LOCAL, null, SubmitJoiningPresenter.class);
      }

      @Override
      public void bind(JoinCommunityFragment target, MvpPresenter presenter) {
         // The cast throws ClassCastException if a presenter of another type is passed.
         target.mPresenter = (SubmitJoiningPresenter) presenter;
      }

      @Override
      public MvpPresenter<?> providePresenter(JoinCommunityFragment target) {
         // Returns a new presenter on each call and reads nothing from the target.
         return new SubmitJoiningPresenter();
      }
   }
}
