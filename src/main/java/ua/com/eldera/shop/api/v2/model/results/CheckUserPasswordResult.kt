/*
 * Holds one mutable valid flag, which has no default, so every construction must supply it.
 */
package ua.com.eldera.shop.api.v2.model.results

class CheckUserPasswordResult(
    var valid: Boolean
)
