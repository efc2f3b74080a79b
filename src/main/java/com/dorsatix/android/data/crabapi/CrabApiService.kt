/*
 * Declares the Retrofit HTTP contract the app uses to talk to its backend: places and events near
 * a point, providers, services and products, orders and tasks, user profiles and follows,
 * communities, feeds and posts, image upload and payment cards. Each method only builds a Call,
 * and nothing is sent until the caller executes or enqueues it; a Call can run once. Most GET
 * methods carry an expand query whose default is a Kotlin list joined with commas, so callers
 * normally leave it out. Several methods hit the same URL with different expand lists and response
 * types. Path and query names come from the private constants in the companion object.
 */
package com.dorsatix.android.data.crabapi

import app.util2.PriceFormatter
import com.dorsatix.android.data.chatapi.response.ChatRoomResponse
import com.dorsatix.android.data.crabapi.community.CommunitiesResponse
import com.dorsatix.android.data.crabapi.community.CommunityResponse
import com.dorsatix.android.data.crabapi.community.CommunityTitleObjResponse
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.community.JoinCommunityRequest
import com.dorsatix.android.data.crabapi.communityservices.CreateServiceOrderRequest
import com.dorsatix.android.data.crabapi.communityservices.ServiceResponse
import com.dorsatix.android.data.crabapi.communityservices.ServiceTreeResponse
import com.dorsatix.android.data.crabapi.feed.CreatePostRequest
import com.dorsatix.android.data.crabapi.feed.FeedPostResponse
import com.dorsatix.android.data.crabapi.feed.FeedResponse
import com.dorsatix.android.data.crabapi.feed.MyCommunitiesForRepostResponse
import com.dorsatix.android.data.crabapi.fields.PlaceTreeResponse
import com.dorsatix.android.data.crabapi.fields.TreeResponse
import com.dorsatix.android.data.crabapi.orders.OrderDetailsResponse
import com.dorsatix.android.data.crabapi.orders.OrderListResponse
import com.dorsatix.android.data.crabapi.orders.OrderRateRequest
import com.dorsatix.android.data.crabapi.orders.SubmitOrderActionRequest
import com.dorsatix.android.data.crabapi.payment.CardPaymentResponse
import com.dorsatix.android.data.crabapi.payment.MethodListResponse
import com.dorsatix.android.data.crabapi.photo.ImageUploadedResponse
import com.dorsatix.android.data.crabapi.places.CommunityWrappersResponse
import com.dorsatix.android.data.crabapi.places.EventsResponse
import com.dorsatix.android.data.crabapi.places.PlacesResponse
import com.dorsatix.android.data.crabapi.products.ProductAccessoriesResponse
import com.dorsatix.android.data.crabapi.products.ProductSectionsResponse
import com.dorsatix.android.data.crabapi.products.ProductsResponse
import com.dorsatix.android.data.crabapi.profile.FirstChatMessageRequest
import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse
import com.dorsatix.android.data.crabapi.profile.ProfileChatIdResponse
import com.dorsatix.android.data.crabapi.profile.ProfileListResponse
import com.dorsatix.android.data.crabapi.profile.ProfileResponse
import com.dorsatix.android.data.crabapi.profile.RefreshChatTokenResponse
import com.dorsatix.android.data.crabapi.profile.SaveProfileRequest
import com.dorsatix.android.data.crabapi.providers.ProviderResponse
import com.dorsatix.android.data.crabapi.providers.ProvidersResponse
import com.dorsatix.android.data.crabapi.registration.AuthRequest
import com.dorsatix.android.data.crabapi.registration.AuthResponse
import com.dorsatix.android.data.crabapi.registration.SendCodeRequest
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.crabapi.services.CategoryResponse
import com.dorsatix.android.data.crabapi.services.ProviderCategoriesResponse
import com.dorsatix.android.data.model.Subscriptions
import com.dorsatix.android.data.model.order.Order
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit turns each annotated method into a request on the base URL given where the service is
 * created. Every path here starts with a slash, so it resolves from the host root and drops any
 * path part of that base URL. Kotlin default arguments are computed at the call site before the
 * proxy sees the call, so a method with a defaulted expand still sends it when the caller passes
 * none.
 */
interface CrabApiService {

    /**
     * Pages of places for a user. The default expand joins to
     * "community,community.type,community.memberStatus,community.membersCount,type". Passing any
     * expand string replaces that whole list; it does not add to it.
     */
    @GET("/place/nearest")
    fun getNearestPlaces(
        @Query(USER_ID) userId: String,
        @Query(PAGE_NUMBER) page: Int,

        @Query(EXPAND) expand: String = listOf(
            "community",
            "community.type",

            "community.memberStatus",
            "community.membersCount",

            "type"
        ).joinToString(separator = ",")
    ): Call<PlacesResponse>

    /**
     * Returns the same PlacesResponse type as getNearestPlaces, but uses /place/get and is keyed
     * by coordinates instead of a user id. Its shorter expand leaves out member status and members
     * count.
     */
    @GET("/place/get")
    fun getNearestPlacesForLocalPlaceSelect(
        @Query(GEO_LATITUDE) latitude: Double,
        @Query(GEO_LONGITUDE) longitude: Double,
        @Query(PAGE_NUMBER) page: Int,

        @Query(EXPAND) expand: String = listOf(
            "community",
            "community.type",
            "type"
        ).joinToString(separator = ",")
    ): Call<PlacesResponse>

    /**
     * Shares /place/nearest with getNearestPlaces and adds latitude and longitude. Its expand also
     * asks for geometry and for the community address with its geometry, which the plain variant
     * does not request.
     */
    @GET("/place/nearest")
    fun getNearestPlacesWithGeo(
        @Query(USER_ID) userId: String,
        @Query(GEO_LATITUDE) latitude: Double,
        @Query(GEO_LONGITUDE) longitude: Double,
        @Query(PAGE_NUMBER) page: Int,

        @Query(EXPAND) expand: String = listOf(
            "geometry",
            "community",
            "community.type",
            "community.membersCount",
            "community.memberStatus",
            "community.address",
            "community.address.geometry",
            "type"
        ).joinToString(separator = ",")
    ): Call<PlacesResponse>

