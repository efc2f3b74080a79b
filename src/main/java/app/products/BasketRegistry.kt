/*
 * Keeps baskets in memory under a string key, so code can reach a basket through the key alone.
 * register stores a basket under its getKey() value and records where it came from. getBasket then
 * returns it, and buildModels turns a registered basket's entries into ProductModel values paired
 * with a field id.
 */
package app.products

import com.dorsatix.android.data.crabapi.products.PartModel
import com.dorsatix.android.data.crabapi.products.ProductModel

object BasketRegistry {
    enum class BasketSource {
        FIELD_GENERATOR,
        PRODUCT_LIST
    }

    private val baskets = HashMap<String, Basket>()

    /**
     * Registering the same basket again replaces its entry and overwrites its source.
     */
    fun register(basket: Basket, basketSource: BasketSource) {
        baskets[basket.getKey()] = basket.apply {
            this.basketSource = basketSource
        }
    }

    /**
     * The key must have been registered; otherwise the !! throws.
     */
    fun getBasket(key: String): Basket {
        return baskets[key]!!
    }

    fun buildModels(basketKey: String, fieldId: String): Pair<String, List<ProductModel>> {
        val models =
            getBasket(basketKey).getItemsCopy().map {
                ProductModel(
                    id = it.product.id,
                    title = it.product.title,
                    description = it.product.description,
                    unit = it.product.unit(),
                    weighted = it.product.weighted,
                    count = it.product.count(),
                    price = it.product.getProductPrice(true),
                    parts = it.getAccessories().map { accessory ->
                        PartModel(accessory.id, accessory.currencyShortTitle)
                    },
                    photoId = it.product.iconId,
                    unitQuantity = it.product.unitQuantity,
                    priceUnit = it.product.unitQuantityDiscreteness,
                    currencyShortTitle = it.product.currencyShortTitle
                )
            }
        return Pair(fieldId, models)
    }
}
