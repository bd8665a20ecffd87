/*
 * Event carrying an integer rating; NEVER and LATER are companion constants.
 */
package ua.com.eldera.shop.model.events

class RateEvent(val rating: Int) {
    companion object {
        const val NEVER = 6
        const val LATER = 7
    }
}
