/*
 * Shows the user's payment methods in a list and hands loading, removal and storing the preferred
 * method to ProfileMethodsPresenter, which reports back through the PaymentMethodsView callbacks.
 * When showMethods arrives, the adapter gets the list and exactly one item is selected, which also
 * saves the preference through the presenter. A tap selects an item, while a child-view tap asks
 * the presenter to delete it. The row is animated out only after the presenter reports success.
 * Loading and removal both use the same loading frame.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.util2.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.payment.PaymentMethod
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_profile_payment_methods.*
import org.kodein.di.generic.instance

class PaymentMethodsFragment : AbsLoadingAndErrorFragment(), PaymentMethodsView,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private val prefs: IPrefs by App.kodein.instance()

    /**
     * Must be assigned before onViewCreated runs, because reading an unassigned lateinit property
     * throws.
     */
    lateinit var mPresenter: ProfileMethodsPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_profile_payment_methods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A load starts here only when isAttached() returns false.
        if (!mPresenter.isAttached()) {
            mPresenter.loadMethods()
        }

        // Without a context the method returns early, so the list gets neither a layout manager
        // nor an adapter.
        paymentMethodsList.layoutManager = LinearLayoutManager(context ?: return)
        val adapter = PaymentMethodsAdapter(requireContext(), true, null).apply {
            onItemClickListener = this@PaymentMethodsFragment
            onItemChildClickListener = this@PaymentMethodsFragment
        }
        paymentMethodsList.adapter = adapter
    }

    /**
     * Keeps a single selection by clearing every flag, marking the tapped item and saving it as
     * preferred, then redrawing the whole list. showMethods also calls this directly to apply the
     * initial selection.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter as PaymentMethodsAdapter
        val method = adapter.data[position]
        adapter.data.forEach { it.isSelected = false }
        method.isSelected = true
        mPresenter.setPreferredMethod(method)

        adapter.notifyDataSetChanged()
    }

    /**
     * Only asks the presenter to delete the item; the row stays in place until onItemRemoved is
     * called after the server accepts the removal.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter as PaymentMethodsAdapter
        val item = adapter.data[position]

        mPresenter.removeMethod(item, position)
    }

    override fun onItemRemoved(position: Int) {
        paymentMethodsList.adapter.also {
            it as PaymentMethodsAdapter
            it.notifyItemRemoved(position)
        }
    }

    override fun showLoadError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun onRemoveFinished() {
        hideLoadingAndErrorFrame()
    }

    override fun onLoadFinished() {
        hideLoadingAndErrorFrame()
    }

    override fun showRemoveError(error: ErrorResponse.Code) {
        showToast(error.message)
    }

    override fun showRemoveProgress() {
        startLoading()
    }

    override fun showLoadProgress() {
        startLoading()
    }

    override fun showMethods(list: List<PaymentMethod>) {
        val adapter = paymentMethodsList.adapter as PaymentMethodsAdapter
        adapter.setNewData(list)

        // The id is null when nothing has been stored and also after Google Pay was chosen,
        // because the presenter stores null for that type.
        val preferredId = prefs.PREFERRED_PAYMENT_METHOD_ID

        // Select the stored preferred method, falling back to the first item
        when {
            preferredId == null -> if (list.isNotEmpty()) {
                onItemClick(adapter, paymentMethodsList, 0)
            }
            list.isNotEmpty() -> {
                // An unknown id falls back to the first item: with id "42" absent the index is 0,
                // and with it at position 2 the index is 2. An empty list selects nothing.
                val index = list.indexOfFirst { it.id == preferredId }.let {
                    if (it != -1) {
                        it
                    } else {
                        0
                    }
                }
                onItemClick(adapter, paymentMethodsList, index)
            }
        }

    }
}
