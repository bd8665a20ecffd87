package ua.com.eldera.shop.utils

import ua.com.eldera.shop.App

/** The first app's stored display settings. */
object AppPreferences {

    /** The display type of the goods lists that the user picked (see [ua.com.eldera.shop.utils.DisplayTypeIcons]). */
    object DisplayTypeIcons {
        @JvmStatic
        fun getDisplayType(): Int = App.instance.preferenceManager.restoreGoodsLayoutViewType()

        fun load(): Int = getDisplayType()

        fun save(type: Int) = App.instance.preferenceManager.storeGoodsLayoutViewType(type)
    }

    /** The same setting, as the first app's seller screen reads and writes it. */
    var displayTypeIcons: Int
        get() = DisplayTypeIcons.load()
        set(value) = DisplayTypeIcons.save(value)
}
