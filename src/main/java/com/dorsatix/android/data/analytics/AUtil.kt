/*
 * Builds named key/value pairs of the form Crabalytics.logEvent takes as parameters. Each get
 * method maps a basket, order, community, post or route list to one analytics field, and often
 * turns enum codes into fixed lowercase text. logSubscribeCommunityEvent combines several of these
 * pairs and picks one Crabalytics event from the subscription direction, subscription type and
 * community type. The only shared state is the one-shot canEndPostRead flag and the lazily
 * injected prefs that supply the current user id.
 */
package com.dorsatix.android.data.analytics

import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.orders.OrderAction
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.model.Subscriptions.SubscriptionType
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.data.model.profile.Profile
import app.products.Basket
import app.navigation.BaseRoute
import org.kodein.di.generic.instance

object AUtil {
    /**
     * Resolved from the App injector on first access rather than when the object loads; only
     * getPostReposterUID reads it.
     */
    private val prefs: IPrefs by App.injectLazy.instance()

    // Reading the flag resets it, so it reports true at most once per set
    var canEndPostRead = false
        get() = field.run { if (this == true) {field = false; true} else false }

    /**
     * Values are typed Any so that numbers and text can share one parameter list; here the basket
     * total is passed exactly as getTotal returns it.
     */
    fun getBasketGoodTotalRub(basket: Basket): Pair<String, Any> = Pair("Good_total_rub", basket.getTotal())

    fun getBasketGoodsCount(basket: Basket): Pair<String, Any> = Pair("Goods_count", basket.size())

    fun getMessageType(isImage: Boolean): Pair<String, Any> =
        Pair("type", if (isImage) "image" else "text")

    /**
     * Uses a singular key and singular labels for one contact. getCommunityContactsType below uses
     * a plural key and mostly plural labels for the same codes; for example, PHONE gives phone
     * here and phones there.
     */
    fun getCommunityContactType(filter: Organization.Contact.Type.Code): Pair<String, Any> =
        Pair("Contact_type", when(filter) {
                Organization.Contact.Type.Code.PHONE -> "phone"
                Organization.Contact.Type.Code.WEBSITE -> "site"
                Organization.Contact.Type.Code.EMAIL -> "e-mail"
                Organization.Contact.Type.Code.WHATSAPP -> "whatsapp"
                Organization.Contact.Type.Code.TELEGRAM -> "telegram"
                Organization.Contact.Type.Code.LINK -> "links"
                Organization.Contact.Type.Code.WEBFORM -> "webform"
                Organization.Contact.Type.Code.YOUTUBE -> "youtube"
        })

    fun getCommunityContactsType(filter: Organization.Contact.Type.Code): Pair<String, Any> =
        Pair("Contacts_type", when(filter) {
            Organization.Contact.Type.Code.PHONE -> "phones"
            Organization.Contact.Type.Code.WEBSITE -> "sites"
            Organization.Contact.Type.Code.EMAIL -> "e-mails"
            Organization.Contact.Type.Code.WHATSAPP -> "whatsapps"
            Organization.Contact.Type.Code.TELEGRAM -> "telegrams"
            Organization.Contact.Type.Code.LINK -> "links"
            Organization.Contact.Type.Code.WEBFORM -> "webform"
            Organization.Contact.Type.Code.YOUTUBE -> "youtube"
        })

    /**
     * OFFICE is reported as staff, as in the reposter and author type methods below. The when has
     * no else, so it must name every code to compile.
     */
    fun getCommunityType(communityType: Community.CommunityTypeCode): Pair<String, Any> =
        Pair("Community_type", when (communityType) {
            Community.CommunityTypeCode.PLACE -> "place"
            Community.CommunityTypeCode.PROVIDER -> "provider"
            Community.CommunityTypeCode.OFFICE -> "staff"
            Community.CommunityTypeCode.EVENT -> "event"
            }
        )

    /**
     * These overloads take the field from the community object and delegate to the code or string
     * versions.
     */
    fun getCommunityType(community: Community) = getCommunityType(community.communityType)

    fun getCommunityName(community: String): Pair<String, Any> = Pair("Community_name", community)

    fun getCommunityName(community: Community) = getCommunityName(community.title)

    fun getCommunityUID(communityId: String): Pair<String, Any> = Pair("Community_UID", communityId)

    fun getCommunityUID(community: Community) = getCommunityUID(community.id)

    fun getProviderName(provider: Provider): Pair<String, Any> =
        Pair("Provider_name", provider.title)

    fun getProviderUID(provider: Provider): Pair<String, Any> = Pair("Provider_UID", provider.id)

    fun getPushType(entity: String): Pair<String, Any> =
        Pair("Push_type", entity)

    /**
     * Preorder and delivery both depend on whether any order field has the id
     * fieldDeliveryAddress, and they always give opposite answers. An order with that field gives
     * preorder no and delivery yes; an order without it gives preorder yes and delivery no.
     */
    fun getOrderIsPreorder(order: Order): Pair<String, Any> =
        Pair("preorder", if (order.fields.any {
                it.fieldId == "fieldDeliveryAddress"
            }) "no" else "yes")

    fun getOrderIsDelivery(order: Order): Pair<String, Any> =
        Pair("delivery", if (order.fields.any {
                it.fieldId == "fieldDeliveryAddress"
            }) "yes" else "no")

    fun getOrderSum(order: Order): Pair<String, Any> = Pair("summa", order.sum)