    /**
     * Events near a point, paged. The expand adds community.event on top of the community entries
     * used for places, and the reply is parsed as EventsResponse.
     */
    @GET("/event/get")
    fun getNearestEventsWithGeo(
        @Query(GEO_LATITUDE) latitude: Double,
        @Query(GEO_LONGITUDE) longitude: Double,
        @Query(PAGE_NUMBER) page: Int,

        @Query(EXPAND) expand: String = listOf(
            "community",
            "community.type",
            "community.event",
            "community.membersCount",
            "community.memberStatus",
            "community.address",
            "type"
        ).joinToString(separator = ",")
    ): Call<EventsResponse>

    /**
     * This method and sendCodeCall take the same SendCodeRequest and differ only in path, so a
     * caller can switch endpoints without building a new body.
     */
    @POST("/auth/send-code")
        fun sendCode(@Body body: SendCodeRequest): Call<OkResponse>

    /**
     * Same body as sendCode, sent to /auth/send-call, with the same OkResponse reply.
     */
    @POST("/auth/send-call")
        fun sendCodeCall(@Body body: SendCodeRequest): Call<OkResponse>

    /**
     * Exchanges an AuthRequest for an AuthResponse. Nothing in this interface ties it to sendCode,
     * so any ordering between the two is left to the caller.
     */
    @POST("/auth")

        fun auth(@Body body: AuthRequest): Call<AuthResponse>

    /**
     * Takes no parameters and sends no expand, so the reply holds only what the server returns for
     * /provider/categories by default.
     */
    @GET("/provider/categories")
        fun getProviderCategories(
        ): Call<ProviderCategoriesResponse>

    /**
     * The id fills the {category_id} segment through CATEGORY_ID. That constant must equal the
     * placeholder name exactly.
     */
    @GET("/provider-category/{category_id}")
        fun getCategoryById(
        @Path(CATEGORY_ID) categoryId: String
    ): Call<CategoryResponse>

    /**
     * Returns paged providers of a category with filters. withDelivery and withPreorder are
     * nullable: Retrofit omits a query whose value is null, so null sends nothing for that flag,
     * while false is sent as "false". tagId, q and box are non-null Strings and are always sent,
     * even when empty. limit defaults to 20 per page.
     */
    @GET("/provider")

        fun getCategoryProviders(
        @Query(CATEGORY_ID) categoryId: String,
        @Query("with_delivery") withDelivery: Boolean?,

        @Query("with_preorder") withPreorder: Boolean?,
        @Query("tag_id") tagId: String,
        @Query("q") q: String,
        @Query(PAGE_NUMBER) page: Int,
        @Query("box") box: String,
        @Query("limit") limit: Int = 20,

        @Query(EXPAND) expand: String = listOf(
            "providerType",
            "address",
            "currency",
            "community",
            "community.services",
            "community.type",
            "community.contacts.type"
        ).joinToString(separator = ",")

    ): Call<ProvidersResponse>

    /**
     * Returns the service tree of one provider. categoryId is nullable, and null drops category_id
     * from the query. CATEGORY_ID is a query name here, while getCategoryById uses it as a path
     * name.
     */
    @GET("/provider/{provider_id}/services")

        fun getPlaceProviderServices(
        @Path(PROVIDER_ID) providerId: String,
        @Query(CATEGORY_ID) categoryId: String?,
        @Query(PAGE_NUMBER) page: Int,

        @Query(EXPAND) expand: String = listOf(
            "service"
        ).joinToString(separator = ",")

    ): Call<ServiceTreeResponse>

    /**
     * Calls the same provider URL as getProviderWithDeliveryGeo and parses the same
     * ProviderResponse. The two differ only in expand; this one asks for contractOffer.content and
     * providerType.
     */
    @GET("/provider/{provider_id}/")
        fun getProviderWithOffer(
        @Path(PROVIDER_ID) providerId: String,

        @Query(EXPAND) expand: String = listOf(
            "contractOffer.content",
            "providerType"
        ).joinToString(separator = ",")
    ): Call<ProviderResponse>

    /**
     * Expands only geometry_delivery. Unlike getProviderWithOffer, it does not request
     * contractOffer.content or providerType.
     */
    @GET("/provider/{provider_id}/")
        fun getProviderWithDeliveryGeo(
        @Path(PROVIDER_ID) providerId: String,

        @Query(EXPAND) expand: String = listOf(
            "geometry_delivery"
        ).joinToString(separator = ",")
    ): Call<ProviderResponse>

    /**
     * Details of one service with its fields and organization, including the organization currency
     * and provider type.
     */
    @GET("/service/{service_id}")
        fun getServiceDetails(
        @Path(SERVICE_ID) serviceId: String,

        @Query(EXPAND) expand: String = listOf(
            "fields",
            "organization",
            "organization.currency",
            "organization.providerType"
        ).joinToString(separator = ",")

    ): Call<ServiceResponse>

    /**
     * Calls the literal path /service/BASKET. The provider is chosen by the provider_id query
     * rather than by a path segment, and the reply reuses ServiceResponse.
     */
    @GET("/service/BASKET")
        fun getProviderBasket(
        @Query(PROVIDER_ID) providerId: String
    ): Call<ServiceResponse>

