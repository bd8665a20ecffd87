/*
 * Wraps an Int so every assignment, even of an equal value, notifies observers with the new value;
 * the constructor's value is stored without notifying.
 */
package ua.com.eldera.shop.model

import java.io.Serializable
import java.util.Observable

/**
 * Observable [Int] wrapper.
 * */
class ObservableInt(value: Int = -1) : Observable(), Serializable {

    var value: Int = value
        set(value) {
            field = value
            // notifyObservers does nothing unless this flag is set first.
            setChanged()
            notifyObservers(value)
        }
}
