/*
 * An exception whose message and top stack frame both name the failed request. For "login", the
 * top frame reads request_login.logException.
 */
package ua.com.eldera.shop.api

class RequestException(requestName: String): Exception("Failed request: $requestName") {

    init {
        // Prepend a synthetic frame that names the failed request
        stackTrace = stackTrace.run {
            // The array has one extra slot. The old frames move to indices 1..size and slot 0 is
            // filled next, so requireNoNulls finds no gaps.
            val trace = arrayOfNulls<StackTraceElement>(size + 1)
            System.arraycopy(this, 0, trace, 1, this.size)
            trace[0] = StackTraceElement("request_$requestName", "logException", null, -1)
            trace.requireNoNulls()
        }
    }
}
