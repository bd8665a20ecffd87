package app.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlin.reflect.KClass

/**
 * Base class for looking up contextual and polymorphic serializers.
 */
sealed class SerializersModuleBase {

    /**
     * @param kClass class whose contextual serializer is requested
     * @param typeArgumentsSerializers list of serializers for type parameters of the given class.
     */
    abstract fun getContextual(
        kClass: KClass<*>,
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList()
    ): KSerializer<*>?

    /**
     * @param baseClass base class of the hierarchy
     * @param value serialized value for which polymorphic serializer is requested
     * @return polymorphic serializer
     */
    abstract fun <T : Any> getPolymorphic(
        baseClass: KClass<in T>,
        value: T
    ): SerializationStrategy<T>?

    /**
     * @param baseClass base class of the hierarchy
     * @param serializedClassName name of the serialized class
     * @return polymorphic deserializer
     */
    abstract fun <T : Any> getPolymorphicDeserializer(
        baseClass: KClass<in T>,
        serializedClassName: String?
    ): DeserializationStrategy<T>?
}