    /**
     * Posts a CreateServiceOrderRequest to one service and reads the created order as
     * OrderDetailsResponse. The expand covers most of getOrder's list but leaves out history,
     * history.status and executor.address.
     */
    @POST("/service/{service_id}/order")
        fun createServiceOrder(
        @Path(SERVICE_ID) serviceId: String,
        @Body createOrderRequest: CreateServiceOrderRequest,
        @Query(EXPAND) expand: String = listOf(
            "service",
            "service.organization.currency",
            "service.organization.community",
            "receipts",
            "executor",
            "executor.community",
            "executor.community.type",
            "executor.providerType",
            "service.organization.contractServiceAgreement.settlementMethod",
            "executor.contractServiceAgreement.settlementMethod",
            "place",
            "status",
            "fieldsData",
            "reviewCustomer",
            "reviewExecutor",

            "customer",
            "customer.community",
            "customer.community.type",
            "customer.communityClosed",
            "customer.communityClosed.type",
            "customerUser",
            "customerUser.whatsapp",
            "courierUser",
            "courierUser.whatsapp",
            "executorUser",
            "executorUser.whatsapp"
        ).joinToString(separator = ",")
    ): Call<OrderDetailsResponse>

    /**
     * Returns one page of a field's tree for an owner. parentId is nullable, and null omits
     * parent_id. getFieldsPlaceTree sends an identical request and only parses it as
     * PlaceTreeResponse.
     */
    @GET("/field/{field_id}")
        fun getFieldsTree(
        @Path(FIELD_ID) fieldId: String,
        @Query(OWNER_ID) ownerId: String,
        @Query(PARENT_ID) parentId: String?,
        @Query(PAGE_NUMBER) page: Int
    ): Call<TreeResponse>

    /**
     * Sends the same request as getFieldsTree with the same parameters; only the parsed type
     * differs.
     */
    @GET("/field/{field_id}")
        fun getFieldsPlaceTree(
        @Path(FIELD_ID) fieldId: String,
        @Query(OWNER_ID) ownerId: String,
        @Query(PARENT_ID) parentId: String?,
        @Query(PAGE_NUMBER) page: Int
    ): Call<PlaceTreeResponse>

    /**
     * Fetches one chat room by the room_id query. The response type comes from the chatapi
     * package, not from this one.
     */
    @GET("/chat-room/get")
    fun getChatRoom(@Query(ROOM_ID) roomId: String): Call<ChatRoomResponse>

    /**
     * Returns the caller's orders, filtered by a status string and page. The expand includes
     * executorUser without its whatsapp and has no customer entries, unlike getMyTasks.
     */
    @GET("/order/my")

    fun getMyOrders(
        @Query(PAGE_NUMBER) page: Int,
        @Query(STATUS) status: String,
        @Query(EXPAND) expand: String = listOf(
            "service.organization.currency",
            "receipts",
            "executor",
            "executor.providerType",
            "executor.community",
            "executor.community.type",
            "service.organization.contractServiceAgreement.settlementMethod",
            "executor.contractServiceAgreement.settlementMethod",
            "place",
            "status",
            "executorUser",

            "courierUser",
            "courierUser.whatsapp"
        ).joinToString(separator = ",")
    ): Call<OrderListResponse>

    /**
     * Tasks come from /task/my and share OrderListResponse with getMyOrders. The expand swaps
     * executorUser for the customer, customer community and closed-community entries, and adds
     * executor.address.
     */
    @GET("/task/my")

    fun getMyTasks(
        @Query(PAGE_NUMBER) page: Int,
        @Query(STATUS) status: String,

        @Query(EXPAND) expand: String = listOf(
            "service.organization.currency",
            "receipts",
            "executor",
            "executor.address",
            "executor.providerType",
            "executor.community",
            "executor.community.type",
            "service.organization.contractServiceAgreement.settlementMethod",
            "executor.contractServiceAgreement.settlementMethod",
            "courierUser",
            "courierUser.whatsapp",
            "place",
            "status",


            "customer",
            "customer.community",
            "customer.community.type",
            "customer.communityClosed",
            "customer.communityClosed.type",
            "customerUser"
        ).joinToString(separator = ",")
    ): Call<OrderListResponse>

    /**
     * Also calls /task/my, but sends no expand and asks for one order per page. status defaults to
     * the string form of the NEW order status. The literal "status" equals the STATUS constant
     * used by getMyTasks.
     */
    @GET("/task/my")
    fun getNewTasksNoExpand(
        @Query("per-page") perPage: Int = 1,
        @Query("status") status: String = Order.Status.StatusCode.NEW.toString()
    ): Call<OrderListResponse>

    /**
     * Full order with history and its statuses, field data, both reviews, customer details and the
     * customer, executor and courier users with whatsapp.
     */
    @GET("/order/{order_id}")

        fun getOrder(
        @Path(ORDER_ID) orderId: String,

        @Query(EXPAND) expand: String = listOf(
            "service",

            "service.organization.currency",
            "service.organization.community",
            "executor",
            "receipts",
            "executor.address",

            "executor.community",
            "executor.community.type",
            "executor.providerType",
            "service.organization.contractServiceAgreement.settlementMethod",
            "executor.contractServiceAgreement.settlementMethod",
            "courierUser",
            "courierUser.whatsapp",
            "place",
            "status",
            "history",
            "history.status",

            "fieldsData",
            "reviewCustomer",
            "reviewExecutor",

            "customer",
            "customer.community",
            "customer.community.type",
            "customer.communityClosed",
            "customer.communityClosed.type",
            "customerUser",
            "customerUser.whatsapp",
            "executorUser",
            "executorUser.whatsapp",
            "courierUser",
            "courierUser.whatsapp"
        ).joinToString(separator = ",")
    ): Call<OrderDetailsResponse>

    /**
     * Same URL as getOrder, but expands only service, history and history.status, so its reply
     * carries far less.
     */
    @GET("/order/{order_id}")
        fun getOrderInfo(
        @Path(ORDER_ID) orderId: String,

        @Query(EXPAND) expand: String = listOf(
            "service",
            "history",
            "history.status"
        ).joinToString(separator = ",")
    ): Call<OrderDetailsResponse>

