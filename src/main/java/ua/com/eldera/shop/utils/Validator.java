/*
 * Checks user-entered phone, email, name, street and house values against lists of regex rules
 * taken from the app's tag manager. Each field has a public pair of methods that fetch the list on
 * every call. One passes it to isValid for a yes or no answer, and the other passes it to
 * getValidError for the message of the first rule that fails.
 */
package ua.com.eldera.shop.utils;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.managers.RozetkaTagManager;

public class Validator {

    public static boolean isValidPhone(String phone) {
        return isValid(phone, App.getInstance().getTagManager().getValidationRules().phone);
    }

    public static String getValidErrorPhone(String phone) {
        return getValidError(phone, App.getInstance().getTagManager().getValidationRules().phone);
    }

    public static boolean isValidEmail(String email) {
        return isValid(email, App.getInstance().getTagManager().getValidationRules().email);
    }

    public static String getValidErrorEmail(String email) {
        return getValidError(email, App.getInstance().getTagManager().getValidationRules().email);
    }

    public static boolean isValidName(String name) {
        return isValid(name, App.getInstance().getTagManager().getValidationRules().name);
    }

    public static String getValidErrorName(String name) {
        return getValidError(name, App.getInstance().getTagManager().getValidationRules().name);
    }

    public static boolean isValidStreet(String street) {
        return isValid(street, App.getInstance().getTagManager().getValidationRules().street);
    }

    public static String getValidErrorStreet(String street) {
        return getValidError(street, App.getInstance().getTagManager().getValidationRules().street);
    }

    public static boolean isValidHouse(String house) {
        return isValid(house, App.getInstance().getTagManager().getValidationRules().house);
    }

    public static String getValidErrorHouse(String house) {
        return getValidError(house, App.getInstance().getTagManager().getValidationRules().house);
    }

    /**
     * Walks the rules in list order and returns the message of the first pattern the text fails,
     * or null when all match or the list is empty. The text must be non-null, since matches is
     * called on it.
     */
    private static String getValidError(String text, List<RozetkaTagManager.Pattern> patterns) {
        String result = null;
        for (RozetkaTagManager.Pattern pattern : patterns) {
            if (!text.matches(pattern.pattern)) {
                result = pattern.messageError;
                break;
            }
        }
        return result;
    }

    /**
     * String.matches needs the whole text to match, so a rule of \d+ rejects "12a". An empty rule
     * list gives true.
     */
    public static boolean isValid(String text, List<RozetkaTagManager.Pattern> patterns) {
        boolean result = true;
        for (RozetkaTagManager.Pattern pattern : patterns) {
            if (!text.matches(pattern.pattern)) {
                result = false;
                break;
            }
        }
        return result;
    }

}
