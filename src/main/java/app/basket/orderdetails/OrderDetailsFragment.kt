/*
 * Shows the checkout step for one basket: item count and total, order fields for delivery or
 * preorder, image fields and the submit button. The fragment is the view for
 * BasketOrderDetailsPresenter. The presenter calls the show/hide methods, and the fragment passes
 * user actions back through setDelivery, uploadImage and createOrder. Field values live in
 * mPresenter.fieldValues, which both rendering and image removal use. mPresenter must be assigned
 * before onCreateView, and basketKey is set in onViewCreated. The chosen tab is kept in
 * selectedTabPosition and saved and restored with instance state.
 */
package app.basket.orderdetails

import app.router.AnalyticsRouter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import app.orders.BasketScreen
import app.orders.PayScreen
import app.orders.Payment3dsScreen
import app.orders.adapter.UserRoles
import app.products.BasketKeyProvider
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.fields.Field
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.dorsatix.android.data.localstorage.IDatabase
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock
import com.dorsatix.android.data.model.order.Order
import com.dorsatix.android.extensions.views.SaleContractLineView
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.BottomDialogFragment
import com.dorsatix.android.layers.additionalfields.ImageSquare
import com.dorsatix.android.layers.orders.PreorderAddressLine
import com.dorsatix.android.layers.servicedetail.OfferTermsView
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import fields.presenter.FieldSelection
import java.io.File
import org.kodein.di.generic.instance
import pl.aprilapps.easyimage.DefaultCallback
import pl.aprilapps.easyimage.EasyImage
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import app.util2.showToast as toastError