    /**
     * Rates an order. rateTask sends the same OrderRateRequest to /task/{order_id}/rate.
     */
    @POST("/order/{order_id}/rate")
        fun rateOrder(
        @Path(ORDER_ID) orderId: String,
        @Body orderRateRequest: OrderRateRequest
    ): Call<OkResponse>

    /**
     * The placeholder here is {order_id}, so ORDER_ID is used even though the path is under /task.
     */
    @POST("/task/{order_id}/rate")
        fun rateTask(
        @Path(ORDER_ID) orderId: String,
        @Body orderRateRequest: OrderRateRequest
    ): Call<OkResponse>

    /**
     * Generic order action. actionCode fills the second path segment, so orderId "42" with
     * actionCode "abc" posts to /order/42/action/abc. The reply is parsed as OkResponse.
     */
    @POST("/order/{order_id}/action/{action_code}")
        fun submitOrderAction(
        @Path(ORDER_ID) orderId: String,
        @Path(ACTION_CODE) actionCode: String,
        @Body submitOrderActionRequest: SubmitOrderActionRequest
    ): Call<OkResponse>

    /**
     * Hard-codes the action segment to pay and parses the reply as CardPaymentResponse. Sending
     * "pay" through submitOrderAction would reach the same URL but read the body as OkResponse.
     */
    @POST("/order/{order_id}/action/pay")
        fun submitPayAction(
        @Path(ORDER_ID) orderId: String,
        @Body submitOrderActionRequest: SubmitOrderActionRequest
    ): Call<CardPaymentResponse>

    /**
     * Same shape as submitPayAction with the addCard action, and it also returns
     * CardPaymentResponse.
     */
    @POST("/order/{order_id}/action/addCard")
        fun submitAddCardAction(
        @Path(ORDER_ID) orderId: String,
        @Body submitOrderActionRequest: SubmitOrderActionRequest
    ): Call<CardPaymentResponse>

    /**
     * perPage defaults to 1000, asking for up to that many sections in one page. No page parameter
     * is exposed, so later pages cannot be requested through this method.
     */
    @GET("/provider/{provider_id}/product-categories")

        fun getProductCategories(
        @Path(PROVIDER_ID) providerId: String,

        @Query("per-page") perPage: Int = 1000

    ): Call<ProductSectionsResponse>

    /**
     * Lists a provider's products. FIELDS supplies "fields", so the default expand is
     * "fields,unit,partsCount". There is no page or per-page parameter.
     */
    @GET("/provider/{provider_id}/products")

        fun getProducts(
        @Path(PROVIDER_ID) providerId: String,

        @Query(EXPAND) expand: String = listOf(
            FIELDS,
            "unit",
            "partsCount"
        ).joinToString(separator = ",")
    ): Call<ProductsResponse>

    /**
     * The placeholder is {productId} in camel case and is matched by PRODUCT_ID. The call expands
     * unit and parts.
     */
    @GET("/product/{productId}")

        fun getProductAccessories(
        @Path(PRODUCT_ID) productId: String,

        @Query(EXPAND) expand: String = listOf(
            "unit",
            "parts"
        ).joinToString(separator = ",")
    ): Call<ProductAccessoriesResponse>

    @POST("/product/{productId}/selling")
        fun startSellingProduct(
        @Path(PRODUCT_ID) productId: String
    ): Call<OkResponse>

    /**
     * Counterpart of startSellingProduct, with the same empty body and OkResponse reply.
     */
    @POST("/product/{productId}/stop-selling")
        fun stopSellingProduct(
        @Path(PRODUCT_ID) productId: String
    ): Call<OkResponse>

    /**
     * Lists payment cards. providerId is nullable, and null sends no provider_id at all.
     */
    @GET("/payment-card")

        fun getPaymentMethods(
        @Query(PROVIDER_ID) providerId: String?
    ): Call<MethodListResponse>

    /**
     * Full profile of the signed-in user. The list contains "workOrganization" paths, and each
     * string is sent to the server exactly as written.
     */
    @GET("/user/current")

        fun getUserSelf(
        @Query(EXPAND) expand: String = listOf(
            "is_staff",
            "postsCount",
            "followersCount",
            "followingsCount",
            "communitiesCount",
            "gender",

            "posts",
            "posts.author",
            "posts.community",
            "posts.community.type",
            "posts.image",
            "posts.parent",
            "posts.parent.author",
            "posts.parent.community",
            "posts.parent.community.type",
            "posts.parent.image",

            "subscriptions",

            "workPlace.type",
            "workPlace.place",
            "workPlace.address",
            "workPlace.newsCount",
            "workPlace.provider",
            "workPlace.memberStatus",
            "workPlace.provider.providerType",

            "workPlace.provider.services",
            "workPlace.provider.services.organization",
            "workPlace.provider.servicesCount",
            "workPlace.provider.products",
            "workPlace.provider.productsCount",

            "workPlace.parent",
            "workPlace.organization.community",
            "workPlace.organization.community.type",
            "workPlace.organization.community.place.type",
            "workPlace.organization.community.provider.providerType",
            "workPlace.organization.communityClosed",
            "workPlace.posts",
            "workPlace.membersCount",

            "workPlace.organization",

            "workPlace.place.providers",
            "workPlace.place.providers.providerType",

            "workPlace.place.services",
            "workPlace.place.services.organization",
            "workPlace.place.servicesCount",

            "workPlace.mainProvider",

            "workOrganization",
            "workOrganization.type",
            "workOrganization.provider.providerType",

            "communities",
            "communities.fieldsData",
            "communities.community",
            "communities.community.type",
            "communities.community.place",
            "communities.community.provider",
            "communities.community.provider.providerType",
            "communities.community.place.type"

        ).joinToString(separator = ",")
    ): Call<ProfileResponse>

