/*
 * Base class for MarketChatAttachmentsFragment that swaps the fragment's context for a component
 * context wrapper and injects the fragment once on attach. An attach first runs the base attach,
 * then builds the wrapper from the host context, then injects through ChatAttachmentsInjector.
 * After that, getContext and the layout inflater both hand out the wrapper, so lookups made
 * through them go through the fragment's component.
 */
package ua.com.eldera.shop.ui.market.chats.chat.attachments;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class ChatAttachmentsHiltFragment extends BaseViewModelFragment {
  /**
   * Built lazily, once, from the host context. Nothing in this class resets it, so it is kept for
   * the fragment's lifetime.
   */
  private ContextWrapper componentContext;

  /**
   * Set from the FragmentGetContextFix check when the wrapper is built. When true, getContext
   * keeps returning the wrapper even after the host context has become null.
   */
  private boolean isHiltContext;

  private boolean injected = false;

  ChatAttachmentsHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Before the first attach this flag is still false, so a fragment that is not attached returns
    // null.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void inject() {
    // The flag is set before the call, so a second onAttach pass, or a call after an injection
    // that threw, never injects again.
    if (!injected) {
      injected = true;
      ((ChatAttachmentsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAttachments((MarketChatAttachmentsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper that already exists must belong to the same activity; reattaching to a different
    // activity fails this state check.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
