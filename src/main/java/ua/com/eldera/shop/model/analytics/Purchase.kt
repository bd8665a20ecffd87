/*
 * Flattens a placed order into plain fields for purchase analytics: sums, payment, delivery,
 * coupon and one Product per reported line. One constructor reads an Order and the other an
 * OrderXl, and both fill the same fields in the same order. Orders whose discountCostGa is above
 * 10000 are marked fake and keep their default totals. The product list holds plain offers only
 * when their status is "staffed". Each kit adds a line for the kit itself and then one line per
 * unit. For example, one staffed offer plus a kit of 3 units gives 1 + 1 + 3 = 5 products.
 */
package ua.com.eldera.shop.model.analytics

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderXl

class Purchase(val orderId: Int) {
    /**
     * Defaults of 1.0 rather than 0.0; a fake order never overwrites total or totalUsd.
     */
    var total = 1.0
    var totalUsd = 1.0
    var paymentTitle = ""
    var paymentType = ""
    var deliveryCityMdmId = ""
    var deliveryCityTitle = ""
    var deliveryMethod = ""
    var deliveryService = ""
    var shippingTier = ""
    var coupon = ""
    var products = ArrayList<Product>()
    var isFake = false
    /**
     * Stays null when the delivery has neither a discounted cost nor a raise-to-floor charge,
     * which tells "no shipping data" apart from a shipping charge of 0.0.
     */
    var shipping: Double? = null
    var shippingUsd = 0.0

    constructor(order: Order) : this(order.id) {
        // The threshold is tested on the discountCostGa sum, e.g. 12000 sets isFake and leaves
        // both totals at 1.0, while 500 copies both sums over.
        when {
            order.discountCostGa > 10000 -> isFake = true
            else -> {
                totalUsd = order.discountCostGa
                total = order.discountCost
            }
        }

        order.payment?.let { payment ->
            paymentType = payment.type
            paymentTitle = payment.title
        }

        order.delivery?.let { delivery ->
            if (delivery.costWithDiscount != null || delivery.raiseToFloor != null) {
                // A missing part counts as 0.0, e.g. a cost of 50 with a raise-to-floor cost of 20
                // gives 70.0, and a cost of 50 alone gives 50.0.
                shipping = (delivery.costWithDiscount?.toDouble() ?: 0.0) + (delivery.raiseToFloor?.costWithDiscount
                    ?: 0.0)
            }
            shippingUsd = delivery.costWithDiscountGa
            deliveryCityMdmId = delivery.cityMdmId ?: ""
            deliveryCityTitle = delivery.city ?: ""
            deliveryMethod = delivery.deliveryMethodTitle
            deliveryService = delivery.deliveryServiceTitle
            // Joins the two MDM ids with a slash, e.g. method 3 and service 7 give "3/7".
            shippingTier = "${delivery.deliveryMethodMdmId}/${delivery.deliveryServiceMdmId}"
        }

        // Only the first purchase with a coupon id is used, so one order reports at most one
        // coupon even if its lines carry different ones.
        order.purchases.firstOrNull { it.offer?.couponId != null }?.offer?.couponId?.let {
            coupon = it.toString()
        }

        for (purchase in order.purchases) {
            purchase.offer?.let { offer ->
                if (offer.status == "staffed") {
                    val product = Product()
                    product.id = offer.id
                    product.status = offer.sellStatus ?: ""
                    product.title = offer.title
                    product.sectionId = offer.sectionId
                    product.quantity = purchase.quantity
                    product.sectionTitle = offer.sectionTitle ?: ""
                    product.price = offer.price
                    product.priceUsd = offer.priceGa
                    product.costWithDiscount = offer.costWithDiscount
                    product.couponId = offer.couponId
                    product.producerTitle = offer.producerTitle ?: ""
                    product.producerId = offer.producerId
                    product.mpath = offer.mpath
                    product.tag = offer.labels?.tag?.name ?: ""
                    product.merchantId = offer.merchantId
                    product.sellerId = offer.seller?.id ?: 0
                    product.groupId = offer.groupId
                    products.add(product)
                }
            }

            purchase.kit?.let { kitOffer ->
                val product = Product()
                // The kit line takes the purchase's quantity and does not set couponId, so it
                // keeps Product's default of 0.
                product.id = kitOffer.offer.id
                product.status = kitOffer.offer.sellStatus
                product.title = kitOffer.offer.title
                product.sectionId = kitOffer.offer.sectionId
                product.quantity = purchase.quantity
                product.sectionTitle = kitOffer.offer.sectionTitle ?: ""
                product.price = kitOffer.offer.price
                product.priceUsd = kitOffer.offer.priceGa
                product.costWithDiscount = kitOffer.offer.costWithDiscount
                product.producerTitle = kitOffer.offer.producerTitle ?: ""
                product.producerId = kitOffer.offer.producerId
                product.mpath = kitOffer.offer.mpath
                product.tag = kitOffer.offer.labels?.tag?.name ?: ""
                product.merchantId = kitOffer.offer.merchantId
                product.sellerId = kitOffer.offer.seller?.id ?: 0
                product.groupId = kitOffer.offer.groupId
                product.isKit = 1
                products.add(product)

                // Each unit uses its own quantity rather than the purchase's, but its producer id
                // and mpath come from the kit offer.
                for (unit in kitOffer.units) {
                    val product = Product()
                    product.id = unit.id
                    product.status = unit.sellStatus
                    product.title = unit.title
                    product.sectionId = unit.sectionId
                    product.quantity = unit.quantity
                    product.sectionTitle = unit.sectionTitle ?: ""
                    product.price = unit.price
                    product.priceUsd = unit.priceGa
                    product.costWithDiscount = unit.costWithDiscount
                    product.producerTitle = unit.producerTitle ?: ""
                    product.producerId = kitOffer.offer.producerId
                    product.mpath = kitOffer.offer.mpath
                    product.tag = unit.labels?.tag?.name ?: ""
                    product.merchantId = unit.merchantId
                    product.sellerId = unit.seller?.id ?: 0
                    product.groupId = unit.groupId
                    product.isKit = 1
                    products.add(product)
                }
            }
        }
    }

