package ua.com.eldera.shop.ui.comments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * CommentsFragmentBase.inject() casts the result of generatedComponent() to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CommentsFragmentInjector {
    void injectComments(CommentsFragment commentsFragment);
}
