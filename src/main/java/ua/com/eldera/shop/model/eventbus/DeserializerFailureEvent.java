package ua.com.eldera.shop.model.eventbus;

public class DeserializerFailureEvent {
    private final String methodName;

    /**
     * The parameter is named memberName but is stored and returned as methodName.
     */
    public DeserializerFailureEvent(String memberName) {
        this.methodName = memberName;
    }

    public String getMethodName() {
        return methodName;
    }
}
