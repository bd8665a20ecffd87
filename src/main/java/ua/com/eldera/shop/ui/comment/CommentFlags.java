/*
 * isEnabled returns true unconditionally.
 */
package ua.com.eldera.shop.ui.comment;

public abstract class CommentFlags {
    public static boolean isEnabled() {
        return true;
    }
}
