package ua.com.eldera.shop.ui.market.chats.chat.attachments;

import N5.g_2;

import P5.c_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;
import P5.d_2;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Abstract base; the package-private constructor keeps subclasses in this package.
 */
public abstract class ChatAttachmentsHiltFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean isHiltContext;

  private boolean injected = false;

  ChatAttachmentsHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Returns null only with no host context and nothing cached; once isHiltContext is true, the
    // cached value is returned even after detach.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    // Both fields are computed once, from the host context at first use.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      isHiltContext = a_2.a(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void injectOnce() {
    if (!injected) {
      // Set before the call, so attaching through both overloads injects only once.
      injected = true;
      ((ChatAttachmentsInjector) ((c_2) e_2.a(this)).c()).injectAttachments((MarketChatAttachmentsFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Holds on the first attach, when nothing is cached; a later attach must come from the same
    // activity.
    d_2.d(componentContext == null || g_2.e(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflating through a clone leaves the inflater from super unchanged.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }
}