    /**
     * An XL order, as the XL thank-you page reports it: the same sums, payment, delivery and goods as of an Order. Its
     * delivery holds no MDM ids: the city's stays empty and the shipping tier joins the method's and service's ids.
     */
    constructor(order: OrderXl) : this(order.id) {
        if (order.discountCostGa > 10000) {
            isFake = true
        } else {
            totalUsd = order.discountCostGa
            total = order.discountCost.toDouble()
        }
        order.payment?.let { payment ->
            paymentType = payment.type
            paymentTitle = payment.title
        }
        order.delivery?.let { delivery ->
            if (delivery.costWithDiscount != null || delivery.raiseToFloor != null) {
                shipping = (delivery.costWithDiscount?.toDouble() ?: 0.0) + (delivery.raiseToFloor?.costWithDiscount ?: 0)
            }
            shippingUsd = delivery.costWithDiscountGa
            deliveryCityTitle = delivery.city ?: ""
            deliveryMethod = delivery.deliveryMethodTitle
            deliveryService = delivery.deliveryServiceTitle
            shippingTier = "${delivery.deliveryMethodId}/${delivery.deliveryServiceId}"
        }
        order.purchases.firstOrNull { it.offer?.couponId != null }?.offer?.couponId?.let {
            coupon = it.toString()
        }
        for (purchase in order.purchases) {
            purchase.offer?.let { offer ->
                if (offer.status == "staffed") {
                    // Only plain offer lines get couponId; the kit and unit lines built below keep
                    // the default 0.
                    products.add(product(offer, purchase.quantity).apply { couponId = offer.couponId })
                }
            }
            purchase.kit?.let { kit ->
                products.add(product(kit.offer, purchase.quantity).apply { isKit = 1 })
                for (unit in kit.units) {
                    // Unit lines are built like offers, then their kit flag, producer id and mpath
                    // are overwritten from the kit.
                    products.add(product(unit, unit.quantity).apply {
                        isKit = 1
                        producerId = kit.offer.producerId
                        mpath = kit.offer.mpath
                    })
                }
            }
        }
    }

    /**
     * Copies the shared offer fields, taking quantity as a parameter because kit lines use the
     * purchase's quantity and unit lines their own. A null sell status becomes "", and a missing
     * seller gives sellerId 0.
     */
    private fun product(offer: Offer, quantity: Int) = Product().also { product ->
        product.id = offer.id
        product.status = offer.sellStatus ?: ""
        product.title = offer.title
        product.sectionId = offer.sectionId
        product.quantity = quantity
        product.sectionTitle = offer.sectionTitle ?: ""
        product.price = offer.price
        product.priceUsd = offer.priceGa
        product.costWithDiscount = offer.costWithDiscount
        product.producerTitle = offer.producerTitle ?: ""
        product.producerId = offer.producerId
        product.mpath = offer.mpath
        product.tag = offer.labels?.tag?.name ?: ""
        product.merchantId = offer.merchantId
        product.sellerId = offer.seller?.id ?: 0
        product.groupId = offer.groupId
    }

    /**
     * One reported product line, whose fields are set one by one after creation by either
     * constructor.
     */
    class Product {
        var id = 0
        /**
         * An integer flag: 1 marks a kit line or one of its units, and 0 marks a plain offer.
         */
        var isKit = 0
        var merchantId = 0
        var sectionId = 0
        var producerId = 0
        var sellerId = 0
        var groupId = 0
        var quantity = 0
        var mpath: String? = null
        var price = 0.0
        var priceUsd = 0.0
        var costWithDiscount = 0.0
        var status: String? = ""
        var title = ""
        var sectionTitle = ""
        var producerTitle = ""
        var tag = ""
        /**
         * Defaults to 0 rather than null, so lines that never get a coupon id report 0.
         */
        var couponId: Int? = 0
    }
}
