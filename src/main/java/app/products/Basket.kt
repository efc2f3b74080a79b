/*
 * Holds the products a customer has picked from one provider. Each entry wraps a product, a flag
 * for whether its promo price applies, and its accessories. add, removeItem, removeProduct,
 * setCount and the accessory methods change the contents and then post PRODUCTS_IN_BASKET_UPDATED
 * on EventBus. Weighted products are kept as one entry whose count rises and falls, while other
 * products get one entry per add. Totals are product prices plus accessory prices, rounded to
 * whole units.
 */
package app.products

import com.dorsatix.android.data.crabapi.products.Product
import com.dorsatix.android.data.crabapi.products.ProductAccessory
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.layers.EventBus
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

class Basket(@get:JvmName("provider") val provider: Provider) {
    fun getProvider(): Provider = provider

    /**
     * One basket entry; promoApplied decides which product price getPrice asks for.
     */
    class BasketItem(val product: Product, private var promoApplied: Boolean) {
        /**
         * Gson reads and writes this list under the name "parts".
         */
        @SerializedName("parts")
        private val accessories = ArrayList<ProductAccessory>()

        fun addAccessory(productAccessory: ProductAccessory) {
            accessories.add(productAccessory)
            EventBus.notifyAction(EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED)
        }

        /**
         * Returns a snapshot, so callers cannot change the entry's accessories through it.
         */
        fun getAccessories(): List<ProductAccessory> {
            return accessories.toList()
        }

        /**
         * The id must be present: with no match indexOfFirst gives -1 and removeAt throws. Only
         * the first matching accessory is removed.
         */
        fun removeAccessory(accessoryId: String) {
            accessories.removeAt(accessories.indexOfFirst {
                it.id == accessoryId
            })
            EventBus.notifyAction(EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED)
        }

        fun hasAccessory(accessoryId: String): Boolean {
            return accessories.any {
                it.id == accessoryId
            }
        }

        /**
         * Clears the entry's own flag and also tells the product to drop its promo.
         */
        fun removePromo() {
            promoApplied = false
            product.removePromo()
        }

        /**
         * Each part is rounded on its own; e.g. a price of 10.6 with accessories of 2.4 and 2.4
         * gives 11 + 2 + 2 = 15. A null product price counts as 0.
         */
        fun getPrice(): Int {
            return (product.getProductPrice(promoApplied)?.roundToInt() ?: 0) +
                    accessories.sumBy { it.originalPrice.roundToInt() }
        }

        fun getAccessoriesPrice(): Int {
            return accessories.sumBy { it.originalPrice.roundToInt() }
        }

        fun isPromo(): Boolean {
            return promoApplied
        }
    }

    /**
     * Entries in the order they were added.
     */
    private val items = ArrayList<BasketItem>()

    /**
     * Set by BasketRegistry.register; reading it before registration throws.
     */
    lateinit var basketSource: BasketRegistry.BasketSource

    fun add(_product: Product) {
        val product = _product.copy()
        // The promo price applies only if the product has one and no entry with the same id
        // already uses it. For example, adding the same promo product twice gives the promo to the
        // first entry only.
        val isPromo = if (product.pricePromo != null) {
            //TODO: It is possible to add non promo item and then add promo item
            !items
                .filter { it.product.id == product.id }
                .any { it.isPromo() }
        } else {
            false
        }
        val item = BasketItem(product, isPromo)

        // For a weighted product that is already in the basket, the new item is dropped and the
        // existing entry's count is raised instead.
        if (product.weighted) {
            val existingProduct = items.firstOrNull {
                it.product.id == product.id
            }
            if (existingProduct != null) {
                existingProduct.product.incrementCount()
            } else {
                items.add(item)
            }
        } else {
            items.add(item)
        }
        EventBus.notifyAction(EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED)
    }

    /**
     * Unlike the other changes, this posts no EventBus update.
     */
    fun clear() {
        items.clear()
    }

