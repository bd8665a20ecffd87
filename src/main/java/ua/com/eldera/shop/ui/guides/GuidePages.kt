package ua.com.eldera.shop.ui.guides

import android.content.Context
import ua.com.eldera.shop.ui.guides.barcode.CarouselPage
import ua.com.eldera.shop.ui.guides.barcode.ScanningPage

/**
 * The pages of each guide, by the guide's type.
 */
object GuidePages {

    fun createPages(type: String, context: Context): List<GuidePageView> = when (type) {
        "barcode" -> listOf(CarouselPage(context), ScanningPage(context))
        else -> emptyList()
    }
}
