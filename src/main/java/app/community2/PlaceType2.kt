/*
 * The order of the values sets page positions in PlacesPagerAdapter, so reordering them swaps the
 * tabs.
 */
package app.community2

/**
 * Tabs of the places screen, in page order.
 */
enum class PlaceType2 {
    PLACES,
    MY_PLACES
}
