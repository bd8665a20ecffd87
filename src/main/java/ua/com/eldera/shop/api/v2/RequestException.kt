package ua.com.eldera.shop.api.v2

class RequestException(requestName: String): Exception("Failed request: $requestName") {
    init {
        stackTrace = stackTrace.let { s ->
            val s2 = arrayOfNulls<StackTraceElement>(s.size + 1)
            System.arraycopy(s, 0, s2, 1, s.size)
            // Synthetic top frame named after the request; every slot gets filled, so
            // requireNoNulls passes.
            s2[0] = StackTraceElement("request_$requestName", "logException", null, -1)
            s2.requireNoNulls()
        }
    }
}