    fun size(): Int {
        return items.size
    }

    /**
     * Keeps one product per id, taken from the first entry with that id, in basket order.
     */
    fun getProducts(): List<Product> {
        val list = arrayListOf<Product>()
        items.forEach { basketItem ->
            if (list.none { it.id == basketItem.product.id }) {
                list.add(basketItem.product)
            }
        }
        return list
    }

    /**
     * Basket does not override hashCode, so the key follows object identity; BasketRegistry stores
     * the basket under it.
     */
    fun getKey(): String {
        return this.hashCode().toString()
    }

    /**
     * Picks entries whose product has a promo price, whether or not that promo is applied.
     */
    fun getPromoItems(): List<BasketItem> {
        return items.filter { it.product.pricePromo != null }
    }

    fun findItemsById(id: String): List<BasketItem> {
        return items.filter {
            it.product.id == id
        }
    }

    fun getItemsCopy(): List<BasketItem> {
        return items.toList()
    }

    fun getTotalCount(product: Product): Float {
        return items.filter {
            it.product.id == product.id
        }.map {
            it.product.count()
        }.sum()
    }

    /**
     * For example, a count of 1.50 gives "1.5" followed by the unit's short title, 2.0 gives "2",
     * and 0 gives an empty string.
     */
    fun formatCount(product: Product): String {
        val count = getTotalCount(product)
        return if (count == 0f) ""
        else {
            BigDecimal(count.toString())
                .setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString() + product.unit().shortTitle
        }
    }

    // The promo price is applied only to the first occurrence of each promo product
    private fun calculateTotal(): Int {
        val promoProducts = arrayListOf<Product>()
        // The promo flag stored on each entry is not used here. Every product price must be
        // non-null, and the sum is rounded once at the end, so the result can differ from adding
        // up getPrice values.
        return items.map {
            val price = if (it.product.pricePromo != null) {
                if (!promoProducts.contains(it.product)) {
                    promoProducts.add(it.product)
                    it.product.getProductPrice(true)!!
                } else {
                    it.product.getProductPrice(false)!!
                }
            } else {
                it.product.getProductPrice(false)!!
            }
            price + it.getAccessoriesPrice()
        }.sum().roundToInt()
    }

    fun getTotal(): Int {
        return calculateTotal()
    }

    fun formatTotal(): String {
        val total = getTotal()
        // The provider must have a currency, e.g. "15 " followed by its short title.
        return "$total ${provider.currency!!.shortTitle}"
    }

    /**
     * A non-weighted entry is removed outright. For a weighted product, the first entry with the
     * same id loses one count, and the passed entry is removed only when that count reaches zero
     * or below.
     */
    fun removeItem(productWrapper: BasketItem) {
        if (!productWrapper.product.weighted) {
            items.remove(productWrapper)
        } else {
            items.first {
                it.product.id == productWrapper.product.id
            }.let {
                it.product.decrementCount()
                if (it.product.count() <= 0) {
                    items.remove(productWrapper)
                }
            }
        }
        EventBus.notifyAction(EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED)
    }

    /**
     * Unknown ids are ignored; otherwise the first matching entry goes through removeItem.
     */
    fun removeProduct(item: Product) {
        val itemToRemove = items.firstOrNull {
            it.product.id == item.id
        } ?: return
        removeItem(itemToRemove)
    }

    /**
     * Posts no EventBus update.
     */
    fun resetPromos() {
        items.forEach {
            it.removePromo()
        }
    }

    /**
     * A non-zero count replaces the count of the first entry with this id, and such an entry must
     * exist. Zero removes every entry with the id.
     */
    fun setCount(product: Product, f: Float) {
        if (f != 0f) {
            items.firstOrNull {
                it.product.id == product.id
            }!!.product.setNewCount(f)
        } else {
            items.removeAll {
                it.product.id == product.id
            }
        }
        EventBus.notifyAction(EventBus.EventAction.PRODUCTS_IN_BASKET_UPDATED)
    }
}
