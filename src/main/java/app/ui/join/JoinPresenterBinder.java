package app.ui.join;

import java.util.ArrayList;
import java.util.List;

import presenters.BindingMode;
import presenters.PresenterBinder;
import mvp.Presenter;
import mvp.PresenterProvider;

public class JoinPresenterBinder extends PresenterProvider<JoinCommunityFragment> {
   @Override
   public List<PresenterBinder<JoinCommunityFragment>>
   getPresenterBinders() {
      // This fragment binds exactly one presenter field, hence a list sized for one.
      List<PresenterBinder<JoinCommunityFragment>> binders =
              new ArrayList<>(1);
      binders.add(new JoinPresenterBinder.PresenterField());
      return binders;
   }

   public class PresenterField
           extends PresenterBinder<JoinCommunityFragment> {
      public PresenterField() {
         // Field name, LOCAL binding mode and presenter class describe the binding. The presenter
         // passed to bind must be a SubmitJoiningPresenter, or the cast throws.
         super("mPresenter", BindingMode.LOCAL, null, SubmitJoiningPresenter.class);
      }

      @Override
      public void bind(JoinCommunityFragment target, Presenter presenter) {
         target.presenter = (SubmitJoiningPresenter) presenter;
      }

      @Override
      public Presenter<?> createPresenter(JoinCommunityFragment target) {
         // Returns a new presenter on every call. Nothing is cached here.
         return new SubmitJoiningPresenter();
      }
   }
}
