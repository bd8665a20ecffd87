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
}