class OrderDetailsFragment :
        AbsLoadingAndErrorFragment(),
        BasketOrderDetailsView, BasketKeyProvider,
        View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Tab index: 0 is delivery and 1 is preorder. It is restored from saved state and read by
     * showFields to pick the starting tab.
     */
    private var selectedTabPosition = 0

    lateinit var mPresenter: BasketOrderDetailsPresenter

    /**
     * Tag of the ImageSquare whose add button opened the pick menu. It is set in onClick, before
     * the user picks camera or gallery, and openCamera/openGallery find the view by it.
     */
    private var pendingImageTag: String? = null

    /**
     * Read from the "BASKET_KEY_EXTRA" argument in onViewCreated; reading it earlier throws
     * because it is lateinit.
     */
    override lateinit var basketKey: String

    /**
     * Resolved lazily from App.kodein; used here only to store a selected geocode as a search
     * place.
     */
    private val database: IDatabase by App.kodein.instance()

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }

    /**
     * INVISIBLE keeps the submit button's layout space. hideLoading does not show it again; only
     * hideOrderLoading and showFields make it visible.
     */
    override fun showLoading() {
        showLoadingFrame()
        view?.findViewById<View>(R.id.submitBtn)!!.visibility = View.INVISIBLE
    }

    override fun showOrderLoading() {
        view?.findViewById<View>(R.id.submitBtn)!!.visibility = View.INVISIBLE
        showLoadingFrame()
    }

    override fun hideOrderLoading() {
        view?.findViewById<View>(R.id.submitBtn)!!.visibility = View.VISIBLE
        hideLoadingAndErrorFrame()
    }

    override fun showError(error: ErrorResponse.Code, fieldId: String) {
        FieldSelection.showFieldError(view, fieldId, error, this)
    }

    override fun showLoadError(error: ErrorResponse.Code) {
        showErrorFrame(error)
    }

    /**
     * Updates the field view and also records the geocode in the database with the flag set to
     * true.
     */
    override fun showGeoSelected(geoCode: GeoCodeMock, fieldId: String, value: String, isDelivery: Boolean, to: String?) {
        FieldSelection.showGeoSelected(view, fieldId, value, isDelivery, to)
        database.putSearchPlace(geoCode, true)
    }

    /**
     * Field views are tagged with their field id. Only an AppCompatEditText gets an inline error;
     * any other view, or no matching view, falls back to a toast.
     */
    override fun showValidationError(error: ValidationErrorResponse.ValidationErrorResult) {
        val targetView = view?.findViewWithTag<View>(error.field)
        if (targetView is AppCompatEditText) {
            targetView.error = error.message
        } else {
            toastError(error.message)
        }
    }

    /**
     * Recomputes the header from the basket: with 3 items, the plural form for 3 is chosen and
     * filled with "3". The submit button is enabled only while the total is above 0, so an empty
     * or zero-total basket cannot be submitted.
     */
    @SuppressLint("SetTextI18n")
    override fun reload() {
        view?.findViewById<TextView>(R.id.positions)!!.let {
            it.text = String.format(
                    resources.getQuantityString(R.plurals.s_items,
                            getBasket().size()), getBasket().size().toString())
        }
        view?.findViewById<TextView>(R.id.total)!!.let {
            it.text = getBasket().formatTotal()
        }
        view?.findViewById<View>(R.id.submitBtn)!!.isEnabled = getBasket().getTotal() > 0
    }

    override fun showImageUploaded(imageId: String, fieldId: String) {
        FieldSelection.showImageUploaded(view, fieldId, imageId, this)
    }

    override fun showUploadStarted(fieldId: String) {
        FieldSelection.showUploadStarted(view, fieldId, this)
    }

    override fun showLevelSelected(fieldId: String, value: String) {
        FieldSelection.showLevelSelected(view, fieldId, value)
    }

    override fun showBasketSelected(fieldId: String) {
        FieldSelection.showBasketSelected(view, fieldId)
    }

    override fun showOrderError(error: ErrorResponse.Code) {
        toastError(error.message)
    }

    override fun hideProgress(fieldId: String) {
    }

    /**
     * Called once fields are loaded. It shows the submit button, binds the provider's sale
     * contract and wires the delivery/preorder tabs that decide which fields are rendered.
     */
    override fun showFields(fields: Array<Field>) {
        view?.findViewById<View>(R.id.submitBtn)!!.visibility = View.VISIBLE
        view?.findViewById<SaleContractLineView>(R.id.orderLineSaleContract)!!.bindContract(getBasket().getProvider().saleContract, 15)

        view?.findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            // Forwarding reselection matters for the first render: if tab 0 is already selected,
            // select() below only fires onTabReselected, and this still renders the fields.
            override fun onTabReselected(tab: TabLayout.Tab) {
                onTabSelected(tab)
            }

            override fun onTabSelected(selectedTab: TabLayout.Tab) {
                val withDelivery = getBasket().getProvider().withDelivery
                // If the provider offers no delivery, selecting tab 0 shows a toast and switches
                // to tab 1. That select() fires this listener again, which renders the preorder
                // fields, so this pass returns early.
                if (!withDelivery && view?.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition == 0) {
                    val text = getString(R.string.with_delivery_false)
                    activity?.let {
                        val toast = Toast.makeText(
                                it,
                                text,
                                Toast.LENGTH_LONG
                        )
                        toast.show()
                    }
                    view?.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select()
                    selectedTabPosition = view?.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition;
                    return
                }
                if (view?.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition == 0) {
                    mPresenter.setDelivery(true)
                    // Delivery tab: fields with no context are shown, and fields with a context
                    // are shown only when visibleOnDelivery() is true.
                    FieldSelection.renderFields(fields.filter {
                        it.context?.visibleOnDelivery() ?: true
                    }.toTypedArray(),
                            view?.findViewById(R.id.fields_layout)!!, mPresenter.fieldValues, this@OrderDetailsFragment,
                            getBasket().getProvider().serviceBasketId!!, getBasket().getProvider(),
                            mPresenter, mPresenter, mPresenter)
                }
                else if (!getBasket().getProvider().withPreorder && view?.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition == 1) {
                    val text = getString(R.string.with_preorder_false)
                    activity?.let {
                        val toast = Toast.makeText(
                                it,
                                text,
                                Toast.LENGTH_LONG
                        )
                        toast.show()
                    }
                    view?.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(0)!!.select()
                    selectedTabPosition = view?.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition;
                    return
                }
                else if (view?.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition == 1) {
                    mPresenter.setDelivery(false)
                    FieldSelection.renderFields(fields.filter {
                        // Preorder tab: a field with no context gives !(false), so it is shown
                        // here too. Context-less fields therefore appear on both tabs, while
                        // fields visible on delivery are hidden here.
                        !(it.context?.visibleOnDelivery() ?: false)
                    }.toTypedArray(), view?.findViewById(R.id.fields_layout)!!, mPresenter.fieldValues, this@OrderDetailsFragment,
                            getBasket().getProvider().serviceBasketId!!, getBasket().getProvider(),
                            mPresenter, mPresenter, mPresenter)
                    // With no context, the method returns before adding the address line and
                    // before selectedTabPosition is updated.
                    val ctx = context ?: return
                    val line = PreorderAddressLine(ctx);
                    line.setupView(getBasket().getProvider());
                    // Added after renderFields at index 0, so the preorder address line sits above
                    // the rendered fields.
                    view?.findViewById<LinearLayout>(R.id.fields_layout)!!.addView(line, 0);
                }

                // Kept so onSaveInstanceState and a later showFields can restore the same tab.
                selectedTabPosition = view?.findViewById<TabLayout>(R.id.tabLayout)!!.selectedTabPosition;
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        // A saved preorder tab is restored only if the provider still allows preorder; otherwise
        // tab 0 is chosen. Either select() triggers the listener, which renders the fields.
        if (getBasket().getProvider().withPreorder && selectedTabPosition == 1){
            view?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1)!!.select()
        } else {
            view?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)!!.select()
        }

        // The tab bar is hidden when either mode is unavailable; the listener's redirects then
        // keep the allowed tab.
        if (!getBasket().getProvider().withDelivery || !getBasket().getProvider().withPreorder) {
            view?.findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.GONE;
        }
    }

    /**
     * EasyPermissions calls this method again after the grant for request code 41344, the same
     * code passed to requestPermissions below. The ImageSquare's view id goes to EasyImage as the
     * type tag, and onActivityResult uses it to find the view again. If no view carries
     * pendingImageTag, nothing opens.
     */
    @AfterPermissionGranted(41344)
    private fun openCamera() {
        val permissions = arrayOf(android.Manifest.permission.CAMERA)
        activity?.let { ctx ->
            if (EasyPermissions.hasPermissions(ctx, *permissions)) {
                val imageView =
                        view?.findViewWithTag<ImageSquare>(pendingImageTag)
                        ?: return
                EasyImage.openCamera(this, imageView.id)
            }
            else {
                EasyPermissions.requestPermissions(
                        this@OrderDetailsFragment,
                        getString(R.string.camera_permission_request),
                        41344,
                        *permissions
                )
            }
        }
    }
    /**
     * Same flow as openCamera, but it requests read and write storage under code 41343.
     */
    @AfterPermissionGranted(41343)
    private fun openGallery() {
        val permissions = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity?.let { ctx ->
            if (EasyPermissions.hasPermissions(ctx, *permissions)) {
                val imageView =
                        view?.findViewWithTag<ImageSquare>(pendingImageTag)
                        ?: return
                EasyImage.openGallery(this, imageView.id)
            }
            else {
                EasyPermissions.requestPermissions(
                        this@OrderDetailsFragment,
                        getString(R.string.gallery_permission_request),
                        41343,
                        *permissions
                )
            }
        }
    }

    /**
     * EasyImage gives back the ImageSquare id as typeTag. Only the first picked file is uploaded,
     * with the view's tag as the field id. Picker errors are ignored, and if the view is gone
     * nothing is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        EasyImage.handleActivityResult(
                requestCode, resultCode, data, activity,
                object : DefaultCallback() {
                    override fun onImagesPicked(
                            imageFiles: List<File>,
                            source: EasyImage.ImageSource?,
                            typeTag: Int
                    ) {
                        val imageView = view
                                ?.findViewById<ImageSquare>(typeTag)
                                ?: return
                        mPresenter.uploadImage(imageFiles.first(), imageView.tag as String)
                    }

                    override fun onImagePickerError(
                            e: Exception,
                            source: EasyImage.ImageSource,
                            typeTag: Int
                    ) {

                    }
                }
        )
    }

    /**
     * Clicks come from children of an ImageSquare. An empty square opens the camera/gallery menu.
     * A square that is loading, showing an image or in error is cleared instead: its value is
     * removed from the presenter's fieldValues and the add button comes back.
     */
    override fun onClick(v: View) {
        val parent = v.parent
        if (parent is ImageSquare) {
            when (parent.state) {
                ImageSquare.ImageState.NONE -> {
                    val ctx = parent.context ?: return
                    val popup = PopupMenu(ctx, parent)
                    popup.setOnMenuItemClickListener(this)
                    popup.inflate(R.menu.avatar_pick_from_menu)
                    popup.show()
                    pendingImageTag = parent.tag as String
                }
                ImageSquare.ImageState.LOADING,
                ImageSquare.ImageState.IMAGE,
                ImageSquare.ImageState.ERROR -> {
                    val values = mPresenter.fieldValues
                    values.remove(parent.tag as String)
                    parent.showAddButton(this)
                }
            }
        }
    }

    /**
     * Returns true for every item, so any menu click counts as handled, even an unknown id.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.from_camera -> {
                openCamera()
            }
            R.id.from_gallery -> {
                openGallery()
            }
        }
        return true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // mPresenter must be assigned before this point, since it is lateinit. The arguments are
        // synced before inflation, so the presenter knows the basket key before any load.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_products_order_details, container, false)
    }

    /**
     * FieldSelection.cache is held outside this fragment, so it is cleared when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        FieldSelection.cache.clear()
    }

    /**
     * Saved under the same key that onViewCreated reads back into selectedTabPosition.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (view?.findViewById<TabLayout>(R.id.tabLayout))?.let { tabLayout ->
            outState.putInt("SELECTED_TAB_POSITION_EXTRA", tabLayout.selectedTabPosition)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment's arguments must hold "BASKET_KEY_EXTRA"; the !! throws if the arguments or
        // the key are missing.
        basketKey = arguments!!.getString("BASKET_KEY_EXTRA")!!
        // Loading runs only when the presenter reports it is not attached; an attached presenter
        // is not asked to reload.
        if (!mPresenter.isAttached()) {
            mPresenter.reloadData()
            mPresenter.loadSystemServices()
        }

        view.findViewById<ConstraintLayout>(R.id.basketBtn).let {
            it.setOnClickListener {
                router.navigateTo(BasketScreen(basketKey, null, null, null))
            }
        }
        view.findViewById<MaterialButton>(R.id.submitBtn).let {
            it.setOnClickListener {
                mPresenter.createOrder()
            }
        }

        view.findViewById<OfferTermsView>(R.id.termsLayout).setupView(getBasket().getProvider().id)

        // Restored here, before the presenter's showFields call reads it to choose the starting
        // tab.
        savedInstanceState?.let {
            selectedTabPosition = it.getInt("SELECTED_TAB_POSITION_EXTRA", 0)
        }

        // With a provider category, the tabs are rebuilt with category titles. Delivery is added
        // first and preorder second, matching the positions 0 and 1 that the tab listener checks.
        getBasket().getProvider().providerCategory?.let {
            view.findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
            view.findViewById<TabLayout>(R.id.tabLayout).let { tl ->
                tl.addTab(tl.newTab().apply { text = it.titleForDelivery() })
            }
            view.findViewById<TabLayout>(R.id.tabLayout).let { tl ->
                tl.addTab(tl.newTab().apply { text = it.titleForPreorder() })
            }
        }
    }

    /**
     * Promos are reset first. If the order's state has an action with code "pay", the user goes to
     * PayScreen. A null state or null actions counts as false through == true, and that path
     * dismisses any bottom dialog, clears the detail anchor and opens Payment3dsScreen as the
     * customer.
     */
    override fun showOrderCreated(result: Order) {
        getBasket().resetPromos()

        val isPay = result.state?.actions?.any { it.code == "pay" } == true
        if (isPay) {
            router.navigateTo(PayScreen(result))
        } else {
            BottomDialogFragment.getInstance().get()?.dismiss()
            BottomDialogFragment.getInstance().get()?.onPause()
            router.clearAnchor(AnalyticsRouter.AnalyticsPage.PAGE_DETAIL_ANCHOR)
            router.navigateTo(
                Payment3dsScreen(
                    userRole = UserRoles.PayerType.CUSTOMER,
                    orderId = result.id
                ))
        }
    }

    companion object
}
