package app.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlin.reflect.KClass

/**
 * Map-backed implementation of [SerializersModuleBase].
 *
 * @param contextualSerializers contextual factories keyed by class
 * @param polymorphicSerializers serializers keyed by base class and then by concrete class
 * @param polymorphicDefaultSerializers fallback serializer providers keyed by base class
 * @param polymorphicNamedSerializers serializers keyed by base class and then by serialized class name
 * @param polymorphicDefaultDeserializers fallback deserializer providers keyed by base class
 */
class SerializersModuleImpl(
    private val contextualSerializers: Map<KClass<*>, Any>,
    @JvmField val polymorphicSerializers: Map<KClass<*>, Map<KClass<*>, KSerializer<*>>>,
    private val polymorphicDefaultSerializers: Map<KClass<*>, Any>,
    private val polymorphicNamedSerializers: Map<KClass<*>, Map<String, KSerializer<*>>>,
    private val polymorphicDefaultDeserializers: Map<KClass<*>, Any>
) : SerializersModuleBase() {
    override fun getContextual(kClass: KClass<*>, typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>? {
        // The contextual entry is looked up, but no serializer is ever produced from it.
        contextualSerializers[kClass]
        return null
    }

    /**
     * An exact match on the serialized class name wins. Otherwise the base class's default
     * provider is called with the name, which may be null. A miss in both gives null.
     */
    override fun <T : Any> getPolymorphicDeserializer(baseClass: KClass<in T>, serializedClassName: String?): DeserializationStrategy<T>? =
        @Suppress("UNCHECKED_CAST")
        (polymorphicNamedSerializers[baseClass]?.get(serializedClassName) as? KSerializer<T>
                ?: (polymorphicDefaultDeserializers[baseClass] as? (serializedClassName: String?) -> DeserializationStrategy<T>?)?.invoke(serializedClassName))

    /**
     * Null when value is not a baseClass instance. The lookup uses the runtime class of value, so
     * a subclass without its own entry goes to the default provider.
     */
    override fun <T : Any> getPolymorphic(baseClass: KClass<in T>, value: T): SerializationStrategy<T>? {
        @Suppress("UNCHECKED_CAST")
        return if (!baseClass.isInstance(value)) null
        else (polymorphicSerializers[baseClass]
            ?.get(value::class) as? SerializationStrategy<T>
                ?: (polymorphicDefaultSerializers[baseClass] as? (value: T) -> SerializationStrategy<T>?)?.invoke(value))
    }
}
