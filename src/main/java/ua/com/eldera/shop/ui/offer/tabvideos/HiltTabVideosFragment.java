package ua.com.eldera.shop.ui.offer.tabvideos;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import J5.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Base for the videos tab fragment. Members are injected on the first attach, and getContext hands
 * out a wrapped context instead of the base one.
 */
public abstract class HiltTabVideosFragment extends BaseScreenFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  HiltTabVideosFragment(int contentLayoutId, String screenTag) {
    super(contentLayoutId, screenTag);
  }

  /**
   * Builds the wrapper and reads the flag only while componentContext is null, so later calls
   * reuse both.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      disableGetContextFix = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach there is no base context, so this returns null instead of building a wrapper,
    // unless disableGetContextFix is set.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void injectOnce() {
    // Both onAttach overloads call this, so the flag keeps injection to once.
    if (!injected) {
      injected = true;
      // The fragment itself provides the generated component that injects its members.
      ((TabVideosInjector) ((c_2) e_2.a(this)).c()).injectTabVideosFragment((TabVideosFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the cloned inflater use the context from g_2.d, not the base one.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before initContext so a wrapper from an earlier attach can be compared with this
    // activity.
    ContextWrapper wrapper = componentContext;
    d_2.d(
        wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    initContext();
    injectOnce();
  }
}
