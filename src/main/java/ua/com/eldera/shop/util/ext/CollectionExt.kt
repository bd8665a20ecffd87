/*
 * Small conversions between read-only and mutable collections.
 */
package ua.com.eldera.shop.util.ext

import java.util.ArrayList
import java.util.HashMap

inline fun <T> List<T>.copyList(): List<T> = ArrayList(this)

inline infix fun <T> Collection<T>.notContains(t: T): Boolean = !contains(t)

inline fun <T> Collection<T>.toArrayList(): ArrayList<T> {
    // Returns the same instance when it is already an ArrayList, so changes to the result also
    // change the original; otherwise it copies.
    return this as? ArrayList<T> ?: ArrayList(this)
}

inline fun <K, V> Map<K, V>.toHashMap(): HashMap<K, V> {
    return this as? HashMap<K, V> ?: HashMap(this)
}
