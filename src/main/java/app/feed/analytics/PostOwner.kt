package app.feed.analytics

/**
 * Display data for a post author. Only enabled, subtitle and imageUrl have getters.
 */
class PostOwner(
  private val title: String?,
  private val imageUrl: String?,
  private val name: String,
  private val subtitle: String?,
  private val isThisUser: Boolean
) {
  fun isEnabled(): Boolean {
    return isThisUser
  }

  fun getSubtitle(): String? {
    return subtitle
  }

  fun getImageUrl(): String? {
    return imageUrl
  }

  // Callers fill the slots as (userId, photoId, owner title, placeId, isThisUser).
  val photoId: String? = imageUrl

  val imageId: String? = imageUrl

  val placeId: String? = subtitle

  // A header needs a user or a place to stand for.
  fun isValid() = title != null || subtitle != null
}
