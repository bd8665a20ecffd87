package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.manager.ConfigurationsManager as AppConfigurations

/**
 * The first app's models reach the shop's configurations statically as ConfigManager; the
 * configurations themselves are the app's manager.ConfigurationsManager, which the DI graph builds.
 */
object ConfigManager {

    private val configurations: AppConfigurations get() = AppConfigurations.instance

    /** The input patterns' check, as NewCommentModel calls it (validator.matches). */
    @JvmStatic
    val validator: ConfigManager get() = this

    /** True when the value passes every regex of the named input pattern (or the name is unknown). */
    @JvmStatic
    fun matches(pattern: String, value: String): Boolean = configurations.validatePattern(pattern, value)

    @JvmStatic
    fun matchesPattern(pattern: String, value: String): Boolean = matches(pattern, value)

    /** The message of the named pattern that the value fails, empty when it passes. */
    @JvmStatic
    fun findErrorMessage(pattern: String, value: String): String = configurations.findErrorMessage(pattern, value).orEmpty()

    @JvmStatic
    fun getAppVersion(): Configurations.AppVersion? = configurations.appVersion

    @JvmStatic
    fun getCommentsSorts(): List<Configurations.Sort> = configurations.commentsSort

    @JvmStatic
    fun getCommentsSort(): Configurations.Sort = configurations.selectedCommentsSort

    @JvmStatic
    fun setCommentsSort(sort: Configurations.Sort) {
        configurations.selectedCommentsSort = sort
    }

    /** The configurations' one feature flag: the loyalty program. */
    @JvmStatic
    fun isLoyaltyActive(): Boolean = configurations.isLoyaltyActive()
}
