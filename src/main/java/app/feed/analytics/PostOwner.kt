package app.feed.analytics

/**
 * Display data for a post author. Only enabled, subtitle and imageUrl have getters.
 */
class PostOwner(
  private val title: String?,
  private val imageUrl: String?,
  private val name: String,
  private val subtitle: String?,
  private val enabled: Boolean
) {
  fun isEnabled(): Boolean {
    return enabled
  }

  fun getSubtitle(): String? {
    return subtitle
  }

  fun getImageUrl(): String? {
    return imageUrl
  }
}
