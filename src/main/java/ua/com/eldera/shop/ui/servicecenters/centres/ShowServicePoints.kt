/*
 * Event carrying the producer, section id and city id for service points.
 */
package ua.com.eldera.shop.ui.servicecenters.centres

import ua.com.eldera.shop.ui.base.BaseViewModel

data class ShowServicePoints(
    val producer: String,
    val sectionId: Int,
    val mdmCityId: String
): BaseViewModel.Event
