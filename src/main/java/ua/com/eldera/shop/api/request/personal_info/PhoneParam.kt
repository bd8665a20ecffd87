/*
 * Holds an optional phone title; as a plain class it compares by reference.
 */
package ua.com.eldera.shop.api.request.personal_info

class PhoneParam(val title: String? = null)
