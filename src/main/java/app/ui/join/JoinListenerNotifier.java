package app.ui.join;

import com.dorsatix.android.data.crabapi.response.ErrorResponse.Code;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse.ValidationErrorResult;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Community;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.Set;

import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Forwards each view call to every attached listener. Each method wraps the call in an event of
 * matching name, begins that event on eventScope before looking at listeners, and ends it only
 * after all of them were called. The nested events call the same view method with the captured
 * arguments, so a method and its event must stay in step.
 */
public class JoinListenerNotifier
        extends MvpViewState<SubmitJoiningView>
        implements SubmitJoiningView {
   @Override
   public void showRequestProgress() {
      // Order matters here as in every method below. begin runs even when no listener is attached,
      // while end runs only after delivery.
      ViewCommand event =
              new SubmitJoinStartedEvent();
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      // A null or empty listener set returns here, after begin and without end.
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showRequestProgress();
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showCommunity(Community community) {
      // showCommunity pairs with PlaceInfoLoadSuccessEvent, whose name differs from the method's.
      ViewCommand event =
              new PlaceInfoLoadSuccessEvent(
                      community);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showCommunity(
                 community);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showRequestError(Code code) {
      // showRequestError pairs with SubmitJoinErrorEvent.
      ViewCommand event =
              new SubmitJoinErrorEvent(
                      code);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showRequestError(
                 code);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showError(Code code, String message) {
      // showError pairs with ImageUploadFailedEvent, not a generic error event. Both code and
      // message are carried.
      ViewCommand event =
              new ImageUploadFailedEvent(
                      code
                      , message);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showError(
                 code
                 , message);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void hideRequestProgress() {
      // Closing counterpart of showRequestProgress, carried by SubmitJoinFinishedEvent.
      ViewCommand event =
              new SubmitJoinFinishedEvent();
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.hideRequestProgress();
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showGeoSelected(GeoCodeMock geoCode, String name, String city, boolean isSelect, String rad) {
      // All five arguments are captured so the event's dispatch repeats the same showGeoSelected
      // call.
      ViewCommand event =
              new AddressFieldSelectedEvent(
                      geoCode
                      , name
                      , city
                      , isSelect
                      , rad);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showGeoSelected(
                 geoCode
                 , name
                 , city
                 , isSelect
                 , rad);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showCommunityError(Code code) {
      // showCommunityError pairs with PlaceInfoLoadErrorEvent.
      ViewCommand event =
              new PlaceInfoLoadErrorEvent(
                      code);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showCommunityError(
                 code);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showValidationError(ValidationErrorResult viewModel) {
      // Sent with a sticky event mode, unlike most events here.
      ViewCommand event =
              new FieldsValidationErrorEvent(
                      viewModel);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showValidationError(
                 viewModel);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showProfile(Profile profile) {
      // showProfile pairs with ProfileLoadSuccessEvent.
      ViewCommand event =
              new ProfileLoadSuccessEvent(
                      profile);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showProfile(
                 profile);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showProfileProgress() {
      // Profile progress start, paired with ProfileLoadStartedEvent.
      ViewCommand event =
              new ProfileLoadStartedEvent();
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showProfileProgress();
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void hideProfileProgress() {
      // Profile progress end, paired with ProfileLoadFinishedEvent.
      ViewCommand event =
              new ProfileLoadFinishedEvent();
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.hideProfileProgress();
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showCommunityProgress() {
      // Community progress start, carried by PlaceInfoLoadStartedEvent.
      ViewCommand event =
              new PlaceInfoLoadStartedEvent();
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showCommunityProgress();
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showProfileError(Code errorCode) {
      // showProfileError pairs with ProfileLoadErrorEvent.
      ViewCommand event =
              new ProfileLoadErrorEvent(
                      errorCode);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showProfileError(
                 errorCode);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void hideCommunityProgress() {
      // Community progress end, carried by PlaceInfoLoadFinishedEvent.
      ViewCommand event =
              new PlaceInfoLoadFinishedEvent();
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.hideCommunityProgress();
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showUploadStarted(String id) {
      // The id ties this start to the later showImageUploaded, showError or hideProgress for the
      // same upload.
      ViewCommand event =
              new ImageUploadStartedEvent(
                      id);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showUploadStarted(
                 id);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showLevelSelected(String name, String key) {
      // showLevelSelected pairs with ListFieldSelectedEvent.
      ViewCommand event =
              new ListFieldSelectedEvent(
                      name
                      , key);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showLevelSelected(
                 name
                 , key);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showRequestSuccess() {
      // showRequestSuccess pairs with SubmitJoinSuccessEvent.
      ViewCommand event =
              new SubmitJoinSuccessEvent();
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showRequestSuccess();
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showImageUploaded(String id, String uri) {
      // Both the upload id and the resulting uri are captured.
      ViewCommand event =
              new ImageUploadSuccessEvent(
                      id
                      , uri);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showImageUploaded(
                 id
                 , uri);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showBasketSelected(String basketId) {
      // showBasketSelected pairs with BasketChangedEvent.
      ViewCommand event =
              new BasketChangedEvent(
                      basketId);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showBasketSelected(
                 basketId);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void showValidationErrors(ValidationErrorResult[] results) {
      // The results array is kept by reference, so later changes to it show up when the event
      // dispatches. This event is sticky.
      ViewCommand event =
              new SubmitJoinValidationErrorEvent(
                      results);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.showValidationErrors(
                 results);
      }
      mViewCommands.afterApply(event);
   }

   @Override
   public void hideProgress(String id) {
      // hideProgress ends an image upload, paired with ImageUploadFinishedEvent, not with request
      // progress.
      ViewCommand event =
              new ImageUploadFinishedEvent(
                      id);
      mViewCommands.beforeApply(event);
      final Set<SubmitJoiningView> targets =
              mViews;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : mViews) {
         target.hideProgress(
                 id);
      }
      mViewCommands.afterApply(event);
   }

   /**
    * Every event class here is an inner class, so each instance holds a reference to its notifier.
    */
   public class BasketChangedEvent
           extends ViewCommand<SubmitJoiningView> {
      public final String basketId;

      BasketChangedEvent(String basketId) {
         // The name string and mode class go to BroadcastEvent. Most events here use EventMode.
         super("onBasketChanged", AddToEndStrategy.class);
         this.basketId = basketId;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showBasketSelected(
                 basketId);
      }
   }

   /**
    * Replays showGeoSelected with the arguments given at creation.
    */
   public class AddressFieldSelectedEvent
           extends ViewCommand<SubmitJoiningView> {
      public final GeoCodeMock geoCode;
      public final String name;
      public final String city;
      public final boolean isSelect;
      public final String rad;

      AddressFieldSelectedEvent(GeoCodeMock geoCode, String name, String city, boolean isSelect, String rad) {
         super("onAddressFieldSelected", AddToEndStrategy.class);
         this.geoCode = geoCode;
         this.name = name;
         this.city = city;
         this.isSelect = isSelect;
         this.rad = rad;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showGeoSelected(
                 geoCode
                 , name
                 , city
                 , isSelect
                 , rad);
      }
   }

   /**
    * Replays showLevelSelected with name and key.
    */
   public class ListFieldSelectedEvent
           extends ViewCommand<SubmitJoiningView> {
      public final String name;
      public final String key;

      ListFieldSelectedEvent(String name, String key) {
         super("onListFieldSelected", AddToEndStrategy.class);
         this.name = name;
         this.key = key;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showLevelSelected(
                 name
                 , key);
      }
   }

   /**
    * Replays showError. The name follows the image upload flow, not the view method.
    */
   public class ImageUploadFailedEvent
           extends ViewCommand<SubmitJoiningView> {
      public final Code code;
      public final String message;

      ImageUploadFailedEvent(Code code, String message) {
         super("onImageUploadFailed", AddToEndStrategy.class);
         this.code = code;
         this.message = message;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showError(
                 code
                 , message);
      }
   }

   /**
    * Replays showImageUploaded with id and uri.
    */
   public class ImageUploadSuccessEvent
           extends ViewCommand<SubmitJoiningView> {
      public final String id;
      public final String uri;

      ImageUploadSuccessEvent(String id, String uri) {
         super("onImageUploadSuccess", AddToEndStrategy.class);
         this.id = id;
         this.uri = uri;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showImageUploaded(
                 id
                 , uri);
      }
   }

   /**
    * Replays hideProgress for one upload id.
    */
   public class ImageUploadFinishedEvent
           extends ViewCommand<SubmitJoiningView> {
      public final String id;

      ImageUploadFinishedEvent(String id) {
         super("onImageUploadFinished", AddToEndStrategy.class);
         this.id = id;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.hideProgress(
                 id);
      }
   }

   /**
    * Replays showUploadStarted for one upload id.
    */
   public class ImageUploadStartedEvent
           extends ViewCommand<SubmitJoiningView> {
      public final String id;

      ImageUploadStartedEvent(String id) {
         super("onImageUploadStarted", AddToEndStrategy.class);
         this.id = id;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showUploadStarted(
                 id);
      }
   }

   public class FieldsValidationErrorEvent
           extends ViewCommand<SubmitJoiningView> {
      public final ValidationErrorResult result;

      FieldsValidationErrorEvent(ValidationErrorResult result) {
         // StickyEventMode instead of EventMode, unlike most events here.
         super("onFieldsValidationError", OneExecutionStateStrategy.class);
         this.result = result;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showValidationError(
                 result);
      }
   }

   public class SubmitJoinValidationErrorEvent
           extends ViewCommand<SubmitJoiningView> {
      /**
       * Shares the caller's array; no copy is made.
       */
      public final ValidationErrorResult[] results;

      SubmitJoinValidationErrorEvent(ValidationErrorResult[] results) {
         // Sticky like FieldsValidationErrorEvent.
         super("onSubmitJoinValidationError", OneExecutionStateStrategy.class);
         this.results = results;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showValidationErrors(
                 results);
      }
   }

   /**
    * Replays showRequestError with the captured code.
    */
   public class SubmitJoinErrorEvent
           extends ViewCommand<SubmitJoiningView> {
      public final Code code;

      SubmitJoinErrorEvent(Code code) {
         super("onSubmitJoinError", AddToEndStrategy.class);
         this.code = code;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showRequestError(
                 code);
      }
   }

   /**
    * Carries no data and replays showRequestSuccess.
    */
   public class SubmitJoinSuccessEvent
           extends ViewCommand<SubmitJoiningView> {
      SubmitJoinSuccessEvent() {
         super("onSubmitJoinSuccess", AddToEndStrategy.class);
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showRequestSuccess();
      }
   }

   /**
    * Replays hideRequestProgress.
    */
   public class SubmitJoinFinishedEvent
           extends ViewCommand<SubmitJoiningView> {
      SubmitJoinFinishedEvent() {
         super("onSubmitJoinFinished", AddToEndStrategy.class);
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.hideRequestProgress();
      }
   }

   /**
    * Replays showRequestProgress.
    */
   public class SubmitJoinStartedEvent
           extends ViewCommand<SubmitJoiningView> {
      SubmitJoinStartedEvent() {
         super("onSubmitJoinStarted", AddToEndStrategy.class);
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showRequestProgress();
      }
   }

   /**
    * Replays showProfileError with the captured code.
    */
   public class ProfileLoadErrorEvent
           extends ViewCommand<SubmitJoiningView> {
      public final Code code;

      ProfileLoadErrorEvent(Code code) {
         super("onProfileLoadError", AddToEndStrategy.class);
         this.code = code;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showProfileError(
                 code);
      }
   }

   /**
    * Replays showProfile with the captured profile.
    */
   public class ProfileLoadSuccessEvent
           extends ViewCommand<SubmitJoiningView> {
      public final Profile profile;

      ProfileLoadSuccessEvent(Profile profile) {
         super("onProfileLoadSuccess", AddToEndStrategy.class);
         this.profile = profile;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showProfile(
                 profile);
      }
   }

   /**
    * Replays hideProfileProgress.
    */
   public class ProfileLoadFinishedEvent
           extends ViewCommand<SubmitJoiningView> {
      ProfileLoadFinishedEvent() {
         super("onProfileLoadFinished", AddToEndStrategy.class);
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.hideProfileProgress();
      }
   }

   /**
    * Replays showProfileProgress.
    */
   public class ProfileLoadStartedEvent
           extends ViewCommand<SubmitJoiningView> {
      ProfileLoadStartedEvent() {
         super("onProfileLoadStarted", AddToEndStrategy.class);
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showProfileProgress();
      }
   }

   /**
    * Replays showCommunityError with the captured code.
    */
   public class PlaceInfoLoadErrorEvent
           extends ViewCommand<SubmitJoiningView> {
      public final Code code;

      PlaceInfoLoadErrorEvent(Code code) {
         super("onPlaceInfoLoadError", AddToEndStrategy.class);
         this.code = code;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showCommunityError(
                 code);
      }
   }

   /**
    * Replays showCommunity with the captured community.
    */
   public class PlaceInfoLoadSuccessEvent
           extends ViewCommand<SubmitJoiningView> {
      public final Community community;

      PlaceInfoLoadSuccessEvent(Community community) {
         super("onPlaceInfoLoadSuccess", AddToEndStrategy.class);
         this.community = community;
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showCommunity(
                 community);
      }
   }

   /**
    * Replays hideCommunityProgress.
    */
   public class PlaceInfoLoadFinishedEvent
           extends ViewCommand<SubmitJoiningView> {
      PlaceInfoLoadFinishedEvent() {
         super("onPlaceInfoLoadFinished", AddToEndStrategy.class);
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.hideCommunityProgress();
      }
   }

   /**
    * Replays showCommunityProgress.
    */
   public class PlaceInfoLoadStartedEvent
           extends ViewCommand<SubmitJoiningView> {
      PlaceInfoLoadStartedEvent() {
         super("onPlaceInfoLoadStarted", AddToEndStrategy.class);
      }

      @Override
      public void apply(SubmitJoiningView view) {
         view.showCommunityProgress();
      }
   }
}
