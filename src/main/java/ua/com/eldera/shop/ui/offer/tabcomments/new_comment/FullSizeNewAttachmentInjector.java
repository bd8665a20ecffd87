/*
 * Declares the Hilt entry point installed in the fragment component that injects
 * FullSizeNewAttachmentFragment.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface FullSizeNewAttachmentInjector {
  void inject(FullSizeNewAttachmentFragment fragment);
}
