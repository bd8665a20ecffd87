/*
 * Ties the subscriptions layout's root LinearLayout to a RecyclerView and two switches. bind
 * searches the three ids in order under the root. It returns a binding only if all three are
 * found, and otherwise throws naming the first missing id. getRoot returns the bound root.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_subscriptions.
 */
public final class FragmentSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSubscriptions;

  /**
   * Typed as SwitchCompat, so a SwitchMaterial, which extends it, is accepted under switch_global
   * too.
   */
  @NonNull
  public final SwitchCompat switchGlobal;

  /**
   * Must be a SwitchMaterial; a plain SwitchCompat under id toggle fails the assignment in bind
   * with a ClassCastException.
   */
  @NonNull
  public final SwitchMaterial toggle;

  private FragmentSubscriptionsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSubscriptions, @NonNull SwitchCompat switchGlobal,
      @NonNull SwitchMaterial toggle) {
    this.rootView = rootView;
    this.rvSubscriptions = rvSubscriptions;
    this.switchGlobal = switchGlobal;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * id is set before each search; with rv_subscriptions present and switch_global absent, the
   * message names switch_global and toggle is never searched.
   */
  @NonNull
  public static FragmentSubscriptionsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_subscriptions;
      RecyclerView rvSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (rvSubscriptions == null) {
        break missingId;
      }

      id = R.id.switch_global;
      SwitchCompat switchGlobal = ViewBindings.findChildViewById(rootView, id);
      if (switchGlobal == null) {
        break missingId;
      }

      id = R.id.toggle;
      SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // Requires a LinearLayout root, else ClassCastException.
      return new FragmentSubscriptionsBinding((LinearLayout) rootView, rvSubscriptions, switchGlobal,
          toggle);
    }
    // Turns the missing id into its resource name, e.g. ua.com.eldera.shop:id/toggle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
