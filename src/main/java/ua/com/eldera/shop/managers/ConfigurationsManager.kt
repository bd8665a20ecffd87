/*
 * Holds server-driven settings: sort options for the catalog, comments and questions, validation
 * regex patterns, the logo, the loyalty flag, the supported app version and the tire widget
 * categories. On construction it applies the JSON last saved under "configurations_v4", or the
 * bundled configurations.json when nothing is saved. refreshConfigurations later replaces these
 * values from the API and saves the new JSON for the next start. The constructor also stores
 * itself in the companion's instance, so reading instance before the first construction throws.
 * The validation helpers look up a named pattern with its nested sub-patterns and test a value
 * against each one.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.manager.PreferencesManager
import android.content.Context
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Singleton
import ua.com.eldera.shop.AppConfig
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.utils.exts.asRegex
import ua.com.eldera.shop.utils.exts.toStringOrNull
import ua.com.eldera.shop.utils.exts.readConfigFile

@Singleton
class ConfigurationsManager @Inject constructor(
    private val context: Context,
    firebaseManager: FirebaseManager,
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository

) {
    companion object {
        @Volatile
        lateinit var instance: ConfigurationsManager
    }
    /**
     * Fixed at construction from AppConfig; applyConfigurations uses it to gate the loyalty flag.
     */
    val isUkraine:Boolean
    private var catalogSorts: List<Configurations.Sort>
    private var commentsSorts: List<Configurations.Sort>
    private var questionsSorts: List<Configurations.Sort>
    private var patterns: List<Configurations.Pattern>
    private var checkoutPatterns: List<Configurations.Pattern>
    private var appVersion: Configurations.AppVersion? = null
    private var defaultCommentsSort: Configurations.Sort
    private var defaultQuestionsSort: Configurations.Sort
    private var logo: Configurations.Logo
    private var programLoyaltyActive: Boolean
    private var goodsLayoutViewType: Int = 2
    private var tireWidgetCategories: List<Int>

    /**
     * Takes only the first element of the filtered list, which is the "email" entry itself, so its
     * sub-patterns are ignored; returns "" when no such entry exists.
     */
    val emailRegex: String
        get() {
            val pattern = filterPatterns("email", checkoutPatterns).firstOrNull()
            return pattern?.regex.orEmpty()
        }

    /**
     * The placeholder values satisfy Kotlin's rule that non-null properties are assigned during
     * initialization; applyConfigurations overwrites them at the end of init.
     */
    init {
        instance = this
        isUkraine = AppConfig.IS_UKRAINE
        catalogSorts = ArrayList()
        commentsSorts = ArrayList()
        questionsSorts = ArrayList()
        patterns = ArrayList()
        checkoutPatterns = ArrayList()
        defaultCommentsSort = Configurations.Sort()
        defaultQuestionsSort = Configurations.Sort()
        logo = Configurations.Logo()
        programLoyaltyActive = false
        tireWidgetCategories = ArrayList()

        //if configurations exist in PreferencesManager - read from it, otherwise from configurations.json
        val configJson = preferencesManager.getString("configurations_v4")
            ?: context.readConfigFile(firebaseManager, "configurations.json")

        //apply saved or read configurations
        val configurations: Configurations = GsonProvider.gson.fromJson(configJson, Configurations::class.java)
        applyConfigurations(configurations)
    }

    private fun applyConfigurations(configurations: Configurations) {
        catalogSorts = configurations.catalogSort
        patterns = configurations.patterns
        checkoutPatterns = configurations.checkoutPatterns
        commentsSorts = configurations.commentsSort
        questionsSorts = configurations.questionsSort
        appVersion = configurations.appVersion
        // The server flag counts only in a Ukraine build: with isUkraine false and the server
        // sending true, the result is false.
        programLoyaltyActive = isUkraine && configurations.programLoyaltyActive
        tireWidgetCategories = configurations.tireWidgetCategories

        // For comment sorts [A, B(isDefault), C] this picks B; with no flagged entry it picks A.
        // Both lists must be non-empty, because first() throws otherwise, which would also fail
        // construction.
        defaultCommentsSort = commentsSorts.firstOrNull { it.isDefault }?:commentsSorts.first()
        defaultQuestionsSort = questionsSorts.firstOrNull { it.isDefault }?:questionsSorts.first()

        // A missing logo keeps the current one, whether that is the placeholder or one set
        // earlier.
        configurations.logo?.let { setLogo(it) }
    }

    /**
     * The name match ignores case, and only the first matching entry is used. The result is that
     * entry followed by its nested patterns: "PHONE" matching an entry "phone" with two
     * sub-patterns gives a list of three. An unknown name gives an empty list.
     */
    fun filterPatterns(
        patternName: String, patternsList: List<Configurations.Pattern>
    ): List<Configurations.Pattern> {
        val firstPattern = patternsList.firstOrNull { patternName.equals(it.name, ignoreCase = true) }
        return ArrayList<Configurations.Pattern>().apply {
            firstPattern?.let { pattern ->
                add(pattern)
                pattern.patterns?.let { addAll(it) }
            }
        }
    }

    fun getCatalogSorts(): List<Configurations.Sort> {
        return catalogSorts
    }

    fun getCommentsSorts(): List<Configurations.Sort> {
        return commentsSorts
    }

    fun getDefaultCommentsSort(): Configurations.Sort {
        return defaultCommentsSort
    }

    fun getDefaultQuestionsSort(): Configurations.Sort {
        return defaultQuestionsSort
    }

    /**
     * Returns the message of the first pattern whose regex finds no match anywhere in value.
     * find() searches for a match anywhere in the value, so only anchors inside the regex force a
     * whole-value match. Returns null when every pattern matches or the name is unknown.
     */
    fun getPatternError(patternName: String, value: String): String? {
        val filteredPatterns = filterPatterns(patternName, patterns)
        for (pattern in filteredPatterns) {
            val regex = Pattern.compile(pattern.regex)
            val matcher = regex.matcher(value)

            if (!matcher.find()) {
                return pattern.message
            }
        }
        return null
    }

    fun getLogo(): Configurations.Logo {
        return logo
    }

    /**
     * Reads preferences directly with a default of 2, so the value written by
     * setGoodsLayoutViewType is picked up even across restarts.
     */
    fun getGoodsLayoutViewType(): Int =
        preferencesManager.getInt("goods_layout_view_type", 2)

    fun getQuestionsSorts(): List<Configurations.Sort> {
        return questionsSorts
    }

    /**
     * A missing, empty or non-numeric supported value yields 0; "105" yields 105.
     */
    fun getSupportedAppVersion(): Int  = appVersion
        ?.android?.supported
        ?.takeIf { it.isNotEmpty() }
        ?.toStringOrNull()
        ?.toIntOrNull() ?: 0

    fun getTireWidgetCategories(): List<Int> {
        return tireWidgetCategories
    }

    fun isProgramLoyaltyActive(): Boolean {
        return programLoyaltyActive
    }

    /**
     * all() on an empty list is true, so an unknown pattern name passes.
     */
    fun matchesPattern(patternName: String, value: String): Boolean {
        val filteredPatterns = filterPatterns(patternName, patterns)
        return filteredPatterns.all { Pattern.compile(it.regex).matcher(value).find() }
    }

    /**
     * Works the same way as matchesPattern but over the checkout patterns. contains with a Regex
     * searches for a match anywhere in value, as find() does.
     */
    fun matchesCheckoutPattern(patternName: String, value: String): Boolean {
        val filteredPatterns = filterPatterns(patternName, checkoutPatterns)
        return filteredPatterns.all { value.contains(it.regex.asRegex()) }
    }

    /**
     * Only a successful result with at least one record changes anything; failures keep the
     * current values and the saved JSON. The new values are applied before they are saved, so if
     * applying throws, nothing is saved.
     */
    suspend fun refreshConfigurations() {
        val result = apiRepository.getConfigurations()
        if (result is ApiResult.Success) {
            val configurations = result.data.records.firstOrNull()
            if (configurations != null) {
                applyConfigurations(configurations)
                //save fetched configurations into PreferencesManager
                val configJson = GsonProvider.gson.toJson(configurations)
                preferencesManager.putString("configurations_v4", configJson)
            }
        }
    }

    /**
     * The new default is kept in memory only; the next applyConfigurations recomputes it from the
     * isDefault flags.
     */
    fun setDefaultCommentsSort(sort: Configurations.Sort) {
        defaultCommentsSort = sort
    }

    fun setDefaultQuestionsSort(sort: Configurations.Sort) {
        defaultQuestionsSort = sort
    }

    /**
     * Sets isDefault to true for every catalog sort whose name matches, ignoring case, and to
     * false for all others. This changes the same Sort objects that getCatalogSorts hands out.
     */
    fun setDefaultSort(sortName: String) {
        catalogSorts.forEach {
            it.isDefault = it.name.equals(sortName, ignoreCase = true)
        }
    }

    fun setLogo(logo: Configurations.Logo) {
        this.logo = logo
    }

    /**
     * Also saves the value to preferences, which is what getGoodsLayoutViewType reads.
     */
    fun setGoodsLayoutViewType(layoutViewType: Int) {
        goodsLayoutViewType = layoutViewType
        preferencesManager.putInt("goods_layout_view_type", layoutViewType)
    }
}
