package app.di

import config.BuildConfig

/**
 * Switches that depend on the country flavour the app is built for (config.BuildConfig).
 */
object FeatureFlags {

    /** The Ukrainian flavour: requests ask for the Ukrainian variant of the content. */
    val isUa: Boolean = BuildConfig.UA

    /** Names are written last name first unless the flavour puts the first name first. */
    val lastNameFirst: Boolean = !BuildConfig.FIRST_NAME_FIRST

    /** The barcode scanner is offered by every flavour; the search bar shows it where a camera exists. */
    val scannerEnabled: Boolean = true

    /** Forms ask for the second name (patronymic) in the Ukrainian flavour. */
    val secondNameVisible: Boolean = BuildConfig.UA

    /** The Polish flavour. */
    val isPoland: Boolean = BuildConfig.PL

    /** Comments are offered in translation (with their original a tap away) in every flavour. */
    val translationDisabled: Boolean = false

    /** Price views show the old (pre-discount) price and the discount. */
    val oldPriceFeatureEnabled: Boolean = true

    /** A discounted price is drawn in red even where the old price is not shown. */
    val oldPriceColorEnabled: Boolean = true

    /** The card expiry field puts a dash after the month digits. */
    val expiryDashEnabled: Boolean = true

    /** The city field shows the newer input hint; no flavour built here turns it on. */
    val cityHintEnabled: Boolean = false

    /** The more tab offers the "my parcels" row (the parcels screens are part of the app). */
    val parcelsEnabled: Boolean = true
}