    /**
     * Any field of type BASKET marks the order as a goods transaction; an order with no fields
     * counts as service.
     */
    fun getOrderServiceType(order: Order): Pair<String, Any> =
        Pair("transaction_type", if (order.fields.any {
            it.type == Field.Type.BASKET
        }) "good" else "service")

    fun getOrderActionName(action: OrderAction): Pair<String, Any> =
        Pair("Action_name", action.label)

    fun getOrderActionCode(action: OrderAction): Pair<String, Any> =
        Pair("Action_code", action.code)

    /**
     * A null field list and an empty one both report no.
     */
    fun getOrderActionNeedAdditionalFields(action: OrderAction): Pair<String, Any> =
        Pair("Need_additional_info", if (!action.fields.isNullOrEmpty()) "yes" else "no")

    /**
     * Has no declared return type, so the pair's value type follows the type of Profile.id instead
     * of Any.
     */
    fun getUserUID(user: Profile) =
        Pair("User_UID", user.id)

    /**
     * A null code means the repost came from a user rather than from a community.
     */
    fun getPostReposterType(code: Community.CommunityTypeCode?): Pair<String, Any> =
        Pair("Reposter_type", when (code) {
            null -> "user"
            Community.CommunityTypeCode.PLACE -> "place"
            Community.CommunityTypeCode.PROVIDER -> "provider"
            Community.CommunityTypeCode.OFFICE -> "staff"
            Community.CommunityTypeCode.EVENT -> "event"
        })

    /**
     * Without a reposter id, the current user's id from prefs is used; if that is also null, !!
     * throws NullPointerException.
     */
    fun getPostReposterUID(reposterUid: String?): Pair<String, Any> =
        Pair("Reposter_UID", reposterUid ?: prefs.USER_ID!!)

    fun getPostSource(sourceString: String): Pair<String, Any> =
        Pair("Source", sourceString)

    /**
     * Branches are checked in order, and a missing community means a user author. An EVENT
     * community matches none of the type checks and falls to else, which reports the text null.
     */
    fun getPostAuthorType(post: FeedPost): Pair<String, Any> =
        Pair("Author_type", when {
            post.community == null -> "user"
            post.community?.communityType == Community.CommunityTypeCode.PLACE -> "place"
            post.community?.communityType == Community.CommunityTypeCode.PROVIDER -> "provider"
            post.community?.communityType == Community.CommunityTypeCode.OFFICE -> "staff"
            else -> "null"
    })

    /**
     * A community's id takes priority over the posting user's id.
     */
    fun getPostAuthorUID(post: FeedPost): Pair<String, Any> =
        Pair("Author_UID", post.community?.id ?: post.author.id)

    fun getLocationChangeUX(ux: String): Pair<String, Any> = Pair("UX", ux)

    /**
     * Routes with a null screenName are skipped and the rest are joined with dots; for example,
     * names main, null and feed give main.feed.
     */
    fun getScreenHistory(screens: ArrayList<BaseRoute>): Pair<String, Any> =
        Pair("path", screens.mapNotNull { it.screenName }.joinToString("."))

    /**
     * Picks at most one event by checking branches in order. An unsubscribe is handled first
     * whatever the community type, and only the unsubscribe events carry the id, name and type
     * pairs. Subscribe events are logged without parameters. A subscribe to an EVENT community
     * matches no branch and logs nothing, as does an unsubscribe whose type is neither POST nor
     * NEWS.
     */
    fun logSubscribeCommunityEvent(community: Community, isSubscribed: Boolean, type: SubscriptionType) {
        // All three pairs are built before a branch is chosen, even though only the two
        // unsubscribe branches pass them on.
        val communityType = community.communityType
        val commId = getCommunityUID(community)
        val commName = getCommunityName(community)
        val commType = getCommunityType(community)

        if (!isSubscribed && type == SubscriptionType.POST) {
            Crabalytics.logEvent(Crabalytics.Event.unsubscribe_on_wall, commId, commName, commType)
        }
        else if (!isSubscribed && type == SubscriptionType.NEWS) {
            Crabalytics.logEvent(Crabalytics.Event.unsubscribe_on_news, commId, commName, commType)
        }
        else if (type == SubscriptionType.POST && communityType == Community.CommunityTypeCode.PLACE) {
            Crabalytics.logEvent(Crabalytics.Event.subscribe_on_place_wall)
        }
        else if (type == SubscriptionType.POST && communityType == Community.CommunityTypeCode.PROVIDER) {
            Crabalytics.logEvent(Crabalytics.Event.subscribe_on_provider_wall)
        }
        else if (type == SubscriptionType.POST && communityType == Community.CommunityTypeCode.OFFICE) {
            Crabalytics.logEvent(Crabalytics.Event.subscribe_on_staff_wall)
        }
        else if (type == SubscriptionType.NEWS && communityType == Community.CommunityTypeCode.PLACE) {
            Crabalytics.logEvent(Crabalytics.Event.subscribe_on_place_news)
        }
        else if (type == SubscriptionType.NEWS && communityType == Community.CommunityTypeCode.PROVIDER) {
            Crabalytics.logEvent(Crabalytics.Event.subscribe_on_provider_news)
        }
        else if (type == SubscriptionType.NEWS && communityType == Community.CommunityTypeCode.OFFICE) {
            Crabalytics.logEvent(Crabalytics.Event.subscribe_on_staff_news)
        }
    }
}
