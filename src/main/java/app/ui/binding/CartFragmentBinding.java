/*
 * Binds a layout whose root is a NestedCoordinatorLayout: bind takes an already inflated root,
 * finds fourteen required child views by resource id, and passes them, with the root cast, to the
 * private constructor. Lookups run in a fixed order and stop at the first one that returns null,
 * so at most one missing view is reported per call. The resulting object only holds references; it
 * does no inflation or listener setup, and callers reach the views through the public final fields
 * and getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.ui.view.CounterView;
import ua.com.eldera.shop.ui.view.NestedCoordinatorLayout;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class CartFragmentBinding implements ViewBinding {
  /**
   * Kept private and typed as the custom coordinator, so getRoot can hand it out without the
   * caller casting.
   */
  private final NestedCoordinatorLayout rootView;

  public final FloatingActionButton cartCheckout;

  public final FrameLayout cartFrameLayout;

  public final ImageView cartImageVew;

  public final ImageView cartPanelImage;

  public final ImageView cartPanelProductImage;

  public final LinearLayout cartPanelText;

  public final LinearLayout cartPanelTitle;

  public final RecyclerView cartRecyclerView;

  public final TextView cartSubtitle;

  public final TextView cartTitle;

  public final TextView cartTotalCash;

  public final CounterView cartUpdateCart;

  public final EmptyView emptyView;

  public final StateView goodsStateView;

  /**
   * Only bind calls this, after every argument has been checked non-null, so each public field is
   * non-null for the life of the binding.
   */
  private CartFragmentBinding(NestedCoordinatorLayout rootView,
      FloatingActionButton cartCheckout, FrameLayout cartFrameLayout,
      ImageView cartImageVew, ImageView cartPanelImage,
      ImageView cartPanelProductImage, LinearLayout cartPanelText,
      LinearLayout cartPanelTitle, RecyclerView cartRecyclerView,
      TextView cartSubtitle, TextView cartTitle, TextView cartTotalCash,
      CounterView cartUpdateCart, EmptyView emptyView,
      StateView goodsStateView) {
    this.rootView = rootView;
    this.cartCheckout = cartCheckout;
    this.cartFrameLayout = cartFrameLayout;
    this.cartImageVew = cartImageVew;
    this.cartPanelImage = cartPanelImage;
    this.cartPanelProductImage = cartPanelProductImage;
    this.cartPanelText = cartPanelText;
    this.cartPanelTitle = cartPanelTitle;
    this.cartRecyclerView = cartRecyclerView;
    this.cartSubtitle = cartSubtitle;
    this.cartTitle = cartTitle;
    this.cartTotalCash = cartTotalCash;
    this.cartUpdateCart = cartUpdateCart;
    this.emptyView = emptyView;
    this.goodsStateView = goodsStateView;
  }

  @Override
  public NestedCoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * ViewBindings.findChildViewById searches only the children of rootView and returns null when
   * rootView is not a ViewGroup. A root of the wrong kind therefore fails at the first lookup with
   * a missing-view error, not at the cast.
   */
  public static CartFragmentBinding bind(View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break id still holds the value that
      // failed. If the fifth lookup returns null, id keeps 2131363264 and the message names that
      // resource.
      id = 2131362860;
      FloatingActionButton cartCheckout = ViewBindings.findChildViewById(rootView, id);
      if (cartCheckout == null) {
        break missingId;
      }

      id = 2131362885;
      FrameLayout cartFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartFrameLayout == null) {
        break missingId;
      }

      id = 2131363172;
      ImageView cartImageVew = ViewBindings.findChildViewById(rootView, id);
      if (cartImageVew == null) {
        break missingId;
      }

      id = 2131363183;
      ImageView cartPanelImage = ViewBindings.findChildViewById(rootView, id);
      if (cartPanelImage == null) {
        break missingId;
      }

      id = 2131363264;
      ImageView cartPanelProductImage = ViewBindings.findChildViewById(rootView, id);
      if (cartPanelProductImage == null) {
        break missingId;
      }

      id = 2131363383;
      LinearLayout cartPanelText = ViewBindings.findChildViewById(rootView, id);
      if (cartPanelText == null) {
        break missingId;
      }

      id = 2131363466;
      LinearLayout cartPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cartPanelTitle == null) {
        break missingId;
      }

      id = 2131363816;
      RecyclerView cartRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cartRecyclerView == null) {
        break missingId;
      }

      id = 2131364264;
      TextView cartSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cartSubtitle == null) {
        break missingId;
      }

      id = 2131364265;
      TextView cartTitle = ViewBindings.findChildViewById(rootView, id);
      if (cartTitle == null) {
        break missingId;
      }

      id = 2131364485;
      TextView cartTotalCash = ViewBindings.findChildViewById(rootView, id);
      if (cartTotalCash == null) {
        break missingId;
      }

      id = 2131364577;
      CounterView cartUpdateCart = ViewBindings.findChildViewById(rootView, id);
      if (cartUpdateCart == null) {
        break missingId;
      }

      id = 2131364587;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView goodsStateView = ViewBindings.findChildViewById(rootView, id);
      if (goodsStateView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast can still throw
      // ClassCastException if the root is a ViewGroup of another class.
      return new CartFragmentBinding((NestedCoordinatorLayout) rootView, cartCheckout,
          cartFrameLayout, cartImageVew, cartPanelImage, cartPanelProductImage, cartPanelText,
          cartPanelTitle, cartRecyclerView, cartSubtitle, cartTitle, cartTotalCash, cartUpdateCart,
          emptyView, goodsStateView);
    }
    // getResourceName turns the id into its package:type/entry name and itself throws
    // Resources.NotFoundException if the root's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
