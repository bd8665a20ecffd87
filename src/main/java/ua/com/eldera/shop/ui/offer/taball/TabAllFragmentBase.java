package ua.com.eldera.shop.ui.offer.taball;

import N5.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Base for the all-tabs screen. It uses one cached context and one injection per instance.
 */
public abstract class TabAllFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext13;

  private boolean disableGetContext;

  private boolean injected20 = false;

  TabAllFragmentBase(int layoutId, String title) {
    super(layoutId, title);
  }

  private void initContext() {
    // The first non-null result stays cached, and the flag is read from the same host context.
    if (componentContext13 == null) {
      componentContext13 = g_2.b(super.getContext(), this);
      disableGetContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Gives null before attach unless the flag is set.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContext();
    return componentContext13;
  }

  @Override
  protected void injectOnce() {
    // Set before injecting, so a second onAttach skips injection.
    if (!injected20) {
      injected20 = true;
      ((TabAllFragmentInjector) ((P5.c_2) P5.e_2.a(this)).c())
          .injectTabAll((TabAllFragment) P5.e_2.a(this));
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
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Reattaching to a different activity fails this check.
    P5.d_2.d(
        componentContext13 == null
            || g_2.e(componentContext13) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
