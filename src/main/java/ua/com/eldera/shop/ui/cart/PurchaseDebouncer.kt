package ua.com.eldera.shop.ui.cart

import io.reactivex.f_2
import io.reactivex.n.d
import io.reactivex.p.a
import java.util.concurrent.TimeUnit
import ua.com.eldera.shop.model.database.CartPurchase

/**
 * Обрабатывает поток с покупками
 * - Вносит изменения в корзину только после небольшого бездействия
 */
private object PurchaseDebouncer : d<a<String, CartPurchase>, f_2<CartPurchase>> {
    /**
     * The 350 is read as milliseconds because of the TimeUnit passed with it. Changing it changes
     * the idle time before the cart is edited.
     */
    override fun apply(it: a<String, CartPurchase>): f_2<CartPurchase> = it.i(350, TimeUnit.MILLISECONDS)
}
