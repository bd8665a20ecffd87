/*
 * Feature switch for the survey web screen; isEnabled always returns true.
 */
package ua.com.eldera.shop.ui.web.survey;

public abstract class SurveyWebFlags {
    public static boolean isEnabled() {
        return true;
    }
}
