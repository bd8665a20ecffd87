/*
 * Ties the social-accounts layout's root LinearLayout to four child views: a Google container and
 * button and a Facebook container and button. bind searches the four ids in order under the root.
 * It returns a binding holding all of them, or throws naming the first one not found. getRoot
 * returns the bound root.
 */
package ua.com.eldera.shop.databinding;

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

  /**
   * The Google container is required; bind fails without it even if the button exists.
   */
  @NonNull
  public final LinearLayout llGoogle;

  @NonNull
  public final MaterialButton bBindGoogle;

  @NonNull
  public final LinearLayout llFacebook;

  @NonNull
  public final MaterialButton bBindFacebook;

  private FragmentSocialAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llGoogle, @NonNull MaterialButton bBindGoogle,
      @NonNull LinearLayout llFacebook, @NonNull MaterialButton bBindFacebook) {
    this.rootView = rootView;
    this.llGoogle = llGoogle;
    this.bBindGoogle = bBindGoogle;
    this.llFacebook = llFacebook;
    this.bBindFacebook = bBindFacebook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Containers and buttons are searched in the order google, bind google, facebook, bind facebook,
   * so with several missing only the earliest is named.
   */
  @NonNull
  public static FragmentSocialAccountsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_google;
      LinearLayout llGoogle = ViewBindings.findChildViewById(rootView, id);
      if (llGoogle == null) {
        break missingId;
      }

      id = R.id.b_bind_google;
      MaterialButton bBindGoogle = ViewBindings.findChildViewById(rootView, id);
      if (bBindGoogle == null) {
        break missingId;
      }

      id = R.id.ll_facebook;
      LinearLayout llFacebook = ViewBindings.findChildViewById(rootView, id);
      if (llFacebook == null) {
        break missingId;
      }

      id = R.id.b_bind_facebook;
      MaterialButton bBindFacebook = ViewBindings.findChildViewById(rootView, id);
      if (bBindFacebook == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, else ClassCastException.
      return new FragmentSocialAccountsBinding((LinearLayout) rootView, llGoogle, bBindGoogle,
          llFacebook, bBindFacebook);
    }
    // id holds the failed lookup's value, e.g. ua.com.eldera.shop:id/b_bind_facebook, turned into
    // a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
