/*
 * Shows one basket's products in a list with an item count and a total, and handles taps on each
 * row's add, edit and remove buttons. The basket key is read from the arguments in onViewCreated,
 * and the list and summary are rebuilt from getBasket() on every resume. The presenter gets the
 * arguments and listener in onCreateView and reports back through the BasketView callbacks. Once
 * onBasketConfirmed sets started, an order id argument turns on the save action and the
 * leave-confirmation dialog. Saving goes through mPresenter.updateBasket, and onBasketSaved closes
 * the screen.
 */
package app.basket

import com.arellomobile.mvp.presenter.InjectPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_product_basket.*

import app.products.BasketKeyProvider
import app.products.ProductListAdapter
import app.products.BasketProductsAdapter
import app.products.WeightPickerPopup
import app.orders.ProductAccessoriesScreen

import fields.presenter.FieldSelection

import com.afollestad.materialdialogs.MaterialDialog

import com.chad.library.adapter.base.BaseQuickAdapter

class BasketFragment : AbsLoadingAndErrorFragment(), BasketView, BasketKeyProvider,
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Set from the "BASKET_KEY_EXTRA" argument in onViewCreated, so reading it before then throws
     * because it is lateinit.
     */
    override lateinit var basketKey: String

    @InjectPresenter
    lateinit var mPresenter: BasketPresenter

    /**
     * Handed to the presenter in onCreateView, so setRouter only takes effect if it is called
     * before the view is created.
     */
    private var basketListener: FieldSelection.BasketSelectedCallback? = null

    /**
     * False until onBasketConfirmed. Together with an order id argument it enables the save action
     * and the dialog shown on leaving.
     */
    private var started: Boolean = false
    /**
     * Held weakly so the fragment does not keep a closed popup alive. Each new weight picker
     * dismisses the previous one, so at most one is shown.
     */
    private var popupWindow = WeakReference<PopupWindow>(null)

    /**
     * Returns this so it can be chained when the fragment is built.
     */
    fun setRouter(router: FieldSelection.BasketSelectedCallback?): BasketFragment {
        this.basketListener = router
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation, so the presenter has the arguments and listener before any view
        // callback can reach it.
        mPresenter.syncArguments(this)
        mPresenter.setListener(basketListener)
        return inflater.inflate(R.layout.fragment_product_basket, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a weight picker that is still open so it does not outlive the fragment's views.
        popupWindow.get()?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on each resume makes the list match the basket's current state after coming
        // back from a screen opened here.
        refreshBasket()
    }

    private fun refreshBasket() {
        with(basketProductsList.adapter as ProductListAdapter) {
            // Each product becomes one row tagged with its sectionId.
            setNewData(getBasket().getProducts().map { BasketProductsAdapter.ProductItem(it, it.sectionId) })
            // With 3 items, the plural form for 3 is chosen and "3" is filled into its format
            // placeholder.
            basketItemsCount.text =
                resources.getQuantityString(R.plurals.s_items, getBasket().size()).format(getBasket().size().toString())
            basketTotal.text = getBasket().formatTotal()
            // The save action is offered only for a confirmed basket of an opened order
            addBasketButtons(requireContext(), basketKey, if (started &&
                (arguments!!.getString("ORDER_ID_EXTRA") != null)) { _ ->
                mPresenter.updateBasket()
            } else null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment was created without a basket key argument.
        basketKey = arguments!!.getString("BASKET_KEY_EXTRA")!!
        basketProductsList.layoutManager = LinearLayoutManager(context)
        // Registering the fragment as the child click listener routes the row buttons to
        // onItemChildClick.
        basketProductsList.adapter = ProductListAdapter(false, basketKey).apply { setOnItemChildClickListener(this@BasketFragment) }
        // Back goes through showDiscardDialog instead of exiting directly.
        backButton.setOnClickListener { showDiscardDialog() }
    }


    /**
     * Rows whose item carries no Product are ignored by the early return.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val product = (basketProductsList.adapter as ProductListAdapter).getItem(position)?.t
                as Product? ?: return
        // The weight picker below edits the product of the first entry with this id.
        val items = getBasket().findItemsById(product.id)
        when (view.id) {
            R.id.product_add_btn               -> {
                // The product is added first, then a follow-up runs. Accessories take precedence
                // over weighing when both flags are set, and a plain product gets no follow-up.
                getBasket().add(product)
                when {
                    product.hasAccessories -> router.navigateTo(ProductAccessoriesScreen(product, true, basketKey!!))
                    product.weighted       -> {
                        // The old popup is closed before a new one is anchored to the tapped
                        // button.
                        popupWindow.get()?.dismiss()
                        popupWindow = WeakReference(
                                WeightPickerPopup.show(
                                        requireContext(),
                                        items.first().product,
                                        basketKey!!,
                                        view
                                )
                        )
                    }
                }
            }
            R.id.product_edit_btn              -> {
                // Opens the same accessory screen as adding does, with the same flag.
                router.navigateTo(ProductAccessoriesScreen(product, true, basketKey!!))
            }
            R.id.product_remove_btn            -> {
                getBasket().removeProduct(product)
                // The picker reopens only if some of the weighted product remains, so 0.5 left
                // opens it and 0.0 does not.
                if (getBasket().getTotalCount(product) > 0.0f && product.weighted) {
                    popupWindow.get()?.dismiss()
                    popupWindow = WeakReference(
                            WeightPickerPopup.show(
                                    requireContext(),
                                    items.first().product,
                                    basketKey!!,
                                    view
                            )
                    )
                }
            }
        }
    }


    // An opened order's basket asks whether to keep the changes before leaving
    private fun showDiscardDialog() {
        // Same condition as the save action in refreshBasket. Otherwise the screen exits at once,
        // and nothing happens if the fragment has no context.
        if (started && (arguments?.getString("ORDER_ID_EXTRA") != null)) {
            val context = context ?: return
            MaterialDialog(context)
                    .title(R.string.basket_updated_title)
                    .message(R.string.basket_updated_desc)
                    .positiveButton(R.string.save_basket) {
                        // Leaving after a save is done in onBasketSaved, not here.
                        mPresenter.updateBasket()
                    }
                    .negativeButton(R.string.discard_save_basket) {
                        // Discarding leaves without saving.
                        it.dismiss()
                        router.exit()
                    }
                    .show()
        } else router.exit()
    }

    override fun showLoading() {
        showLoadingFrame()
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame()
    }

    override fun showError(error: ErrorResponse.Code) {
        // The retry action on the error frame repeats the save.
        showErrorFrame(error, funcOnReply = { mPresenter.updateBasket() })
    }

    override fun onBasketConfirmed() {
        // Set before the refresh so the rebuilt buttons include the save action.
        started = true
        refreshBasket()
    }

    override fun onBasketSaved() {
        // Closes the screen once the presenter reports the basket saved.
        router.exit()
    }

}
