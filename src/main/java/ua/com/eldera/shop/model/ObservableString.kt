/*
 * Wraps a String so every assignment, even of an equal value, notifies observers with the new
 * value; the constructor's value is stored without notifying.
 */
package ua.com.eldera.shop.model

import java.io.Serializable
import java.util.Observable

/**
 * Observable [String] wrapper.
 * */
class ObservableString(value: String = "") : Observable(), Serializable {

    var value: String = value
        set(value) {
            field = value
            // notifyObservers does nothing unless this flag is set first.
            setChanged()
            notifyObservers(value)
        }
}
