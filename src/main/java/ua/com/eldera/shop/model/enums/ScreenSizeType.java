/*
 * Four named screen size categories plus an UNDEFINED value.
 */
package ua.com.eldera.shop.model.enums;

public enum ScreenSizeType {
    SMALL,
    NORMAL,
    LARGE,
    XLARGE,
    UNDEFINED;

}
