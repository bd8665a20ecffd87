/*
 * Collects the views of the wishlist layout, rooted in a LinearLayout, into typed public fields,
 * and adds inflate helpers that create the layout and bind it in one call. Both inflate methods
 * lead to bind, which looks up each child by id in declaration order. It throws
 * NullPointerException naming the first id it cannot find, and otherwise passes every view to the
 * private constructor. getRoot returns the inflated root.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_wishlist.
 */
public final class FragmentWishlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Three RecyclerView fields are held, rvWishlistGoods, rvOffers and recycler, each from its own
   * id; recycler uses the plain id recycler.
   */
  @NonNull
  public final RecyclerView rvWishlistGoods;

  /**
   * Bound from the id swipeRefreshLayout, written in camel case unlike the other ids; the same id
   * name appears in the wishlists holder.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final FrameLayout fragmentContainerWishlistGoods;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final ImageView ivBasket;

  @NonNull
  public final FrameLayout flShare;

  @NonNull
  public final RecyclerView rvOffers;

  @NonNull
  public final ImageView ivCart;

  @NonNull
  public final FrameLayout flBasket;

  @NonNull
  public final FrameLayout flCart;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ConstraintLayout clHeaderLayout;

  @NonNull
  public final EmptyView vEmpty;

  @NonNull
  public final MaterialButton bBuyAll;

  @NonNull
  public final TextView counter;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final FloatingActionButton fabUp;

  /**
   * Private, so only bind creates instances; the parameters follow the field order and several
   * share a type, so the call in bind must keep the same order or a field gets the wrong view.
   */
  private FragmentWishlistBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvWishlistGoods, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull FrameLayout fragmentContainerWishlistGoods, @NonNull TextView tvCount, @NonNull TextView tvCost, @NonNull ImageView ivBasket, @NonNull FrameLayout flShare, @NonNull RecyclerView rvOffers, @NonNull ImageView ivCart, @NonNull FrameLayout flBasket, @NonNull FrameLayout flCart, @NonNull RecyclerView recycler, @NonNull ConstraintLayout clHeaderLayout, @NonNull EmptyView vEmpty, @NonNull MaterialButton bBuyAll, @NonNull TextView counter, @NonNull TextView footerText, @NonNull ImageView ivShare, @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.rvWishlistGoods = rvWishlistGoods;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.fragmentContainerWishlistGoods = fragmentContainerWishlistGoods;
    this.tvCount = tvCount;
    this.tvCost = tvCost;
    this.ivBasket = ivBasket;
    this.flShare = flShare;
    this.rvOffers = rvOffers;
    this.ivCart = ivCart;
    this.flBasket = flBasket;
    this.flCart = flCart;
    this.recycler = recycler;
    this.clHeaderLayout = clHeaderLayout;
    this.vEmpty = vEmpty;
    this.bBuyAll = bBuyAll;
    this.counter = counter;
    this.footerText = footerText;
    this.ivShare = ivShare;
    this.fabUp = fabUp;
  }

  /**
   * Returns the root as LinearLayout, a covariant override of ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root is inflated without parent layout parameters and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentWishlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static FragmentWishlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so LayoutInflater returns
    // the layout's own root rather than parent, while a non-null parent still supplies layout
    // parameters for it.
    View root = inflater.inflate(R.layout.fragment_wishlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing it throws while the root is already
    // inside parent.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout holding every id below; the lookups stop at the first miss.
   */
  @NonNull
  public static FragmentWishlistBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Breaking out of this block skips the return and leaves id at the missed id, which the code
    // after the block turns into the message.
    missingId: {
      id = R.id.rv_wishlist_goods;
      // The generic lookup is cast to RecyclerView at this assignment, so a different class under
      // this id throws ClassCastException rather than giving null.
      RecyclerView rvWishlistGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvWishlistGoods == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container_wishlist_goods;
      FrameLayout fragmentContainerWishlistGoods = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerWishlistGoods == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_cost;
      TextView tvCost = ViewBindings.findChildViewById(rootView, id);
      if (tvCost == null) {
        break missingId;
      }

      id = R.id.iv_basket;
      ImageView ivBasket = ViewBindings.findChildViewById(rootView, id);
      if (ivBasket == null) {
        break missingId;
      }

      id = R.id.fl_share;
      FrameLayout flShare = ViewBindings.findChildViewById(rootView, id);
      if (flShare == null) {
        break missingId;
      }

      id = R.id.rv_offers;
      RecyclerView rvOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvOffers == null) {
        break missingId;
      }

      id = R.id.iv_cart;
      ImageView ivCart = ViewBindings.findChildViewById(rootView, id);
      if (ivCart == null) {
        break missingId;
      }

      id = R.id.fl_basket;
      FrameLayout flBasket = ViewBindings.findChildViewById(rootView, id);
      if (flBasket == null) {
        break missingId;
      }

      id = R.id.fl_cart;
      FrameLayout flCart = ViewBindings.findChildViewById(rootView, id);
      if (flCart == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.cl_header_layout;
      ConstraintLayout clHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (clHeaderLayout == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.b_buy_all;
      MaterialButton bBuyAll = ViewBindings.findChildViewById(rootView, id);
      if (bBuyAll == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.fab_up;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the cast of rootView throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentWishlistBinding((LinearLayout) rootView, rvWishlistGoods, swipeRefreshLayout, fragmentContainerWishlistGoods, tvCount, tvCost, ivBasket, flShare, rvOffers, ivCart, flBasket, flCart, recycler, clHeaderLayout, vEmpty, bBuyAll, counter, footerText, ivShare, fabUp);
    }
    // For instance, with fab_up absent but all earlier ids present, id is R.id.fab_up here and the
    // message ends with its resource name, in the form package:id/fab_up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
