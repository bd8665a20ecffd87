/*
 * Holds the data for a warranty return: buyer and owner form fields, delivery options, products,
 * and return reasons and decisions, where each reason and decision carries its own list of
 * sub-items. Every property has a default, so the class can be built with no arguments and then
 * starts with empty lists and false flags.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.AdditionalField

class WarrantyReturnResult(
    val buyerFields: List<AdditionalField> = arrayListOf(),
    val ownerFields: List<AdditionalField> = arrayListOf(),
    val deliveries: List<Delivery> = arrayListOf(),
    var products: List<Product> = arrayListOf(),
    val reasons: List<Reason> = arrayListOf(),
    val decisions: List<Decision> = arrayListOf(),
    var warrantyCard: Boolean = false,
    var fullEquipment: Boolean = false,
    var infoMessage: String? = ""
) {

    class Decision(
        val id: Int = 0,
        val title: String = "",
        val commentType: String = "",
        val subDecisions: List<SubDecision> = arrayListOf()
    ) {
        class SubDecision(
            val id: Int = 0,
            val decisionId: Int = 0,
            val title: String = "",
            val commentType: String = ""
        )
    }

    class Delivery(
        val id: Int = 0,
        val title: String = "",
        val description: String = ""
    )

    /**
     * As a data class, Product compares, hashes and copies by value over all five properties,
     * while the other nested classes here compare by identity.
     */
    data class Product(
        val id: Int = 0,
        val title: String = "",
        val image: String = "",
        var serialNumber: String? = null,
        var key: String = ""
    )

    class Reason(
        val id: Int = 0,
        val title: String = "",
        val commentType: String = "",
        val subReasons: List<SubReason> = arrayListOf()
    ) {
        class SubReason(
            val id: Int = 0,
            val reasonId: Int = 0,
            val title: String = "",
            val commentType: String = "",
            val commentRequired: Boolean = false
        )
    }

    /**
     * Compile-time string constants, inlined at each place that uses them.
     */
    companion object {
        const val INPUT = "input"
        const val TEXT_AREA = "textArea"
        const val CARD = "card"
    }
}
