/*
 * Maps classes to the Moxy helpers that serve them. getViewState gives a presenter class its view
 * state, and getPresenterBinders gives a class that holds presenters its binders. Both maps are
 * filled once, in the static block, when the class is first loaded, and after that they are only
 * read. Lookups match the exact Class object, so a subclass of a registered presenter or fragment
 * finds no entry and gets null.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry Moxy's annotation processor would generate: the view state provider of each presenter
 * class and the presenter binders of each class that holds presenters.
 */
public final class MoxyReflector {

    /**
     * Maps a presenter class to the provider that makes its view state. There is one provider
     * object per entry, built during class loading and shared by every lookup.
     */
    private static final Map<Class<?>, ViewStateProvider> sViewStateProviders = new HashMap<>();
    /**
     * Maps a class that holds presenters to its binders. Every value is a one-element list built
     * by binders(), so a lookup yields at most one binder.
     */
    private static final Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();

    static {
        // Each provider is an instance of its own class, and it is the provider's class, not the
        // presenter's, that decides which view state type comes back.
        sViewStateProviders.put(app.basket.orderdetails.BasketOrderDetailsPresenter.class, new app.basket.orderdetails.OrderDispatcherProvider());
        // The one provider written inline. Each getViewState call builds a new
        // ChatEventBroadcaster, so no two calls return the same view state object.
        sViewStateProviders.put(app.chats.ChatPresenter.class, new ViewStateProvider() {
            @Override
            public MvpViewState<? extends MvpView> getViewState() {
                return new app.chats.ChatEventBroadcaster();
            }
        });
        sViewStateProviders.put(app.checkout.ServiceDetailPresenter.class, new app.checkout.CheckoutViewFactory());
        sViewStateProviders.put(app.community.ServicesPresenter.class, new app.community.CommunityPresenterProvider());
        // This class is fully qualified because it has the same simple name as the
        // ViewStateProvider type of this package. It must still be a subtype of that type, or the
        // put would not compile.
        sViewStateProviders.put(app.community.workorg.WorkOrganizationPresenter.class, new app.community.workorg.ViewStateProvider());
        sViewStateProviders.put(app.community3.ProfilePlacesPresenter.class, new app.community3.CommunityViewFactory());
        sViewStateProviders.put(app.communitydetail.CommunityDetailPresenter.class, new app.communitydetail.CommunityPresenterFactory());
        sViewStateProviders.put(app.events.providers.EventProvidersPresenter.class, new app.events.providers.ListLoaderFactory());
        sViewStateProviders.put(app.events.providers.CategoryProvidersPresenter.class, new app.events.providers.ServiceFactory());
        sViewStateProviders.put(app.feed.list.FeedListPresenter.class, new app.feed.list.ListPresenterFactory());
        sViewStateProviders.put(app.feed.post.CreatePostPresenter.class, new app.feed.post.UploadViewFactory());
        sViewStateProviders.put(app.form.ActionFieldsPresenter.class, new app.form.FormPresenterFactory());
        sViewStateProviders.put(app.map.SearchOnMapPresenter.class, new app.map.PlaceDetermineViewProvider());
        sViewStateProviders.put(app.offer.ServiceOfferPresenter.class, new app.offer.OfferPresenterFactory());
        // OrderInfoPresenter and OrderDetailsPresenter are separate keys with separate providers,
        // so each one gets its own view state type.
        sViewStateProviders.put(app.orderdetail.OrderInfoPresenter.class, new app.orderdetail.AltOrderViewStateFactory());
        sViewStateProviders.put(app.orderdetail.OrderDetailsPresenter.class, new app.orderdetail.OrderViewStateFactory());
        sViewStateProviders.put(app.pagination.PlaceProvidersPresenter.class, new app.pagination.PaginationPresenterFactory());
        sViewStateProviders.put(app.payment.ProfileMethodsPresenter.class, new app.payment.DeleteMethodViewStateProvider());
        sViewStateProviders.put(app.payment.PaymentOrderPresenter.class, new app.payment.PaymentViewStateProvider());
        sViewStateProviders.put(app.place.mvp.PlaceSearchPresenter.class, new app.place.mvp.PlacePresenterFactory());
        // The three tree presenters have three separate keys, and a presenter left out here would
        // get a null view state.
        sViewStateProviders.put(app.places.tree.PlaceTreePresenter.class, new app.places.tree.PaginationFirstScreen());
        sViewStateProviders.put(app.places.tree.PlaceTreePresenter2.class, new app.places.tree.PaginationSecondScreen());
        sViewStateProviders.put(app.places.tree.TreeLevelPresenter.class, new app.places.tree.PaginationThirdScreen());
        sViewStateProviders.put(app.post.PostDetailPresenter.class, new app.post.PostPresenterLoader());
        sViewStateProviders.put(app.products.ProductListPresenter.class, new app.products.ProductsScreenFactory());
        sViewStateProviders.put(app.providers.map.ProvidersOnMapPresenter.class, new app.providers.map.ProvidersPresenterProvider());
        sViewStateProviders.put(app.servicetree.ServiceLevelPresenter.class, new app.servicetree.PaginationPresenterProvider());
        sViewStateProviders.put(app.ui.join.SubmitJoiningPresenter.class, new app.ui.join.JoinComponentBinder());
        sViewStateProviders.put(app.ui.profile.UserProfilePresenter.class, new app.ui.profile.MessagingDispatcherProvider());
        sViewStateProviders.put(app.ui.profile.EditProfilePresenter.class, new app.ui.profile.ProfileViewDispatcherProvider());
        sViewStateProviders.put(auth.EnterCodePresenter.class, new auth.AuthPresenterProvider());
        sViewStateProviders.put(auth.EnterPhonePresenter.class, new auth.PhoneCheckPresenterProvider());

        // Binder entries start here. Each call writes its own key, so the order of the calls does
        // not matter.
        binders(app.basket.orderdetails.OrderDetailsFragment.class, new app.basket.orderdetails.OrderPresenterProviders());
        binders(app.checkout.ServiceOrderFragment.class, new app.checkout.CheckoutPresenterFactory());
        binders(app.community.ServicesFragment.class, new app.community.CommunityPresenterInjector());
        binders(app.community.workorg.Presenter.class, new app.community.workorg.PresenterBinder());
        binders(app.community3.ProfilePlacesFragment.class, new app.community3.CommunityPresenterFactory());
        binders(app.communitydetail.CommunityDetailFragment.class, new app.communitydetail.CommunityPresenterProvider());
        binders(app.events.providers.CategoryProvidersFragment2.class, new app.events.providers.BasketPresenters());
        binders(app.events.providers.CategoryProvidersFragment.class, new app.events.providers.DetailScreenPresenters());
        binders(app.events.providers.ProvidersFragment.class, new app.events.providers.ListScreenPresenters());
        binders(app.feed.list.FeedListFragment.class, new app.feed.list.ListViewBinder());
        binders(app.feed.list.FeedListFragment2.class, new app.feed.list.SettingsListBinder());
        binders(app.feed.post.CreatePostFragment.class, new app.feed.post.UploadPresenterFactory());
        binders(app.form.OrderActionFragment.class, new app.form.SubmitPresenterFactory());
        binders(app.map.MapSearchFragment.class, new app.map.PlacePresenterProvider());
        binders(app.offer.ProviderFragment.class, new app.offer.OfferViewBinder());
        binders(app.orderdetail.OrderInfoFragment.class, new app.orderdetail.AltOrderPresenterBinder());
        binders(app.orderdetail.OrderDetailFragment.class, new app.orderdetail.OrderDetailsPresenterBinder());
        binders(app.pagination.PlaceProvidersFragment.class, new app.pagination.ViewPresenterFactory());
        binders(app.payment.PaymentMethodsFragment.class, new app.payment.DeleteMethodPresenterBinder());
        binders(app.payment.OrderPayFragment.class, new app.payment.PaymentMethodsPresenterBinder());
        binders(app.place.mvp.PlaceSearchFragment2.class, new app.place.mvp.PlacePresenterProvider());
        binders(app.places.tree.ParentPlaceTreeFragment.class, new app.places.tree.PaginationPresenterProvider());
        binders(app.places.tree.PlaceTreeFragment.class, new app.places.tree.ProfilePresenterProvider());
        binders(app.places.tree.PlaceSelectFragment.class, new app.places.tree.SearchPresenterProvider());
        binders(app.post.PostDetailFragment.class, new app.post.RepostPresenterLoaders());
        binders(app.products.ProductListFragment.class, new app.products.ProductsPresenterBindings());
        binders(app.providers.map.ProvidersMapFragment.class, new app.providers.map.ProvidersPresenterBinder());
        binders(app.servicetree.ServicesFragment.class, new app.servicetree.PaginationPresenterBinder());
        binders(app.ui.join.JoinCommunityFragment.class, new app.ui.join.JoinPresenterBinder());
        binders(app.ui.profile.MyProfileFragment.class, new app.ui.profile.ProfileEditPresenterProvider());
        binders(app.ui.profile.UserProfileFragment.class, new app.ui.profile.ProfileMainPresenterProvider());
        binders(auth.EnterCodeFragment.class, new auth.CodeResendPresenterProvider());
        binders(auth.EnterInternationalPhoneFragment.class, new auth.OtpPresenterProvider());
        binders(auth.EnterPhoneFragment.class, new auth.PasswordPresenterProvider());
    }

    /**
     * There are no instances: all state and access are static.
     */
    private MoxyReflector() {
    }

    /**
     * delegated is the class whose presenters the binder serves. Calling this again for the same
     * class replaces its list; it does not add a second binder.
     */
    private static void binders(Class<?> delegated, PresenterBinder<?> binder) {
        // The capacity is 1 because exactly one binder goes into each list.
        List<Object> list = new ArrayList<>(1);
        list.add(binder);
        sPresenterBinders.put(delegated, list);
    }

    /**
     * Returns null when presenterClass has no entry. Otherwise it asks the provider for a view
     * state, so ChatPresenter.class yields a new ChatEventBroadcaster. The result is typed Object,
     * so callers cast it.
     */
    public static Object getViewState(Class<?> presenterClass) {
        ViewStateProvider provider = sViewStateProviders.get(presenterClass);
        // The null check keeps an unregistered class from causing a NullPointerException here.
        return provider == null ? null : provider.getViewState();
    }

    /**
     * Returns the stored list object itself, the same one on every call for a class, or null for
     * an unregistered class. No copy is made.
     */
    public static List<Object> getPresenterBinders(Class<?> delegatedClass) {
        return sPresenterBinders.get(delegatedClass);
    }
}
