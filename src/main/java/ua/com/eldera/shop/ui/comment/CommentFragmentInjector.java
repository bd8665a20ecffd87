package ua.com.eldera.shop.ui.comment;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * CommentFragmentBase.inject() casts the result of generatedComponent() to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CommentFragmentInjector {
    void injectComment(CommentFragment commentFragment);
}
