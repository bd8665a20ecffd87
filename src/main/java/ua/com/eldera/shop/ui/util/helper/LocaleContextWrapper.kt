package ua.com.eldera.shop.ui.util.helper

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale

object LocaleContextWrapper {

    /**
     * Creates a new [Context] from the provided Android [Context],
     * which is configured for the requested language.
     *
     * @param context  Android context to wrap
     * @param language String of the IETF language tag
     * @return A [Context] that wraps the base Android `context` but configured
     *         for localization in the requested [Locale].
     */
    private fun createLocalizedContext(context: Context, language: String, uiMode: Int): Context {
        val locale = Locale(language)
        // Changes the JVM-wide default locale, not only the returned context.
        Locale.setDefault(locale)
        val resConf = Configuration(context.resources.configuration)
        // Replaces only the night bits chosen in wrapContext; an undefined choice keeps the
        // system night bits.
        if (uiMode != Configuration.UI_MODE_NIGHT_UNDEFINED) {
            resConf.uiMode = (resConf.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or uiMode
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyLocales(resConf, locale)

            return context.createConfigurationContext(resConf)
        } else {
            resConf.setLocale(locale)
            return context.createConfigurationContext(resConf)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun applyLocales(configuration: Configuration, locale: Locale) {
        // The linked set puts the chosen locale first and keeps device order after it, dropping
        // repeats. For example, chosen "uk" with device [en_US, uk] gives [uk, en_US].
        val newLocales = linkedSetOf<Locale>().apply {
            add(locale)
            val deviceLocales = LocaleList.getDefault()
            for (idx in 0 until deviceLocales.size()) {
                add(deviceLocales[idx])
            }
        }
            .toTypedArray()

        configuration.setLocales(LocaleList(*newLocales))
    }

    /**
     * Wraps a given Android [Context], which is configured for the language and dark mode stored in the settings.
     */
    fun wrapContext(context: Context): Context {
        // Falls back to "uk" when no language is saved.
        val language = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE).getString("language", "uk") ?: "uk"
        val isDarkMode = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE).getInt("dark_mode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        // Only explicit YES/NO map to a night mode. Unset, follow-system and any other stored
        // value become UI_MODE_NIGHT_UNDEFINED.
        val uiMode: Int = when (isDarkMode) {
            AppCompatDelegate.MODE_NIGHT_YES -> {
                Configuration.UI_MODE_NIGHT_YES
            }
            AppCompatDelegate.MODE_NIGHT_NO -> {
                Configuration.UI_MODE_NIGHT_NO
            }
            else -> {
                Configuration.UI_MODE_NIGHT_UNDEFINED
            }
        }
        return createLocalizedContext(context, language, uiMode)
    }
}
