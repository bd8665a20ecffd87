package ua.com.eldera.shop.screen.utils.emitter

/**
 * Delivery rules for an emitted event, based on observer presence and how often it may run.
 */
enum class Type {
    /**
     * Execute event without any limits
     */
    EXECUTE_WITHOUT_LIMITS,

    /**
     * Execute event just once
     */
    EXECUTE_ONCE,

    /**
     * Wait for an observer if needed before executing the event
     */
    WAIT_OBSERVER_IF_NEEDED,

    /**
     * Wait for an observer if needed and execute the event only once
     */
    WAIT_OBSERVER_IF_NEEDED_AND_EXECUTE_ONCE
}
