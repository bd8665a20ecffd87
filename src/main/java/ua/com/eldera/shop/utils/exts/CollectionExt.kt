package ua.com.eldera.shop.utils.exts

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ua.com.eldera.shop.util.ext.parseIntList
import java.io.Serializable

/**
 * A new list with the same items, so later changes to either do not show in the other.
 */
fun <T> List<T>.copy(): List<T> = ArrayList(this)

fun <T> List<T>.toSnapshot(): List<T> = ArrayList(this)

fun <T> List<T>.toImmutableList(): List<T> = ArrayList(this)

fun <T> Collection<T>.toMutableArrayList(): ArrayList<T> = ArrayList(this)

@Suppress("UNCHECKED_CAST")
fun <T> List<*>?.asMutableArrayList(): ArrayList<T> = ArrayList(this.orEmpty() as List<T>)

fun <T> List<T>?.orEmptyList(): List<T> = this ?: emptyList()

/**
 * The items that are neither null nor blank.
 */
fun List<String?>.cleaned(): List<String> = filterNotNull().filter { it.isNotBlank() }

/**
 * Adds the item when it is new; true when it was added.
 */
fun <T> isNewItem(items: MutableCollection<T>, item: T): Boolean = items.add(item)

fun <T> Collection<T>.containsItem(item: T): Boolean = contains(item)

fun <T> Collection<T>.isInSet(item: T): Boolean = contains(item)

fun <T> Collection<T>.notInList(item: T): Boolean = !contains(item)

/**
 * True while key is not among the expanded keys, so the block can still show more.
 */
fun Collection<String>.hasMore(key: String): Boolean = !contains(key)

fun <K, L : List<*>> Map<K, L>.removeEmptyLists(): HashMap<K, L> = HashMap(filterValues { it.isNotEmpty() })

fun <T> List<T>.toSerializable(): Serializable = ArrayList(this)

fun <K, V> Map<K, V>.toSerializableMap(): Serializable = HashMap(this)

/**
 * Comma separated numbers; see [parseIntList].
 */
fun String?.toIntList(): ArrayList<Int> = parseIntList

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

/**
 * The login kind for analytics: "email" for an address with "@", otherwise "phone".
 */
fun String.toLoginType(): String = if (contains("@")) "email" else "phone"

fun <T> Collection<T>?.containsSafe(item: T): Boolean = this?.contains(item) == true

fun <T> List<T>?.toListValid(): List<T> = this?.toList() ?: emptyList()
