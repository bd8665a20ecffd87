/*
 * isEnabled always yields true and reads no inputs.
 */
package ua.com.eldera.shop.ui.comments;

public abstract class CommentsFlags {
    public static boolean isEnabled() {
        return true;
    }
}
