/*
 * Event carrying a final content string set at construction.
 */
package ua.com.eldera.shop.model.eventbus;

public class ErrorMessageEvent {

    public final String content;
    public ErrorMessageEvent(String content) {
        this.content = content;
    }
}
