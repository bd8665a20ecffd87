/*
 * A predicate that matches certificates by exact title equality; its test is identical to
 * CertificateFilter's.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult

class NewCertificateFilter(private val newCertificate: String) : (CheckoutCalculateResult.Order.Certificate) -> Boolean {
	override fun invoke(it: CheckoutCalculateResult.Order.Certificate): Boolean = it.title == newCertificate
}
