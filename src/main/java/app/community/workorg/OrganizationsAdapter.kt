/*
 * Binds paginated list items to organization rows, treating each item as a Community and showing
 * its title plus either a logo or a placeholder image. A logo's link comes from the photo API and
 * is loaded into the round image view through Glide. The constructor adds one footer button below
 * all rows for users who cannot find their organization.
 */
package app.community.workorg

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ResourceIds
import app.util2.dpToPx
import app.util2.openFreshchatSupport
import app.util2.loadGlideUrl
import com.bumptech.glide.Glide
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.TypeReference
import org.kodein.di.generic.instance
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrganizationsAdapter(context: Context) : BaseQuickAdapter<PaginationItem, BaseViewHolder>(R.layout.organizations_line){

  /**
   * Resolved from the app-wide Kodein container through property delegation, and read only when
   * binding a row whose logoId is non-null.
   */
  private val photoApi: IPhotoApi by App.kodein.instance()


  /**
   * Builds a full-width button, converting its margins from dp to pixels, and adds it as the list footer.
   * Tapping it opens support with the want_new_company topic.
   */
  init {
    MaterialButton(context).apply {
      text = context.getString(R.string.didnt_find_org_question)
      cornerRadius = context.dpToPx(22)
      val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        topMargin = context.dpToPx(28)
        bottomMargin = context.dpToPx(18)
        marginStart = context.dpToPx(16)
        marginEnd = context.dpToPx(16)
      }
      setLayoutParams(layoutParams)
      setOnClickListener {
        onAddCompanyClick(context, it)
      }
    }.also {
      addFooterView(it)
    }
  }

  private fun onAddCompanyClick(context: Context, it: View?) {
    context.openFreshchatSupport("want_new_company")
  }

  override fun convert(helper: BaseViewHolder, item: PaginationItem) {
    // Every item handed to this adapter must be a Community; any other PaginationItem type throws
    // ClassCastException here.
    val cmp = item as Community
    helper.setText(R.id.organization_title, cmp.title)
    if (cmp.logoId!=null) {
      val logoLink = photoApi.getImageLink(cmp.logoId!!)
      helper.itemView.findViewById<CircleImageView>(ResourceIds.organizaion_image).run {
        // Glide.with(View) ties the request to the host of that view, so the title view serves
        // only as that anchor while the image goes into the round view.
        Glide.with(helper.itemView.findViewById<TextView>(ResourceIds.organization_title))
          .loadGlideUrl(logoLink)
          .into(this)
      }
    } else {
      // Setting the placeholder on every logo-less row also replaces a logo left on a recycled
      // row.
      helper.setImageResource(R.id.organizaion_image, R.drawable.ic_organization_ph)
    }
  }

  internal class PhotoApiTypeToken: TypeReference<IPhotoApi>()
}
