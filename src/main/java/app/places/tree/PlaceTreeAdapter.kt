/*
 * Binds place-tree levels into list rows with two layouts chosen by each item's type, showing the
 * title and a photo. convert first puts the placeholder drawable into place_image. Then, when the
 * level has an imageId, it loads that image's link from the injected IPhotoApi over it.
 */
package app.places.tree

import android.content.Context
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.PlaceTreeLevel
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.place_tree_level_row.view.*
import org.kodein.di.generic.instance
import app.util2.loadGlideUrl
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlaceTreeAdapter(
    context: Context
) : BaseMultiItemQuickAdapter<PaginationItem, BaseViewHolder>(
    emptyList()
) {

    /**
     * Resolved from App.kodein on first use, not at construction.
     */
    private val photoApi: IPhotoApi by App.kodein.instance()

    init {
        mContext = context

        // item type 0 is a group level, 1 is a leaf level
        addItemType(
            0,
            R.layout.place_tree_level_group_row
        )
        addItemType(
            1,
            R.layout.place_tree_level_row
        )
    }

    override fun convert(
        helper: BaseViewHolder,
        item: PaginationItem
    ) {
        item as PlaceTreeLevel

        helper.setText(
            R.id.service_name,
            item.title
        )

        // Loaded on every bind so a recycled row never keeps the previous level's photo when this
        // level has no imageId.
        Glide.with(
            helper.itemView.place_image
        )
            .load(R.drawable.ic_place_ph)
            .into(
                helper.itemView.place_image
            )

        if (item.imageId != null) {
            Glide.with(
                helper.itemView.place_image
            )
                .loadGlideUrl(
                    photoApi.getImageLink(
                        item.imageId
                    )
                )
                .into(
                    helper.itemView.place_image
                )

        }

    }

}
