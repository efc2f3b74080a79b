/*
 * Builds a card whose header row collapses and expands the rows below it. The init inflates a
 * shared layout into the card. Subclasses call setupView, which strips the content container back
 * to its first child, tags that header with a Boolean and wires its clicks to toggleExpanded.
 * autoExpand reuses the same path through a simulated click. setupView must run before autoExpand
 * or any header click, since both cast the tag to Boolean.
 */
package com.dorsatix.android.layers.cards

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.dorsatix.android.medsestry.R
import app.resources.ResourceIds

abstract class HeaderCardView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

  init {
    LayoutInflater.from(context).inflate(R.layout.header_card_view, this)
    // Full width and wrapped height; a parent may replace these params when it adds the card.
    layoutParams = FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
  }

  companion object {

    /**
     * Goes through the header's own click listener, so the arrow and the rows change together.
     */
    private fun expandIfCollapsed(v: View?) {
      if (v == null) {
        return
      }
      // A true flag means the rows after the header are hidden.
      val collapsed = v.tag as Boolean
      if (collapsed) {
        // This runs the listener set in setupView, which flips the tag to false and shows the
        // rows.
        v.callOnClick()
      }
    }

    private fun toggleExpanded(headerCardView: HeaderCardView, v: View) {
      // Example: a header tagged false becomes true, so the arrow turns to 180 degrees and every
      // child from index 1 onward goes GONE; a second click reverses both.
      var expanded = v.tag as Boolean
      v.tag = !expanded
      expanded = v.tag as Boolean
      headerCardView.findViewById<ImageView>(ResourceIds.expand_arrow).rotation =
        (if (expanded) 180 else 0).toFloat()
      val container = headerCardView.findViewById<LinearLayout>(ResourceIds.content_container)
      for (i in 1 until container.childCount) {
        container.getChildAt(i).visibility = if (expanded) View.GONE else View.VISIBLE
      }
    }
  }

  fun autoExpand() {
    val container = findViewById<LinearLayout>(ResourceIds.content_container)
    val v = container.getChildAt(0)
    // Posted so the check runs after the current message, by which time a subclass has finished
    // setupView.
    v.post { expandIfCollapsed(v) }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // These card styles are reapplied on every draw, after super.onDraw has already painted.
    setCardBackgroundColor(ContextCompat.getColor(context, R.color.place_card_bg))
    preventCornerOverlap = false
    useCompatPadding = true
    radius = 6f
    // The elevation property exists only from API 21.
    if (Build.VERSION.SDK_INT >= 21) {
      elevation = 0f
    }
  }

  fun setIcon(iconRes: Int) {
    findViewById<ImageView>(ResourceIds.header_icon).visibility = View.VISIBLE
    findViewById<ImageView>(ResourceIds.header_icon).setImageResource(iconRes)
  }

  open fun setupView(any: Any) {
    visibility = View.VISIBLE
    val container = findViewById<LinearLayout>(ResourceIds.content_container)
    // keep only the header row before the content is rebuilt
    val header = container.getChildAt(0)
    container.removeAllViews()
    container.addView(header)
    // false marks the card as open, so rows that a subclass adds afterwards start visible.
    header.tag = false
    val transition = LayoutTransition()
    // With CHANGE_APPEARING off, siblings do not animate their shift when a row appears; the other
    // transition types stay on.
    transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING)
    container.layoutTransition = transition
    header.setOnClickListener { v -> toggleExpanded(this, v) }
  }
}
