package ua.com.eldera.shop.ui.comment;

/**
 * CommentFragmentBase.inject() casts the result of c() to this type.
 */
public interface CommentFragmentInjector {
    void injectComment(CommentFragment commentFragment);
}
