/*
 * Binds a list row whose first child is a TextView and passes row clicks to the adapter by their
 * current position.
 */
package app.ui.list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

internal class ItemHolder(itemView: View, private val adapter: ItemAdapter) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    val itemText: TextView

    init {
        itemView.setOnClickListener(this)
        // Throws if the row root is not a ViewGroup whose first child is a TextView.
        itemText = (itemView as ViewGroup).getChildAt(0) as TextView
    }

    override fun onClick(v: View) {
        adapter.onItemClick(adapterPosition)
    }

}
