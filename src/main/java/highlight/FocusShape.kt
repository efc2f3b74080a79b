/*
 * Lists the two outlines the overlay can draw around a target: circle or rounded rectangle.
 */
package highlight

enum class FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE,
}
