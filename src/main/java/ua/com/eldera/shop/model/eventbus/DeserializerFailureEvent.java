/*
 * Event holding one method name string, final and read through getMethodName.
 */
package ua.com.eldera.shop.model.eventbus;

public class DeserializerFailureEvent {
    private final String methodName;

    public DeserializerFailureEvent(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
