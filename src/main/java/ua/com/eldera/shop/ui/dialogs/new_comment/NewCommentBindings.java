/*
 * Declares an empty abstract class in the new-comment dialog package.
 */
package ua.com.eldera.shop.ui.dialogs.new_comment;

public abstract class NewCommentBindings {
}
