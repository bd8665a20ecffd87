/*
 * Event carrying a single final int type, set at construction.
 */
package ua.com.eldera.shop.model.eventbus;

public class CommentsSortEvent {
    public final int type;

    public CommentsSortEvent(int type) {
        this.type = type;
    }
}
