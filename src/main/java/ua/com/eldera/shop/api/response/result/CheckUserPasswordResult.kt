/*
 * Holds one mutable Boolean, valid, as the result of a password check.
 */
package ua.com.eldera.shop.api.response.result

class CheckUserPasswordResult(var valid: Boolean)
