/*
 * Carries a single xBackend string, stored as it is passed, including null.
 */
package ua.com.eldera.shop.model.eventbus;

public class GetXBackendValueEvent {
    public final String xBackend;

    public GetXBackendValueEvent(String xBackend) {
        this.xBackend = xBackend;
    }
}