    /**
     * PUTs the profile without expand. saveUserSelf sends the same body to the same URL and also
     * asks for gender.
     */
    @PUT("/user/current")
    fun saveUserSelfNoExpand(
        @Body profileSaveRequest: SaveProfileRequest
    ): Call<ProfileResponse>

    /**
     * The default expand is only EXPAND_GENDER, so the query becomes expand=gender.
     */
    @PUT("/user/current")
        fun saveUserSelf(
        @Body profileSaveRequest: SaveProfileRequest,
        @Query(EXPAND) expand: String = listOf(
            EXPAND_GENDER
        ).joinToString(separator = ",")
    ): Call<ProfileResponse>

    /**
     * A POST with no parameters and no body; the new token comes back in RefreshChatTokenResponse.
     */
    @POST("/user/refresh-chat-token")
        fun refreshChatToken(): Call<RefreshChatTokenResponse>

    /**
     * Fetches another user's profile. referrerId and referrerType are nullable and are omitted
     * when null. Compared with getUserSelf, the expand drops is_staff, workPlace.mainProvider,
     * posts.parent.community.type and the communities entries, and adds commonCommunities and
     * whatsapp.
     */
    @GET("/user/{user_id}")

        fun getUserProfile(
        @Path(USER_ID) userId: String,
        @Query("referrer_id") referrerId: String?,
        @Query("referrer_type") referrerType: String?,

        @Query(EXPAND) expand: String = listOf(
            "postsCount",
            "followersCount",
            "followingsCount",
            "communitiesCount",
            "gender",

            "posts",
            "posts.author",
            "posts.community",
            "posts.community.type",
            "posts.image",
            "posts.parent",
            "posts.parent.author",
            "posts.parent.community",
            "posts.parent.image",

            "subscriptions",

            "commonCommunities",
            "commonCommunities.fieldsData",
            "commonCommunities.community",
            "commonCommunities.community.type",
            "commonCommunities.community.place",
            "commonCommunities.community.provider",
            "commonCommunities.community.provider.providerType",
            "commonCommunities.community.place.type",

            "workPlace.type",
            "workPlace.place",
            "workPlace.address",
            "workPlace.newsCount",
            "workPlace.provider",
            "workPlace.memberStatus",
            "workPlace.provider.providerType",

            "workPlace.provider.services",
            "workPlace.provider.services.organization",
            "workPlace.provider.servicesCount",
            "workPlace.provider.products",
            "workPlace.provider.productsCount",

            "workPlace.parent",
            "workPlace.organization.community",
            "workPlace.organization.community.type",
            "workPlace.organization.community.place.type",
            "workPlace.organization.community.provider.providerType",
            "workPlace.organization.communityClosed",
            "workPlace.posts",
            "workPlace.membersCount",

            "workPlace.organization",

            "workPlace.place.providers",
            "workPlace.place.providers.providerType",

            "workPlace.place.services",
            "workPlace.place.services.organization",
            "workPlace.place.servicesCount",

            "workOrganization",
            "workOrganization.type",
            "workOrganization.provider.providerType",
            "whatsapp"
        ).joinToString(separator = ",")
    ): Call<ProfileResponse>

    /**
     * Same URL as getUserProfile, but expands only subscriptions, which keeps the reply small when
     * only subscriptions are read.
     */
    @GET("/user/{user_id}")

        fun getUserSubscriptionStatus(

        @Path(USER_ID) userId: String,
        @Query(EXPAND) expand: String = listOf(
            "subscriptions"
        ).joinToString(separator = ",")
    ): Call<ProfileResponse>

    /**
     * Returns followers one page at a time, each with workOrganization.
     */
    @GET("/user/{user_id}/followers")
        fun getProfileSubscribers(
        @Path(USER_ID) userId: String, @Query(PAGE_NUMBER) page: Int,
        @Query(EXPAND) expand: String = listOf(
            "workOrganization"
        ).joinToString(separator = ",")
    ): Call<ProfileListResponse>

    /**
     * Uses the same followers URL as getProfileSubscribers, but sends limit 999 instead of a page,
     * plus birthdate and interval. The birthdate default is evaluated on each call that omits it,
     * so it reflects PriceFormatter.today() at call time. interval defaults to 2.
     */
    @GET("/user/{user_id}/followers")
        fun getProfileSubscribersWithBirthDays(
        @Path(USER_ID) userId: String,
        @Query("limit") limit: Int = 999,
        @Query("birthdate") birthdate: String = PriceFormatter.today(),
        @Query("interval") interval: Int = 2,
        @Query(EXPAND) expand: String = listOf(
            "workOrganization"
        ).joinToString(separator = ",")
    ): Call<ProfileListResponse>

    /**
     * Accounts the user follows, paged; mirrors getProfileSubscribers on /followings.
     */
    @GET("/user/{user_id}/followings")
        fun getProfileFollowing(
        @Path(USER_ID) userId: String, @Query(PAGE_NUMBER) page: Int,
        @Query(EXPAND) expand: String = listOf(
            "workOrganization"
        ).joinToString(separator = ",")
    ): Call<ProfileListResponse>

    /**
     * Birthday variant of getProfileFollowing. It uses the same limit, birthdate and interval
     * defaults as getProfileSubscribersWithBirthDays.
     */
    @GET("/user/{user_id}/followings")
        fun getProfileFollowingWithBirthDays(
        @Path(USER_ID) userId: String,
        @Query("limit") limit: Int = 999,
        @Query("birthdate") birthdate: String = PriceFormatter.today(),
        @Query("interval") interval: Int = 2,
        @Query(EXPAND) expand: String = listOf(
            "workOrganization"
        ).joinToString(separator = ",")
    ): Call<ProfileListResponse>

