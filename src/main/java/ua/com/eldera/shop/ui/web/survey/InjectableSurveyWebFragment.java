/*
 * Gives the survey web fragment, built on BaseViewModelFragment, a Hilt-wrapped context and
 * one-time injection. Attaching creates the wrapper once and injects once through
 * SurveyWebFragmentInjector. getContext and onGetLayoutInflater then serve wrapped contexts. A
 * later attach must come from the activity that the stored wrapper already leads to.
 */
package ua.com.eldera.shop.ui.web.survey;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class InjectableSurveyWebFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  /**
   * The constructor is package-private and passes the layout, title resource and screen name
   * straight to BaseViewModelFragment.
   */
  InjectableSurveyWebFragment(int layoutRes, int screenTitleRes, String screenName) {
    super(layoutRes, screenTitleRes, screenName);
  }

  /**
   * Stays false before the wrapper exists. That makes getContext return null until the first
   * attach supplies a parent context.
   */
  private boolean parentContextAllowed;

  private void ensureContextWrapper() {
    // Only the first call builds the wrapper and reads the flag. A later attach keeps the original
    // wrapper.
    if ((componentContext == null)) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      parentContextAllowed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Null comes back both before attach and after detach, unless the stored flag allows the
    // wrapper without a parent context.
    if (((super.getContext() == null) && !parentContextAllowed)) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  private boolean injected = false;

  // Runs member injection only on the first attach
  @Override
  protected void inject() {
    if (!injected) {
      // Marked done before the call, so a throwing injection is not attempted again. This object
      // is cast to a component holder and to SurveyWebFragment.
      injected = true;
      ((SurveyWebFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((SurveyWebFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    // When both overloads run, the one that runs second leaves the wrapper and injection
    // untouched.
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper is made around the base inflater on each call, separate from componentContext.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check passes when no wrapper exists yet and throws when the existing one leads to a
    // different activity.
    Preconditions.checkState((((componentContext) == null) || (FragmentComponentManager.findActivity(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
