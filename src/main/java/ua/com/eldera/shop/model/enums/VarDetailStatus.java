/*
 * Status values combining selection with availability, plus NOT_EXIST for an option that is
 * absent.
 */
package ua.com.eldera.shop.model.enums;

public enum VarDetailStatus {
    SELECTED_AVAILABLE,
    SELECTED_UNAVAILABLE,
    AVAILABLE,
    UNAVAILABLE,
    NOT_EXIST
}
