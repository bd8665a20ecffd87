/*
 * Builds an Android LocaleList by passing the given locale array straight to its constructor.
 */
package ua.com.eldera.shop.ui.util.helper;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListFactory {
    public static LocaleList create(Locale[] locales) {
        return new LocaleList(locales);
    }
}
