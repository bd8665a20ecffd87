// Piece of RetailApiRepository: other versions of its checkoutOrders, deleteOfferFromCart, editOfferInCart and
// addOfferToCart, whose signatures the class holds in its built form (one of each can be built).

    suspend fun checkoutOrders(
        calculateOrdersRequest: CalculateOrdersRequest
    ) = safeApiCall {
        TaskChannel.actAndReply { xlApi.checkoutOrders(calculateOrdersRequest) }
    }

    /**
     * Method is used to delete an offer from cart
     *
     * @param purchase     offer to delete
     */
    suspend fun deleteOfferFromCart(purchase: CartPurchase): NetworkResult<Any> {
        // Only the main offer id and its seller id identify the entry, and the third value is
        // fixed at 0 for every delete. It is wrapped in a one-element list so the body is a JSON
        // array.
        val array = mutableListOf(
            CartPurchasePair(purchase.mainOfferId, purchase.mainOfferSellerId, 0)
        )
        val json = GsonHolder.instance.toJson(array)
        return executeRequest { retailApi.deleteOfferFromCart(json) }
    }

    suspend fun editOfferInCart(purchase: CartPurchase, quantity: Int?): NetworkResult<Any?> =
        executeRequest {
            getRetailApi(this).setOffersInCart(
                ParamsBuilder().apply {
                    put("id", purchase.id)
                    put("product_id", purchase.productId)
                    // A purchase without a section sends null for section_id.
                    put("section_id", purchase.section?.id)
                    put("quantity", quantity)
                    // hidden_quantity is true only for an explicit zero; a null quantity sends
                    // false.
                    put("hidden_quantity", quantity == 0)
                }.toQuery()
            )
        }

    suspend fun addOfferToCart(purchase: CartPurchase, pageviewId: Int?): NetworkResult<Any?> {
        return executeRequest { retailApi.addOfferToCart(purchase, pageviewId) }
    }
