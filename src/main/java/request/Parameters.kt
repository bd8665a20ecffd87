/*
 * Wraps a read-only map of string keys to any values as an immutable, iterable parameter set.
 * Equality, hashing and lookup all delegate to that map, and a Builder copies it into a mutable
 * map and snapshots it back into a new instance on build.
 */
package request

class Parameters private constructor(
    private val map: Map<String, Any?>
) : Iterable<Pair<String, Any?>> {

    constructor() : this(emptyMap())

    fun toMap(): Map<String, Any?> {
        // Returns a new map built by mapValues rather than the internal one; an empty set returns
        // emptyMap() instead.
        return if (isEmpty()) emptyMap() else map.mapValues { it.value }
    }

    fun newBuilder() = Builder(this)

    operator fun get(key: String): Any? {
        return map[key]
    }

    override fun equals(other: Any?) = this === other || other is Parameters && map == other.map

    override fun hashCode() = map.hashCode()

    fun isEmpty(): Boolean = map.isEmpty()

    override fun iterator(): Iterator<Pair<String, Any?>> {
        return map.map {
            it.key to it.value
        }.iterator()
    }

    override fun toString() = "Parameters(map=$map)"

    class Builder(parameters: Parameters) {

        private val map = parameters.map.toMutableMap()

        fun build(): Parameters {
            return Parameters(this.map.toMap())
        }
    }

    companion object {
        @JvmField
        val EMPTY = Parameters()
    }
}
