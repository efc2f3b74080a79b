/*
 * Lets a holder of a basket key fetch the matching Basket from BasketRegistry.
 */
package app.products

interface BasketKeyProvider {
    val basketKey: String

    fun getBasket(): Basket = BasketRegistry.getBasket(basketKey)

    object BasketLookup {
        fun getBasket(provider: BasketKeyProvider): Basket {
            return BasketRegistry.getBasket(provider.basketKey)
        }
    }
}
