/*
 * Binds ParticipantItem rows for the participants list. Header rows get a title. Member rows get
 * an avatar, name, admin label, subscribe button and birthday styling. Each item type is
 * registered with its layout in init, and ParticipantItem.getItemType picks the layout a row uses.
 * Subscribe button clicks come back through onItemChildClick, which calls the Listener according
 * to the user's subscribed flag. Rows are also handed to ViewAnimations when the adapter attaches
 * and as each row appears.
 */
package app.participants

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.profile.Profile
import com.dorsatix.android.extensions.views.SubscribeUnsubscribeListButton
import com.dorsatix.android.medsestry.R

import de.hdodenhof.circleimageview.CircleImageView

import app.resources.ResourceIds

import app.ui.views.ViewAnimations
import viewutils.setTextColorRes
import app.util2.dpToPx
import app.util2.loadGlideUrl

import org.kodein.di.generic.instance

class ParticipantsAdapter (context: Context, private val onSubscribeBtnClicked: Listener) :
        BaseMultiItemQuickAdapter<ParticipantItem, BaseViewHolder>(emptyList()), BaseQuickAdapter.OnItemChildClickListener {

    private val photoApi: IPhotoApi by App.kodein.instance()

    init {
        // convert reads mContext for strings, colors and dp conversion, so it is set here from the
        // constructor argument.
        mContext = context

        addItemType(ParticipantItem.ITEM, R.layout.place_participants_element)
        addItemType(ParticipantItem.HEADER_TYPE, R.layout.participants_list_header)

        // Routes clicks on child views registered with addOnClickListener to onItemChildClick
        // below.
        onItemChildClickListener = this
    }

    override fun convert(helper: BaseViewHolder, item: ParticipantItem) {
        if (item.header != null) {
            helper.setText(R.id.title, item.header)
        } else {
            val profile = item.member!!.user
            val avatarImage = helper.itemView.findViewById<CircleImageView>(ResourceIds.avatar)

            // Users with an avatarId load the image from the link IPhotoApi builds. All other
            // users get the placeholder drawable.
            if (profile.avatarId != null) {
                Glide.with(avatarImage)
                        .loadGlideUrl(photoApi.getImageLink(profile.avatarId!!))
                        .into(avatarImage)
            } else {
                Glide.with(avatarImage).load(R.drawable.ic_user_avatar_ph).into(avatarImage)
            }

            helper.setText(R.id.profile_name, profile.getFullName())

            // Non-admins get an empty string, so a reused row never keeps an earlier admin label.
            helper.setText(R.id.profile_meta, if (item.member!!.isAdmin) mContext.getString(R.string.administrator) else "")

            helper.setVisible(R.id.subscribe_pb, item.loading)
            helper.itemView.findViewById<SubscribeUnsubscribeListButton>(ResourceIds.subscribe_list_btn).setupView(item.member!!.user)

            // While item.loading is true, the button is made INVISIBLE and keeps its layout space,
            // with the progress bar shown in its place.
            if (item.loading) {
                helper.itemView.findViewById<SubscribeUnsubscribeListButton>(ResourceIds.subscribe_list_btn).visibility = View.INVISIBLE
            }

            helper.addOnClickListener(R.id.subscribe_list_btn)

            // Both branches set the border, birthday icon, background and text colors because row
            // views are reused. The else branch undoes the birthday styling a reused row may still
            // carry. dpToPx turns the 4 dp border into pixels.
            if (profile.wasBornToday()) {
                avatarImage.borderWidth = mContext.dpToPx(4)
                avatarImage.setBorderColor(ContextCompat.getColor(mContext, R.color.white))
                helper.itemView.findViewById<ImageView>(ResourceIds.birthday_icon).visibility = View.VISIBLE
                helper.itemView.findViewById<ConstraintLayout>(ResourceIds.item_layout).setBackgroundResource(R.drawable.birthday_in_list_bg)
                helper.itemView.findViewById<TextView>(ResourceIds.profile_name).setTextColorRes(R.color.white)
                helper.itemView.findViewById<TextView>(ResourceIds.profile_meta).setTextColorRes(R.color.white)
            } else {
                avatarImage.borderWidth = 0
                helper.itemView.findViewById<ImageView>(ResourceIds.birthday_icon).visibility = View.GONE
                helper.itemView.findViewById<ConstraintLayout>(ResourceIds.item_layout).background = null
                helper.itemView.findViewById<TextView>(ResourceIds.profile_name).setTextColorRes(R.color.place_members_line_name)
                helper.itemView.findViewById<TextView>(ResourceIds.profile_meta).setTextColorRes(R.color.place_members_line_meta)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)

        ViewAnimations.startAnimation(holder, this, 0)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.subscribe_list_btn -> {
                // position indexes the adapter data. A header row has no member, so the !! would
                // throw if a click ever came from one.
                val profile = data[position].member!!

                // The current subscribed flag picks the action: a subscribed user triggers
                // unsubscribe, and any other user triggers subscribe.
                if (profile.user.subscribed) {
                    onSubscribeBtnClicked.onUnsubscribeClick(profile.user)
                } else {
                    onSubscribeBtnClicked.onSubscribeClick(profile.user)
                }
            }
        }
    }

    /**
     * Implemented by both fragments, which pass the profile on to their presenter.
     */
    interface Listener {
        fun onUnsubscribeClick(user: Profile)
        fun onSubscribeClick(user: Profile)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        ViewAnimations.attach(recyclerView, this, 0)
    }

}
