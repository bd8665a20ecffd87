/*
 * Holds the app's remote-driven settings. Construction parses a stored JSON configuration from
 * preferences, falls back to a bundled asset, and copies the result into properties through
 * applyConfigurations. setConfigurations applies a newer configuration and saves its JSON under
 * the same key, so the next launch starts from it. The validation helpers look up named regex
 * patterns with findPatterns and test values against them. The second init block runs after the
 * first, so the companion's instance always points at a manager that has already tried to load its
 * configurations.
 */
package ua.com.eldera.shop.manager

import android.content.Context
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import flags.BuildConfig
import logging.Logger
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.PromotionType
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.AppEvents
import ua.com.eldera.shop.util.ext.buildRegex
import ua.com.eldera.shop.util.ext.readAssetText
import java.util.regex.Pattern

class ConfigurationsManager(
    private val context: Context,
    private val preferencesManager: PreferencesManager,
    private val gsonProvider: GsonProvider,
    private val appEvents: AppEvents,
) {

    var appVersion: Configurations.AppVersion? = null
        private set

    private var programLoyaltyActive: Boolean = false
    private var carWidgetCategories: Configurations.CarWidgetCategories? = null

    private var patterns: List<Configurations.Pattern> = listOf()
    private var checkoutPatterns: List<Configurations.Pattern> = listOf()

    /**
     * Parsed from the configuration's string versions in applyConfigurations; 0 means absent or
     * not numeric.
     */
    private var recommendedVersion: Int = 0
    private var supportedVersion: Int = 0

    var catalogSort: List<Configurations.Sort> = listOf()
        private set
    var commentsSort: List<Configurations.Sort> = listOf()
        private set
    var questionsSort: List<Configurations.Sort> = listOf()
        private set
    var promotionsSort: List<Configurations.Sort> = listOf()
        private set
    var promotionTypes: List<PromotionType> = listOf()
        private set
    var logo: Configurations.Logo = Configurations.Logo()
        private set
    var poland: Configurations.Poland? = null
        private set
    var recaptcha: Configurations.Recaptcha? = null
        private set
    var web: Configurations.Web? = null
        private set
    var webSignIn: Configurations.WebSignIn? = null
        private set

    val debugFlag = BuildConfig.DEBUG

    val testFlag = BuildConfig.TEST

    var selectedCatalogSort: Configurations.Sort = Configurations.Sort()
    var selectedQuestionsSort: Configurations.Sort = Configurations.Sort()
    /** The first app's offer screen's comments sort (managers.ConfigManager). */
    var selectedCommentsSort: Configurations.Sort = Configurations.Sort()

    /**
     * Read from preferences once, at construction, defaulting to 2; the setter writes every change
     * straight back to preferences.
     */
    var goodsLayoutViewType: Int = preferencesManager
        .getInt(GOODS_LAYOUT_VIEW_TYPE_KEY, 2)
        set(value) {
            field = value
            preferencesManager.storeInt(GOODS_LAYOUT_VIEW_TYPE_KEY, value)
        }

    /**
     * Overwrites the in-memory state from one configuration; both init and setConfigurations rely
     * on it.
     */
    private fun applyConfigurations(configurations: Configurations) {
        catalogSort = configurations.catalogSort
        patterns = configurations.patterns
        checkoutPatterns = configurations.checkoutPatterns
        commentsSort = configurations.commentsSort
        questionsSort = configurations.questionsSort
        promotionsSort = configurations.promotionsSort
        promotionTypes = configurations.promotionTypes.orEmpty()
        appVersion = configurations.appVersion
        // For example, "56400" gives 56400, while null or "abc" gives 0.
        recommendedVersion = appVersion?.android?.recommended?.toIntOrNull() ?: 0
        supportedVersion = appVersion?.android?.supported?.toIntOrNull() ?: 0
        // Loyalty is on only when the build's DEBUG flag and the configuration's flag are both
        // true.
        programLoyaltyActive = debugFlag && configurations.programLoyaltyActive
        carWidgetCategories = configurations.carWidgetCategories
        // Picks the sort marked default, else the first one; first() throws NoSuchElementException
        // if the configuration has no catalog sorts.
        selectedCatalogSort = catalogSort.firstOrNull { it.isDefault } ?: catalogSort.first()
        selectedQuestionsSort = questionsSort.firstOrNull { it.isDefault } ?: questionsSort.first()
        // Unlike the two lines above, this one never throws: an empty list yields a blank Sort.
        selectedCommentsSort = commentsSort.firstOrNull { it.isDefault } ?: commentsSort.firstOrNull() ?: Configurations.Sort()
        // Logo, poland, recaptcha and webSignIn keep their previous values when the new
        // configuration omits them, but web is overwritten even with null.
        configurations.logo?.let { logo = it }
        configurations.poland?.let { poland = it }
        configurations.recaptcha?.let { recaptcha = it }
        web = configurations.web
        configurations.webSignIn?.let { webSignIn = it }
    }

    init {
        //read configurations from shared preferences
        val localStoredConfigurationsSharedPrefs =
            preferencesManager.getString(CONFIGURATIONS_KEY)
        // A JsonParseException is logged and yields null, which sends control to the asset
        // fallback below.
        var configurations: Configurations? = try {
            gsonProvider.gson.fromJson(
                localStoredConfigurationsSharedPrefs,
                object : TypeToken<Configurations>() {}.type
            )
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.logException(e)
            null
        }
        // otherwise read configurations from assets.configurations.json
        if (configurations == null) {
            val localStoredConfigurationsJson =
                context.readAssetText(DEFAULT_CONFIGURATIONS_JSON)
            configurations = try {
                gsonProvider.gson.fromJson(
                    localStoredConfigurationsJson,
                    object : TypeToken<Configurations>() {}.type
                )
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Logger.logException(e)
                null
            }
        }
        // If both sources fail, every property keeps its initial default.
        configurations?.let { applyConfigurations(it) }
    }

    /**
     * Stops at the first case-insensitive name match and returns that pattern followed by its
     * nested patterns. For example, "EMAIL" matches a pattern named "email" that has two children,
     * giving three patterns. No match gives an empty list.
     */
    private fun findPatterns(patternName: String, patterns: List<Configurations.Pattern>): List<Configurations.Pattern> {
        val result = mutableListOf<Configurations.Pattern>()
        for (pattern in patterns) {
            if (pattern.name.equals(patternName, ignoreCase = true)) {
                result.add(pattern)
                pattern.patterns?.let {
                    result.addAll(it)
                }
                break
            }
        }
        return result
    }

    fun isValidCheckoutPattern(patternName: String, value: String): Boolean {
        val patterns = findPatterns(patternName, checkoutPatterns)
        // all() on an empty list is true, so an unknown pattern name passes. Each regex must match
        // the whole value here.
        return patterns.all { it
            .regex
            .buildRegex()
            .matches(value)
        }
    }

    /**
     * The configuration is applied before it is stored, so a failure while applying it, such as an
     * empty catalog sort list, leaves the stored copy unchanged.
     */
    fun setConfigurations(configurations: Configurations) {
        applyConfigurations(configurations)
        val serializedConfigurations = gsonProvider.gson.toJson(configurations, object : TypeToken<Configurations>() {}.type)
        preferencesManager.storeString(CONFIGURATIONS_KEY, serializedConfigurations)
    }

    /**
     * Exactly the sorts whose names match, ignoring case, become default; if none match, every
     * flag is cleared.
     */
    fun setDefaultSort(sortName: String) {
        catalogSort.forEach { sort ->
            sort.isDefault = sort.name.equals(sortName, ignoreCase = true)
        }
    }

    /** The catalog's sorts, as the first app's catalog screens list them. */
    fun getSortList(): List<Configurations.Sort> = catalogSort

    fun getSelectedSort(): Configurations.Sort = selectedCatalogSort

    /** The chosen catalog sort; it also becomes the default that the sort list shows checked. */
    fun setSelectedSort(sort: Configurations.Sort) {
        selectedCatalogSort = sort
        setDefaultSort(sort.name)
    }

    fun checkAppVersion() {
        // The update event is sent only in debug builds, and only when the configured supported
        // version exceeds 56300.
        if (BuildConfig.DEBUG && supportedVersion != 0 && supportedVersion > 56300) {
            appEvents.sendEvent(AppEvents.Event.ShowNeedAppUpdateDialog)
        }
    }

    fun getEmailRegex(): String {
        // Returns an empty string when there is no pattern named email.
        return findPatterns("email", checkoutPatterns).firstOrNull()?.regex ?: ""
    }

    fun getFitsizeRegex(): String {
        return findPatterns("fitsize_name", patterns).firstOrNull()?.regex ?: ""
    }

    fun getPasswordMessage(): String {
        return findPatterns("password", patterns).firstOrNull()?.message ?: ""
    }

    fun findErrorMessage(patternName: String, value: String): String? {
        val patterns = findPatterns(patternName, patterns)
        // The destructuring skips the first component and takes message and regex. find() accepts
        // a match anywhere in the value, and the message of the first pattern that fails is
        // returned.
        patterns.forEach { (_, message, regex) ->
            if (Pattern.compile(regex).matcher(value).find().not()) {
                return message
            }
        }
        // Null means every pattern matched, or no pattern has that name.
        return null
    }

    fun isLoyaltyActive(): Boolean {
        return programLoyaltyActive
    }

    fun isWebSignInConfigured(): Boolean {
        return webSignIn?.sdk.isNullOrEmpty().not() &&
            webSignIn?.clientId.isNullOrEmpty().not() &&
            webSignIn?.origin.isNullOrEmpty().not()
    }

    /** validatePattern under the name that the earlier profile's edit view model calls it. */
    fun isValidField(patternName: String, value: String) = validatePattern(patternName, value)

    fun validatePattern(patternName: String, value: String): Boolean {
        val patterns = findPatterns(patternName, patterns)
        // A pattern fails only when neither the raw regex nor its buildRegex form finds a match.
        // An empty pattern list returns true.
        patterns.forEach { (_, _, regex) ->
            if (!Pattern.compile(regex).matcher(value).find() &&
                !Pattern.compile(regex.buildRegex().pattern).matcher(value).find()) {
                return false
            }
        }
        return true
    }

    /**
     * The comparison with true turns a missing configuration or list into false.
     */
    fun isWithCarId(categoryId: Int) = carWidgetCategories?.withCarId?.contains(categoryId) == true

    /**
     * A category id counts only when it appears between dots in mpath. For example, ".1.25.300."
     * matches id 25 through ".25.", but id 2 is not matched.
     */
    fun isCarWidgetPath(mpath: String) = carWidgetCategories
        ?.withCarId
        ?.any { mpath.contains( ".$it.") } == true

    fun isWithFilters(categoryId: Int) = carWidgetCategories?.withFilters?.contains(categoryId) == true

    /** The app's flavour for the Ukrainian market. */
    val isUkraine: Boolean get() = ua.com.eldera.shop.BuildConfig.FLAVOR == "ua"

    /** The Polish market is the one whose configurations carry the poland rules. */
    val isPoland: Boolean get() = poland != null

    /** Names have a second name (patronymic) everywhere but the Polish market. */
    val isSecondNameEnabled: Boolean get() = !isPoland

    fun isPatronymicEnabled() = isSecondNameEnabled

    /** Which recipient name fields an order asks for is told by its additional fields. */
    fun isRecipientNameEnabled() = true

    /** A checkout phone can be confirmed by code, which is offered but not demanded. */
    fun isPhoneConfirmationEnabled() = true

    fun isPhoneConfirmationRequired() = false

    /** The poland rules include the terms a review's author must accept. */
    val isTermsAcceptanceRequired: Boolean get() = poland != null

    fun isHomeButtonsEnabled() = true

    init {
        // Set after the first init block has loaded the configurations; each new instance replaces
        // the previous one.
        instance = this
    }

    companion object {
        /** The manager that the app's graph made last. */
        @Volatile
        @JvmStatic
        lateinit var instance: ConfigurationsManager

        //keys
        private const val CONFIGURATIONS_KEY = "configurations_v6"
        private const val GOODS_LAYOUT_VIEW_TYPE_KEY = "goods_layout_view_type"

        /**
         * The asset read when preferences hold no parsable configuration.
         */
        private const val DEFAULT_CONFIGURATIONS_JSON = "configurations.json"
    }
}
