/*
 * Serializable holder pairing a section id and title with its list of offers.
 */
package ua.com.eldera.shop.model

import java.io.Serializable

import ua.com.eldera.shop.model.dto.Offer

data class ComparisonSection(
    var sectionId: Int = 0,
    var title: String = "",
    var offers: List<Offer> = emptyList()
) : Serializable
