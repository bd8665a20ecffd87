/*
 * Exception for a failed named request whose stack trace gets an extra synthetic top frame naming
 * that request.
 */
package ua.com.eldera.shop.api.v2

class RequestException(requestName: String): Exception("Failed request: $requestName") {
    init {
        stackTrace = stackTrace.let { frames ->
            val requestFrames = arrayOfNulls<StackTraceElement>(frames.size + 1)
            System.arraycopy(frames, 0, requestFrames, 1, frames.size)
            // The copy left slot 0 empty, so filling it lets requireNoNulls succeed.
            requestFrames[0] = StackTraceElement("request_$requestName", "logException", null, -1)
            requestFrames.requireNoNulls()
        }
    }
}
