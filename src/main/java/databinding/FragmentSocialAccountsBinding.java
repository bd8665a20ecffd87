/*
 * Wraps an inflated view tree whose root is a LinearLayout and exposes two MaterialButtons and two
 * LinearLayout containers. bind looks up b_bind_google, b_bind_facebook, ll_google and ll_facebook
 * in that order. It throws with the resource name of the first absent id, and otherwise passes all
 * four to the private constructor.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_social_accounts.
 */
public final class FragmentSocialAccountsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bBindGoogle;

  @NonNull
  public final MaterialButton bBindFacebook;

  @NonNull
  public final LinearLayout llGoogle;

  @NonNull
  public final LinearLayout llFacebook;

  /**
   * The two buttons share a type, and so do the two containers, so swapping a pair here or in
   * bind's call still compiles but binds each field to the other view.
   */
  private FragmentSocialAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bBindGoogle, @NonNull MaterialButton bBindFacebook,
      @NonNull LinearLayout llGoogle, @NonNull LinearLayout llFacebook) {
    this.rootView = rootView;
    this.bBindGoogle = bBindGoogle;
    this.bBindFacebook = bBindFacebook;
    this.llGoogle = llGoogle;
    this.llFacebook = llFacebook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialAccountsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_bind_google;
      MaterialButton bBindGoogle = ViewBindings.findChildViewById(rootView, id);
      if (bBindGoogle == null) {
        break missingId;
      }

      id = R.id.b_bind_facebook;
      MaterialButton bBindFacebook = ViewBindings.findChildViewById(rootView, id);
      if (bBindFacebook == null) {
        break missingId;
      }

      id = R.id.ll_google;
      LinearLayout llGoogle = ViewBindings.findChildViewById(rootView, id);
      if (llGoogle == null) {
        break missingId;
      }

      id = R.id.ll_facebook;
      LinearLayout llFacebook = ViewBindings.findChildViewById(rootView, id);
      if (llFacebook == null) {
        break missingId;
      }

      // The root is cast only after all four lookups; a root that is not a LinearLayout throws
      // ClassCastException here rather than the missing-id error.
      return new FragmentSocialAccountsBinding((LinearLayout) rootView, bBindGoogle, bBindFacebook,
          llGoogle, llFacebook);
    }
    // Example: if only ll_facebook is missing, the first three lookups pass and the message names
    // ll_facebook.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
