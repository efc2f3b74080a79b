/*
 * Fans each SubmitJoiningView call out to every attached listener and wraps the call in an event
 * for the inherited eventScope. Every view method follows the same order: it builds the matching
 * BroadcastEvent from the call's arguments, passes it to eventScope.begin, stops if listeners is
 * null or empty, calls the same method on each listener, then passes the event to eventScope.end.
 * Each nested event class stores those arguments in public final fields and names itself with a
 * string and a mode class. Its dispatch replays the original view call on one given view. Two
 * validation events use StickyEventMode and all the others use EventMode.
 */
package app.ui.join;

import com.dorsatix.android.data.crabapi.response.ErrorResponse.Code;
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse.ValidationErrorResult;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Community;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.Set;

import events.BroadcastEvent;
import events.EventDispatcher;
import modes.EventMode;
import modes.StickyEventMode;

/**
 * Acts both as the dispatcher that owns listeners and eventScope and as a SubmitJoiningView
 * itself, so callers can treat the whole group of listeners as one view.
 */
public class JoinListenerNotifier
        extends EventDispatcher<SubmitJoiningView>
        implements SubmitJoiningView {
   @Override
   public void showRequestProgress() {
      // The event is built before any listener check, so it reaches eventScope.begin even when no
      // view is attached.
      BroadcastEvent event =
              new SubmitJoinStartedEvent();
      // begin runs before any listener is called and end runs after them, so every listener call
      // falls between the two.
      eventScope.begin(event);
      // targets is used only for the null-or-empty check; the loop below reads the listeners field
      // directly.
      final Set<SubmitJoiningView> targets =
              listeners;
      // With null or empty listeners the method returns here, right after begin, and end is not
      // reached for this event.
      if (targets == null || targets.isEmpty()) {
         return;
      }
      // Each listener gets the same call with no arguments, in the set's iteration order.
      for (SubmitJoiningView target : listeners) {
         target.showRequestProgress();
      }
      // end is reached only after every listener has returned; an exception thrown by a listener
      // leaves this line unreached.
      eventScope.end(event);
   }

   /**
    * Wraps the community in a PlaceInfoLoadSuccessEvent, then passes the same reference to each
    * listener's showCommunity.
    */
   @Override
   public void showCommunity(Community community) {
      BroadcastEvent event =
              new PlaceInfoLoadSuccessEvent(
                      community);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showCommunity(
                 community);
      }
      eventScope.end(event);
   }

   /**
    * Pairs a submit request error code with SubmitJoinErrorEvent; the code is stored as given,
    * null included, and forwarded unchanged.
    */
   @Override
   public void showRequestError(Code code) {
      BroadcastEvent event =
              new SubmitJoinErrorEvent(
                      code);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showRequestError(
                 code);
      }
      eventScope.end(event);
   }

   /**
    * Builds an ImageUploadFailedEvent from code and message, so this general error call is
    * recorded under the image upload failure name; both arguments reach listeners in the same
    * order.
    */
   @Override
   public void showError(Code code, String message) {
      BroadcastEvent event =
              new ImageUploadFailedEvent(
                      code
                      , message);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showError(
                 code
                 , message);
      }
      eventScope.end(event);
   }

   /**
    * Closes the submit progress with SubmitJoinFinishedEvent, the counterpart of the
    * SubmitJoinStartedEvent built in showRequestProgress.
    */
   @Override
   public void hideRequestProgress() {
      BroadcastEvent event =
              new SubmitJoinFinishedEvent();
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.hideRequestProgress();
      }
      eventScope.end(event);
   }

   /**
    * Carries all five address arguments into AddressFieldSelectedEvent and forwards them in
    * declared order: geoCode, name, city, isSelect, rad.
    */
   @Override
   public void showGeoSelected(GeoCodeMock geoCode, String name, String city, boolean isSelect, String rad) {
      BroadcastEvent event =
              new AddressFieldSelectedEvent(
                      geoCode
                      , name
                      , city
                      , isSelect
                      , rad);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showGeoSelected(
                 geoCode
                 , name
                 , city
                 , isSelect
                 , rad);
      }
      eventScope.end(event);
   }

   /**
    * Reports a community load failure as PlaceInfoLoadErrorEvent carrying the same code.
    */
   @Override
   public void showCommunityError(Code code) {
      BroadcastEvent event =
              new PlaceInfoLoadErrorEvent(
                      code);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showCommunityError(
                 code);
      }
      eventScope.end(event);
   }

   /**
    * One of the two methods whose event uses StickyEventMode; the single validation result is kept
    * in FieldsValidationErrorEvent.
    */
   @Override
   public void showValidationError(ValidationErrorResult viewModel) {
      BroadcastEvent event =
              new FieldsValidationErrorEvent(
                      viewModel);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showValidationError(
                 viewModel);
      }
      eventScope.end(event);
   }

   /**
    * Passes the loaded profile through ProfileLoadSuccessEvent before giving the same object to
    * each listener.
    */
   @Override
   public void showProfile(Profile profile) {
      BroadcastEvent event =
              new ProfileLoadSuccessEvent(
                      profile);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showProfile(
                 profile);
      }
      eventScope.end(event);
   }

   /**
    * Opens profile progress with ProfileLoadStartedEvent; hideProfileProgress closes it with
    * ProfileLoadFinishedEvent.
    */
   @Override
   public void showProfileProgress() {
      BroadcastEvent event =
              new ProfileLoadStartedEvent();
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showProfileProgress();
      }
      eventScope.end(event);
   }

   /**
    * Ends profile progress; the event carries no arguments, only its name and mode.
    */
   @Override
   public void hideProfileProgress() {
      BroadcastEvent event =
              new ProfileLoadFinishedEvent();
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.hideProfileProgress();
      }
      eventScope.end(event);
   }

   /**
    * Opens community progress with PlaceInfoLoadStartedEvent, which hideCommunityProgress matches
    * with the finished event.
    */
   @Override
   public void showCommunityProgress() {
      BroadcastEvent event =
              new PlaceInfoLoadStartedEvent();
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showCommunityProgress();
      }
      eventScope.end(event);
   }

   /**
    * errorCode is handled like the other codes: it is stored in ProfileLoadErrorEvent and
    * forwarded unchanged.
    */
   @Override
   public void showProfileError(Code errorCode) {
      BroadcastEvent event =
              new ProfileLoadErrorEvent(
                      errorCode);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showProfileError(
                 errorCode);
      }
      eventScope.end(event);
   }

   /**
    * Closes community progress with PlaceInfoLoadFinishedEvent.
    */
   @Override
   public void hideCommunityProgress() {
      BroadcastEvent event =
              new PlaceInfoLoadFinishedEvent();
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.hideCommunityProgress();
      }
      eventScope.end(event);
   }

   /**
    * Tags the upload start with its id through ImageUploadStartedEvent; hideProgress and
    * showImageUploaded take an id in the same way.
    */
   @Override
   public void showUploadStarted(String id) {
      BroadcastEvent event =
              new ImageUploadStartedEvent(
                      id);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showUploadStarted(
                 id);
      }
      eventScope.end(event);
   }

   /**
    * Maps a level selection onto ListFieldSelectedEvent and keeps name before key in both the
    * event and the listener call.
    */
   @Override
   public void showLevelSelected(String name, String key) {
      BroadcastEvent event =
              new ListFieldSelectedEvent(
                      name
                      , key);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showLevelSelected(
                 name
                 , key);
      }
      eventScope.end(event);
   }

   /**
    * A successful submit carries no data, so SubmitJoinSuccessEvent holds only its name and mode.
    */
   @Override
   public void showRequestSuccess() {
      BroadcastEvent event =
              new SubmitJoinSuccessEvent();
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showRequestSuccess();
      }
      eventScope.end(event);
   }

   /**
    * Stores both id and uri in ImageUploadSuccessEvent; listeners receive them in that order.
    */
   @Override
   public void showImageUploaded(String id, String uri) {
      BroadcastEvent event =
              new ImageUploadSuccessEvent(
                      id
                      , uri);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showImageUploaded(
                 id
                 , uri);
      }
      eventScope.end(event);
   }

   /**
    * Forwards the basket id through BasketChangedEvent.
    */
   @Override
   public void showBasketSelected(String basketId) {
      BroadcastEvent event =
              new BasketChangedEvent(
                      basketId);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showBasketSelected(
                 basketId);
      }
      eventScope.end(event);
   }

   /**
    * The results array is kept by reference in a sticky SubmitJoinValidationErrorEvent, so later
    * writes to its elements also show through the event.
    */
   @Override
   public void showValidationErrors(ValidationErrorResult[] results) {
      BroadcastEvent event =
              new SubmitJoinValidationErrorEvent(
                      results);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.showValidationErrors(
                 results);
      }
      eventScope.end(event);
   }

   /**
    * Wraps this call in ImageUploadFinishedEvent with the given id, pairing it with the started
    * event from showUploadStarted.
    */
   @Override
   public void hideProgress(String id) {
      BroadcastEvent event =
              new ImageUploadFinishedEvent(
                      id);
      eventScope.begin(event);
      final Set<SubmitJoiningView> targets =
              listeners;
      if (targets == null || targets.isEmpty()) {
         return;
      }
      for (SubmitJoiningView target : listeners) {
         target.hideProgress(
                 id);
      }
      eventScope.end(event);
   }

   /**
    * Inner, non-static event class: each instance keeps a reference to the notifier that created
    * it, and its constructor is visible only inside this package.
    */
   public class BasketChangedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final String basketId;

      BasketChangedEvent(String basketId) {
         // The first argument names the event and the second selects its mode class; every event
         // below follows this pattern with its own name.
         super("onBasketChanged", EventMode.class);
         this.basketId = basketId;
      }

      /**
       * Replays the original call on one view using the stored basketId, separately from the
       * listener loop in showBasketSelected.
       */
      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showBasketSelected(
                 basketId);
      }
   }

   /**
    * Keeps every argument of showGeoSelected in a public final field so the call can be repeated
    * later.
    */
   public class AddressFieldSelectedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final GeoCodeMock geoCode;
      public final String name;
      public final String city;
      public final boolean isSelect;
      public final String rad;

      AddressFieldSelectedEvent(GeoCodeMock geoCode, String name, String city, boolean isSelect, String rad) {
         super("onAddressFieldSelected", EventMode.class);
         this.geoCode = geoCode;
         this.name = name;
         this.city = city;
         this.isSelect = isSelect;
         this.rad = rad;
      }

      /**
       * Passes the fields back in the same order that showGeoSelected declares them.
       */
      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showGeoSelected(
                 geoCode
                 , name
                 , city
                 , isSelect
                 , rad);
      }
   }

   /**
    * Holds the name and key from showLevelSelected; dispatch passes them back in that order.
    */
   public class ListFieldSelectedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final String name;
      public final String key;

      ListFieldSelectedEvent(String name, String key) {
         super("onListFieldSelected", EventMode.class);
         this.name = name;
         this.key = key;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showLevelSelected(
                 name
                 , key);
      }
   }

   /**
    * Built by showError, and its dispatch calls showError again rather than a separate upload
    * method.
    */
   public class ImageUploadFailedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final Code code;
      public final String message;

      ImageUploadFailedEvent(Code code, String message) {
         super("onImageUploadFailed", EventMode.class);
         this.code = code;
         this.message = message;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showError(
                 code
                 , message);
      }
   }

   /**
    * Holds the upload id and uri from showImageUploaded.
    */
   public class ImageUploadSuccessEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final String id;
      public final String uri;

      ImageUploadSuccessEvent(String id, String uri) {
         super("onImageUploadSuccess", EventMode.class);
         this.id = id;
         this.uri = uri;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showImageUploaded(
                 id
                 , uri);
      }
   }

   /**
    * Built by hideProgress; dispatch calls hideProgress with the stored id.
    */
   public class ImageUploadFinishedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final String id;

      ImageUploadFinishedEvent(String id) {
         super("onImageUploadFinished", EventMode.class);
         this.id = id;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.hideProgress(
                 id);
      }
   }

   /**
    * Built by showUploadStarted; dispatch calls it again with the stored id.
    */
   public class ImageUploadStartedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final String id;

      ImageUploadStartedEvent(String id) {
         super("onImageUploadStarted", EventMode.class);
         this.id = id;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showUploadStarted(
                 id);
      }
   }

   /**
    * Holds one validation result; dispatch hands it back to showValidationError.
    */
   public class FieldsValidationErrorEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final ValidationErrorResult result;

      FieldsValidationErrorEvent(ValidationErrorResult result) {
         // StickyEventMode is used here and in SubmitJoinValidationErrorEvent; every other event
         // in this class uses EventMode.
         super("onFieldsValidationError", StickyEventMode.class);
         this.result = result;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showValidationError(
                 result);
      }
   }

   /**
    * Holds the array received by showValidationErrors; dispatch gives the view that same array
    * instance.
    */
   public class SubmitJoinValidationErrorEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final ValidationErrorResult[] results;

      SubmitJoinValidationErrorEvent(ValidationErrorResult[] results) {
         super("onSubmitJoinValidationError", StickyEventMode.class);
         this.results = results;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showValidationErrors(
                 results);
      }
   }

   /**
    * Built by showRequestError; dispatch repeats that call with the stored code.
    */
   public class SubmitJoinErrorEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final Code code;

      SubmitJoinErrorEvent(Code code) {
         super("onSubmitJoinError", EventMode.class);
         this.code = code;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showRequestError(
                 code);
      }
   }

   /**
    * Events with no arguments keep only a name and mode, and their dispatch calls the matching
    * no-argument view method.
    */
   public class SubmitJoinSuccessEvent
           extends BroadcastEvent<SubmitJoiningView> {
      SubmitJoinSuccessEvent() {
         super("onSubmitJoinSuccess", EventMode.class);
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showRequestSuccess();
      }
   }

   /**
    * Pairs with SubmitJoinStartedEvent; dispatch calls hideRequestProgress.
    */
   public class SubmitJoinFinishedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      SubmitJoinFinishedEvent() {
         super("onSubmitJoinFinished", EventMode.class);
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.hideRequestProgress();
      }
   }

   /**
    * Built first in the submit sequence by showRequestProgress; dispatch calls that method again.
    */
   public class SubmitJoinStartedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      SubmitJoinStartedEvent() {
         super("onSubmitJoinStarted", EventMode.class);
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showRequestProgress();
      }
   }

   /**
    * Built by showProfileError; dispatch repeats the call with the stored code.
    */
   public class ProfileLoadErrorEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final Code code;

      ProfileLoadErrorEvent(Code code) {
         super("onProfileLoadError", EventMode.class);
         this.code = code;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showProfileError(
                 code);
      }
   }

   /**
    * Holds the Profile reference from showProfile, so dispatch gives views the same object.
    */
   public class ProfileLoadSuccessEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final Profile profile;

      ProfileLoadSuccessEvent(Profile profile) {
         super("onProfileLoadSuccess", EventMode.class);
         this.profile = profile;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showProfile(
                 profile);
      }
   }

   /**
    * Dispatch calls hideProfileProgress, closing what ProfileLoadStartedEvent opened.
    */
   public class ProfileLoadFinishedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      ProfileLoadFinishedEvent() {
         super("onProfileLoadFinished", EventMode.class);
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.hideProfileProgress();
      }
   }

   /**
    * Dispatch calls showProfileProgress on the given view.
    */
   public class ProfileLoadStartedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      ProfileLoadStartedEvent() {
         super("onProfileLoadStarted", EventMode.class);
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showProfileProgress();
      }
   }

   /**
    * Built by showCommunityError; dispatch repeats the call with the stored code.
    */
   public class PlaceInfoLoadErrorEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final Code code;

      PlaceInfoLoadErrorEvent(Code code) {
         super("onPlaceInfoLoadError", EventMode.class);
         this.code = code;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showCommunityError(
                 code);
      }
   }

   /**
    * Holds the Community reference from showCommunity, so dispatch gives views the same object.
    */
   public class PlaceInfoLoadSuccessEvent
           extends BroadcastEvent<SubmitJoiningView> {
      public final Community community;

      PlaceInfoLoadSuccessEvent(Community community) {
         super("onPlaceInfoLoadSuccess", EventMode.class);
         this.community = community;
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showCommunity(
                 community);
      }
   }

   /**
    * Dispatch calls hideCommunityProgress, closing what PlaceInfoLoadStartedEvent opened.
    */
   public class PlaceInfoLoadFinishedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      PlaceInfoLoadFinishedEvent() {
         super("onPlaceInfoLoadFinished", EventMode.class);
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.hideCommunityProgress();
      }
   }

   /**
    * Dispatch calls showCommunityProgress on the given view.
    */
   public class PlaceInfoLoadStartedEvent
           extends BroadcastEvent<SubmitJoiningView> {
      PlaceInfoLoadStartedEvent() {
         super("onPlaceInfoLoadStarted", EventMode.class);
      }

      @Override
      public void dispatch(SubmitJoiningView view) {
         view.showCommunityProgress();
      }
   }
}