    /**
     * Communities a user belongs to, 20 per page by default. The expand includes
     * community.memberStatus, which getMyPlaces leaves out.
     */
    @GET("/user/{user_id}/communities")
        fun getProfilePlaces(
        @Path(
            USER_ID
        ) userId: String,
        @Query(PAGE_NUMBER) page: Int,
        @Query("limit") limit: Int = 20,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "community.organization",
            "community.place",
            "community.type",

            "community.memberStatus",
            "community.place.type",
            "community.provider.providerType",
            "type"
        ).joinToString(separator = ",")
    ): Call<CommunityWrappersResponse>

    /**
     * Returns the current user's communities from /community/my without passing a user id. The
     * expand matches getProfilePlaces except for community.memberStatus.
     */
    @GET("/community/my")

        fun getMyPlaces(
        @Query(PAGE_NUMBER) page: Int,
        @Query("limit") limit: Int = 20,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "community.organization",
            "community.place",
            "community.type",

            "community.place.type",
            "community.provider.providerType",
            "type"
        ).joinToString(separator = ",")
    ): Call<CommunityWrappersResponse>

    /**
     * Returns the raw ResponseBody, so no converter parses it. The caller reads the bytes and must
     * close the body.
     */
    @GET("/image/{image_id}/get")
    fun getImage(
        @Path(IMAGE_ID) imageId: String
    ): Call<ResponseBody>

    /**
     * Loads the full community: place, provider, organization, parent, contacts, posts, event
     * suppliers and partners, schedule and chat rooms. This is the largest expand on this URL.
     * getCommunityTitleObj, getCommunityInfoType, getCommunityFields and
     * getCommunitySubscriptionStatus use the same path with much less.
     */
    @GET("/community/{community_id}")

        fun getCommunityDetails(
        @Path(COMMUNITY_ID) communityId: String,

        @Query(EXPAND) expand: String = listOf(
            "place.geometry",
            "type",
            "promoOnJoin",
            "newsCount",
            "subscriptions",
            "provider",
            "memberStatus",
            "address",
            "address.geometry",
            "provider.currency",
            "provider.address",
            "provider.providerType",
            "provider.logo",
            "services",
            "provider.providerCategory",
            "services.organization",
            "servicesCount",
            "products",
            "productsCount",
            "parent",
            "parent.place.type",
            "parent.provider.providerType",
            "organization",
            "organization.community",
            "organization.community.type",
            "organization.community.place.type",
            "organization.community.provider.providerType",
            "organization.communityClosed",
            "organization.communityClosed.type",
            "contacts",
            "contacts.type",
            "posts.author",
            "posts.community",
            "posts.community.type",
            "posts.image",
            "posts.parent",
            "posts.parent.author",
            "posts.parent.community",
            "posts.parent.community.type",
            "posts.parent.image",
            "membersCount",
            "place.type",
            "place.community",
            "place.community.type",
            "place.providers",
            "place.providers.providerType",
            "place.providers.community",
            "place.providers.community.type",
            "event.providersCount",
            "event.supplier.communityProvider",
            "event.supplier.providerType",
            "event.partner.communityProvider",
            "event.partner.providerType",
            "event.service",
            "event.geometry",
            "event.organization.communityProvider",
            "event.organization.providerType",
            "schedule",
            "chatRooms"

        ).joinToString(separator = ",")
    ): Call<CommunityResponse>

    /**
     * Sends no expand and parses the reply as CommunityTitleObjResponse, a different type from the
     * other calls on this URL.
     */
    @GET("/community/{community_id}")

        fun getCommunityTitleObj(
        @Path(COMMUNITY_ID) communityId: String
    ): Call<CommunityTitleObjResponse>

    /**
     * Expands only type.
     */
    @GET("/community/{community_id}")

        fun getCommunityInfoType(
        @Path(COMMUNITY_ID) communityId: String,
        @Query(EXPAND) expand: String = listOf(
            "type"
        ).joinToString(separator = ",")
    ): Call<CommunityResponse>

    /**
     * Expands only fields. userId defaults to null, and in that case user_id is not sent.
     */
    @GET("/community/{community_id}")

        fun getCommunityFields(
        @Path(COMMUNITY_ID) communityId: String,
        @Query(USER_ID) userId: String? = null,
        @Query(EXPAND) expand: String = listOf(
            FIELDS
        ).joinToString(separator = ",")
    ): Call<CommunityResponse>

    /**
     * Expands only subscriptions, like getUserSubscriptionStatus does for users.
     */
    @GET("/community/{community_id}")

        fun getCommunitySubscriptionStatus(
        @Path(COMMUNITY_ID) communityId: String,
        @Query(EXPAND) expand: String = listOf(
            "subscriptions"
        ).joinToString(separator = ",")
    ): Call<CommunityResponse>

    /**
     * Returns members page by page, each with its user and that user's workOrganization.
     */
    @GET("/community/{community_id}/members")

        fun getCommunityMembers(
        @Path(
            COMMUNITY_ID
        ) communityId: String,
        @Query(
            PAGE_NUMBER
        ) page: Int,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "user",
            "user.workOrganization"
        ).joinToString(separator = ",")
    ): Call<ParticipantsResponse>

    /**
     * Returns members filtered by birthdate and interval with limit 999. It uses the same defaults
     * as the follower and following birthday calls.
     */
    @GET("/community/{community_id}/members")

        fun getCommunityMembersWithBirthDays(
        @Path(
            COMMUNITY_ID
        ) communityId: String,
        @Query("limit") limit: Int = 999,
        @Query("birthdate") birthdate: String = PriceFormatter.today(),
        @Query("interval") interval: Int = 2,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "user",
            "user.workOrganization"
        ).joinToString(separator = ",")
    ): Call<ParticipantsResponse>

    /**
     * Lists organizations inside a community. userId is a required query here, while
     * getCommunityFields makes it optional.
     */
    @GET("/community/{community_id}/organizations")

        fun getCommunityOrganizations(
        @Path(
            COMMUNITY_ID
        ) communityId: String,
        @Query(
            PAGE_NUMBER
        ) page: Int,
        @Query(USER_ID) userId: String,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "provider",
            "provider.providerType",
            "organization",
            "memberStatus",
            "place",
            "place.type"
        ).joinToString(separator = ",")
    ): Call<CommunitiesResponse>

    /**
     * News posts of a community. getCommunityWall, getFeed and getUserWall use the same expand
     * list, so a change meant for all four feeds must be made in each of them.
     */
    @GET("/community/{community_id}/news")

        fun getCommunityNews(
        @Path(
            COMMUNITY_ID
        ) communityId: String,
        @Query(
            PAGE_NUMBER
        ) page: Int,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "posts",
            "author",
            "community",
            "community.type",
            "parent",
            "parent.author",
            "parent.community",
            "parent.community.type",
            "parent.image",
            "parent.content",
            "image"
        ).joinToString(separator = ",")
    ): Call<FeedResponse>

    /**
     * Community wall. It takes the same parameters and expand as getCommunityNews; only the path
     * differs.
     */
    @GET("/community/{community_id}/wall")

        fun getCommunityWall(
        @Path(
            COMMUNITY_ID
        ) communityId: String,
        @Query(
            PAGE_NUMBER
        ) page: Int,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "posts",
            "author",
            "community",
            "community.type",
            "parent",
            "parent.author",
            "parent.community",
            "parent.community.type",
            "parent.image",
            "parent.content",
            "image"
        ).joinToString(separator = ",")
    ): Call<FeedResponse>

    /**
     * Providers in an event, with providerType, currency, community and community type.
     */
    @GET("/event/{event_id}/providers")

        fun getEventProviders(
        @Path(
            EVENT_ID
        ) eventId: String,
        @Query(
            PAGE_NUMBER
        ) page: Int,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "providerType",
            "currency",
            "community",
            "community.type"
        ).joinToString(separator = ",")
    ): Call<ProvidersResponse>

    /**
     * Providers at a place. Unlike getEventProviders, it does not expand currency.
     */
    @GET("/place/{place_id}/providers")

        fun getPlaceProviders(
        @Path(
            PLACE_ID
        ) placeId: String,
        @Query(
            PAGE_NUMBER
        ) page: Int,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "providerType",
            "community",
            "community.type"
        ).joinToString(separator = ",")
    ): Call<ProvidersResponse>

    /**
     * Paged feed that takes no user or community id; the server alone decides which posts it
     * holds.
     */
    @GET("/feed/")

        fun getFeed(
        @Query(
            PAGE_NUMBER
        ) page: Int,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "posts",
            "author",
            "community",
            "community.type",
            "parent",
            "parent.author",
            "parent.community",
            "parent.community.type",
            "parent.image",
            "parent.content",
            "image"
        ).joinToString(separator = ",")
    ): Call<FeedResponse>

    /**
     * Posts on a user's wall, using the shared post expand.
     */
    @GET("/user/{user_id}/wall")

        fun getUserWall(
        @Path(
            USER_ID
        ) userId: String,
        @Query(
            PAGE_NUMBER
        ) page: Int,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "posts",
            "author",
            "community",
            "community.type",
            "parent",
            "parent.author",
            "parent.community",
            "parent.community.type",
            "parent.image",
            "parent.content",
            "image"
        ).joinToString(separator = ",")
    ): Call<FeedResponse>

    /**
     * Loads one post. Its expand adds content for the post itself, which the feed lists request
     * only for the parent, and it has no posts entry.
     */
    @GET("/post/{post_id}")

        fun getPost(
        @Path(
            POST_ID
        ) postId: String,
        @Query(
            EXPAND
        ) expand: String = listOf(
            "content",
            "community",
            "community.type",
            "author",
            "parent",
            "parent.author",
            "parent.community",
            "parent.community.type",
            "parent.image",
            "parent.content",
            "image"
        ).joinToString(separator = ",")
    ): Call<FeedPostResponse>

    /**
     * Communities available for reposting. expand comes first and perPage second, so a caller
     * setting only perPage must name that argument. perPage defaults to 100.
     */
    @GET("/community/my-for-repost")

        fun getMyCommunitiesForRepost(
        @Query(
            EXPAND
        ) expand: String = listOf(
            "organization",
            "place",
            "place.type",
            "provider.providerType",
            "type"
        ).joinToString(separator = ","),
        @Query("per-page") perPage: Int = 100
    ): Call<MyCommunitiesForRepostResponse>

    /**
     * Creates a post in a community. createCommunityNews sends the same CreatePostRequest to
     * add-news, and createUserPost sends it to a user path.
     */
    @POST("/community/{community_id}/add-post")
    fun createCommunityPost(
        @Path(COMMUNITY_ID) communityId: String,
        @Body body: CreatePostRequest
    ): Call<OkResponse>

    /**
     * Same body as createCommunityPost, sent to add-news instead of add-post.
     */
    @POST("/community/{community_id}/add-news")
    fun createCommunityNews(
        @Path(COMMUNITY_ID) communityId: String,
        @Body body: CreatePostRequest
    ): Call<OkResponse>

    /**
     * Posts to a user's wall; only the path prefix differs from the community variants.
     */
    @POST("/user/{user_id}/add-post")
    fun createUserPost(
        @Path(USER_ID) userId: String,
        @Body body: CreatePostRequest
    ): Call<OkResponse>

    /**
     * Uses HTTP DELETE on a path that itself ends in /delete.
     */
    @DELETE("/post/{post_id}/delete")
    fun deletePost(
        @Path(POST_ID) postId: String
    ): Call<OkResponse>

    /**
     * Edits a post with a POST to /update, reusing CreatePostRequest for the new content.
     */
    @POST("/post/{post_id}/update")
    fun updatePost(
        @Path(POST_ID) postId: String,
        @Body body: CreatePostRequest
    ): Call<OkResponse>

    /**
     * Reposts without a body, so Retrofit sends an empty request body. The overload below posts a
     * CreatePostRequest to the same URL.
     */
    @POST("/post/{post_id}/repost")
    fun repost(
        @Path(POST_ID) postId: String
    ): Call<OkResponse>

    /**
     * Reposts with a CreatePostRequest body. Kotlin picks this overload whenever a body argument
     * is passed.
     */
    @POST("/post/{post_id}/repost")
    fun repost(
        @Path(POST_ID) postId: String,
        @Body body: CreatePostRequest
    ): Call<OkResponse>

    @POST("/image/create")
    @Multipart
    fun uploadImage(
        @Part file: MultipartBody.Part
    ): Call<ImageUploadedResponse>

    /**
     * source is an enum from Subscriptions. Retrofit turns it into query text through its
     * converters, which by default use toString().
     */
    @POST("/community/{community_id}/subscribe")
    fun subscribeCommunity(
        @Path(
            COMMUNITY_ID
        ) communityId: String,
        @Query(
            SOURCE
        ) source: Subscriptions.SubscriptionType
    ): Call<OkResponse>

    /**
     * Mirrors subscribeCommunity and takes the same source parameter.
     */
    @POST("/community/{community_id}/unsubscribe")
    fun unsubscribeCommunity(
        @Path(
            COMMUNITY_ID
        ) communityId: String,
        @Query(
            SOURCE
        ) source: Subscriptions.SubscriptionType
    ): Call<OkResponse>

    /**
     * Follows a user, with no body and no source, unlike the community subscribe call.
     */
    @POST("/user/{user_id}/subscribe")
    fun subscribeUser(@Path(USER_ID) userId: String): Call<OkResponse>

    /**
     * Mirrors subscribeUser on the unsubscribe path.
     */
    @POST("/user/{user_id}/unsubscribe")
    fun unsubscribeUser(@Path(USER_ID) userId: String): Call<OkResponse>

    /**
     * Joins a community with a JoinCommunityRequest body, while leaveCommunity needs only the id.
     */
    @POST("/community/{community_id}/join")
    fun joinCommunity(
        @Path(COMMUNITY_ID) communityId: String,
        @Body body: JoinCommunityRequest
    ): Call<OkResponse>

    /**
     * A POST with no body; the reply is only OkResponse.
     */
    @POST("/community/{community_id}/leave")
    fun leaveCommunity(
        @Path(COMMUNITY_ID) communityId: String
    ): Call<OkResponse>

    /**
     * The body type is nested in ICommunityApi, so this interface depends on that one for its
     * request model.
     */
    @POST("/community/{community_id}/set-as-work")
    fun setOrganizationAsWork(
        @Path(COMMUNITY_ID) communityId: String,
        @Body body: ICommunityApi.SetAsWorkRequest
    ): Call<OkResponse>

    /**
     * Despite its get name, this is a POST carrying a FirstChatMessageRequest, so each execution
     * sends the message body again. The reply is read as ProfileChatIdResponse.
     */
    @POST("/user/{user_id}/personal-room")
    fun getProfileRoom(
        @Path(
            USER_ID
        ) userId: String,
        @Body message: FirstChatMessageRequest
    ): Call<ProfileChatIdResponse>

    /**
     * Paged local places under one place, parsed as PlaceTreeResponse like getFieldsPlaceTree.
     */
    @GET("/place/{place_id}/local")

        fun localPlacesTree(
        @Path(
            PLACE_ID
        ) placeId: String,
        @Query(
            PAGE_NUMBER
        ) page: Int
    ): Call<PlaceTreeResponse>

    /**
     * The placeholder is {cardId} in camel case and is matched by CARD_ID; the Kotlin parameter is
     * simply id.
     */
    @DELETE("/payment-card/{cardId}/delete")
        fun deleteCard(@Path(CARD_ID) id: String): Call<OkResponse>

    companion object {
        // Path name in the user URLs, and query name in getNearestPlaces, getCommunityFields and
        // getCommunityOrganizations.
        private const val USER_ID = "user_id"
        private const val PLACE_ID = "place_id"
        private const val PAGE_NUMBER = "page"
        private const val GEO_LATITUDE = "latitude"
        private const val GEO_LONGITUDE = "longitude"
        // Serves as the path name in getCategoryById and as a query name in the provider and
        // service-tree calls.
        private const val CATEGORY_ID = "category_id"
        // Path name in the /provider/{provider_id} calls, and query name in getProviderBasket and
        // getPaymentMethods.
        private const val PROVIDER_ID = "provider_id"
        private const val SERVICE_ID = "service_id"
        // An expand entry rather than a parameter name, used by getProducts and
        // getCommunityFields.
        private const val FIELDS = "fields"
        private const val FIELD_ID = "field_id"
        private const val OWNER_ID = "owner_id"
        private const val PARENT_ID = "parent_id"
        private const val ROOM_ID = "room_id"
        // Also names the task paths, because rateTask's template uses {order_id}.
        private const val ORDER_ID = "order_id"
        private const val TASK_ID = "task_id"
        private const val STATUS = "status"
        // Query name that carries every comma-joined expand list.
        private const val EXPAND = "expand"
        // An expand entry rather than a parameter name; only saveUserSelf uses it.
        private const val EXPAND_GENDER = "gender"
        private const val ACTION_CODE = "action_code"
        // Camel case, matching {productId} in the product URLs.
        private const val PRODUCT_ID = "productId"
        private const val IMAGE_ID = "image_id"
        private const val COMMUNITY_ID = "community_id"
        private const val POST_ID = "post_id"
        // Query name for the subscription source enum in the community subscribe calls.
        private const val SOURCE = "source"
        private const val PARAMS_PLACE_ID = "params[place_id]"
        // Camel case, matching {cardId} in deleteCard.
        private const val CARD_ID = "cardId"
        private const val EVENT_ID = "event_id"
    }
}
