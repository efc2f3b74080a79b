package app.products

interface BasketKeyProvider {
    fun getBasketKey(): String

    object BasketLookup {
        /**
         * Throws when the provider's key was never registered.
         */
        fun getBasket(provider: BasketKeyProvider): Basket {
            return BasketRegistry.getBasket(provider.getBasketKey())
        }
    }
}
