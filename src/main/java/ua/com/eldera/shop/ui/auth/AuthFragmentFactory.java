/*
 * Abstract class with no members, so it carries no state or behaviour.
 */
package ua.com.eldera.shop.ui.auth;

public abstract class AuthFragmentFactory {
}
