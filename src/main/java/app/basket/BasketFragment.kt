package app.basket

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
import products.ProductListAdapter
import app.products.WeightPickerPopup
import app.orders.ProductAccessoriesScreen

import fields.presenter.FieldSelection

import re.j_2

import q1.c_2

import y3.b_2

class BasketFragment : AbsLoadingAndErrorFragment(), BasketView, BasketKeyProvider,
    b_2.f_2 {

    override lateinit var basketKey: String

    lateinit var mPresenter: BasketPresenter

    private var router: FieldSelection.Listener? = null

    private var started: Boolean = false
    /**
     * Held weakly so a stale popup does not keep the fragment's context alive; a cleared reference
     * just skips the dismiss.
     */
    private var popupWindow = WeakReference<PopupWindow>(null)

    fun setRouter(router: FieldSelection.Listener?): BasketFragment {
        this.router = router
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is bound before the layout is inflated, so the router listener is in place
        // before any view callback.
        mPresenter.A(this)
        mPresenter.setListener(router)
        return inflater.inflate(R.layout.fragment_product_basket, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // An open weight picker is closed with the view so it does not outlive its anchor.
        popupWindow.get()?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        refreshBasket()
    }

    private fun refreshBasket() {
        with(basketProductsList.adapter as ProductListAdapter) {
            // Every refresh rebuilds the list, count and total from the current basket, so the
            // view matches edits made on other screens.
            s0(getBasket().getProducts().map { ProductListAdapter.Result(it, it.sectionId) })
            basketItemsCount.text =
                resources.getQuantityString(R.plurals.s_items, getBasket().count()).format(getBasket().count().toString())
            basketTotal.text = getBasket().formatTotal()
            // The save action is offered only for a confirmed basket bound to a field
            addBasketButtons(requireContext(), basketKey, if (started &&
                (arguments!!.getString("FIELD_ID_EXTRA") != null)) { _ ->
                mPresenter.updateBasket()
            } else null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The basket key must be set here before any click handler or refresh reads it; a missing
        // argument throws at once.
        basketKey = arguments!!.getString("BASKET_KEY_EXTRA")!!
        basketProductsList.layoutManager = LinearLayoutManager(context)
        basketProductsList.adapter = ProductListAdapter(false, basketKey).apply { t0(this@BasketFragment) }
        backButton.setOnClickListener { showDiscardDialog() }
    }


    override fun k0(adapter: b_2<*, *>?, view: View, position: Int) {
        // Positions that no longer map to a product are ignored.
        val product = (basketProductsList.adapter as ProductListAdapter).getItem(position)?.b
                as Product? ?: return
        // Looked up before the add or remove, so the popup gets the item as it stood when tapped.
        val items = getBasket().findItemsById(product.id)
        when (view.id) {
            R.id.product_add_btn               -> {
                getBasket().add(product)
                when {
                    product.hasAccessories -> getRouter().e(ProductAccessoriesScreen(product, true, basketKey!!))
                    product.weighted       -> {
                        // Only one weight picker is shown at a time; the previous one is closed
                        // before the new one opens.
                        popupWindow.get()?.dismiss()
                        popupWindow = WeakReference(
                                WeightPickerPopup.show(
                                        requireContext(),
                                        j_2.B(items).product,
                                        basketKey!!,
                                        view
                                )
                        )
                    }
                }
            }
            R.id.product_edit_btn              -> {
                getRouter().e(ProductAccessoriesScreen(product, true, basketKey!!))
            }
            R.id.product_remove_btn            -> {
                getBasket().removeProduct(product)
                // After a removal the picker reopens only while some weight of that product is
                // still in the basket.
                if (getBasket().getTotalCount(product) > 0.0f && product.weighted) {
                    popupWindow.get()?.dismiss()
                    popupWindow = WeakReference(
                            WeightPickerPopup.show(
                                    requireContext(),
                                    j_2.B(items).product,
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
        // Before the basket is confirmed, or without an order, back just leaves with no prompt.
        if (started && (arguments?.getString("ORDER_ID_EXTRA") != null)) {
            // A detached fragment skips the dialog.
            val context = context ?: return
            c_2(context)
                    .u(R.string.basket_updated_title)
                    .m(R.string.basket_updated_desc)
                    .r(R.string.save_basket) {
                        mPresenter.updateBasket()
                    }
                    .o(R.string.discard_save_basket) {
                        it.dismiss()
                        getRouter().d()
                    }
                    .show()
        } else getRouter().d()
    }

    override fun showLoading() {
        showLoadingFrame()
    }

    override fun hideLoading() {
        hideLoadingAndErrorFrame2()
    }

    override fun showError(error: ErrorResponse.Code) {
        // Retry repeats the save, the only request this screen sends.
        showErrorFrame(error, listener = { mPresenter.updateBasket() })
    }

    override fun onBasketConfirmed() {
        // Marks the basket as confirmed, which turns on the save action and the discard prompt.
        started = true
        refreshBasket()
    }

    override fun onBasketSaved() {
        getRouter().d()
    }

}
