/*
 * Models a user's subscription settings: grouped subscription records, a list of reasons, and a
 * global unsubscribe entry, all Serializable for Java serialization.
 */
package ua.com.eldera.shop.api.v2.model.results

import java.io.Serializable

/**
 * Every property is nullable and mutable, so absent lists stay null rather than empty.
 */
class GetUserSubscribesResult(var subscribes: List<Subscription>? = null, var reasons: List<Reason>? = null, var globalUnsubscribe: GlobalUnsubscribe? = null) : Serializable {
    class Subscription(var title: String = "", var askForReason: Boolean = false, var records: List<Record> = emptyList()) : Serializable {
        class Record(var id: Int = 0, var title: String = "", var description: String = "", var subscribed: Boolean = false) : Serializable
    }

    class Reason(var id: Int = 0, var title: String = "") : Serializable
    class GlobalUnsubscribe(var id: Int = 0, var description: String = "", var subscribed: Boolean = false) : Serializable
}
