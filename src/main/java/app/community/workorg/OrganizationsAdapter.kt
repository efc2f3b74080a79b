package app.community.workorg

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ResourceIds
import app.util2.DimensionUtils
import app.util2.loadGlideUrl
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import typetoken.a0_2
import typetoken.i_2
import typetoken.w_2
import app.ui.holder.b_2
import app.ui.holder.d_2

class OrganizationsAdapter(context: Context) : b_2<PaginationItem, d_2>(R.layout.organizations_line){

  private val photoApi: IPhotoApi by i_2.a(App.appContext, a0_2.b(PhotoApiTypeToken()), null)


  /**
   * Builds a full-width button, converting its margins from dp to pixels, and passes it to h.
   * Tapping it opens support with the want_new_company topic.
   */
  init {
    MaterialButton(context).apply {
      text = context.getString(R.string.didnt_find_org_question)
      cornerRadius = DimensionUtils.dpToPx(context, 22)
      val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        topMargin = DimensionUtils.dpToPx(context, 28)
        bottomMargin = DimensionUtils.dpToPx(context, 18)
        marginStart = DimensionUtils.dpToPx(context, 16)
        marginEnd = DimensionUtils.dpToPx(context, 16)
      }
      setLayoutParams(layoutParams)
      setOnClickListener {
        onAddCompanyClick(context, it)
      }
    }.also {
      h(it)
    }
  }

  private fun onAddCompanyClick(context: Context, it: View?) {
    DimensionUtils.openFreshchatSupport(context, "want_new_company")
  }

  override fun q(helper: d_2, item: PaginationItem) {
    // Every item bound here must be a Community, or the cast throws.
    val cmp = item as Community
    helper.n(R.id.organization_title, cmp.title)
    if (cmp.logoId!=null) {
      // logoId is read again here and is not smart-cast, so !! repeats the null check above.
      val logoLink = photoApi.getImageLink(cmp.logoId!!)
      helper.itemView.findViewById<CircleImageView>(ResourceIds.organizaion_image).run {
        // Glide.with(view) ties the request to the screen that holds this row.
        Glide.with(helper.itemView.findViewById<TextView>(ResourceIds.organization_title))
          .loadGlideUrl(logoLink)
          .x0(this)
      }
    } else {
      // Without this, a recycled row would keep the previous organization's logo.
      helper.k(R.id.organizaion_image, R.drawable.ic_organization_ph)
    }
  }

  /**
   * The subclass keeps IPhotoApi as a runtime type argument for the lookup above.
   */
  internal class PhotoApiTypeToken: w_2<IPhotoApi>()
}
