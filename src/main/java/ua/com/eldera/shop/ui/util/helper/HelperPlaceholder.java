/*
 * Declares an empty abstract class in the helper package, with no members.
 */
package ua.com.eldera.shop.ui.util.helper;

public abstract class HelperPlaceholder {}
