package ua.com.eldera.shop.ui.comments;

/**
 * CommentsFragmentBase.inject() casts the result of c() to this type.
 */
public interface CommentsFragmentInjector {
    void injectComments(CommentsFragment commentsFragment);
}
