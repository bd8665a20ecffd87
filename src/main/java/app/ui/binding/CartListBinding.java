/*
 * Binds the cart screen's views to typed final fields from a tree that is already inflated. These
 * are the action buttons, discount and promo cards, item list, item text lines, checkout button,
 * price texts, and the empty and error state views. bind is the only way to build an instance: it
 * looks up each required view under the given root in a fixed order and calls the private
 * constructor only when all of them exist. A missing view stops the lookups with a
 * NullPointerException that names its resource id. contentRoot is not looked up; it is the root
 * itself, so it and getRoot return the same CoordinatorLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class CartListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button bonusButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button printButton;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final Button shareButton;

  /**
   * Not a separate child: bind fills it by casting the root, so changing its layout or listeners
   * changes the root too.
   */
  @NonNull
  public final CoordinatorLayout contentRoot;

  @NonNull
  public final MaterialCardView discountCard;

  @NonNull
  public final MaterialCardView promoCard;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final TextView itemTitleText;

  @NonNull
  public final TextView itemSubtitleText;

  @NonNull
  public final TextView itemCountText;

  @NonNull
  public final Button checkoutButton;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final TextView oldPrice;

  @NonNull
  public final EmptyView emptyState;

  /**
   * Filled from the state_view id, not from an id matching the field name.
   */
  @NonNull
  public final StateView errorState;

  /**
   * Private so that only bind, after its null checks, can create an instance. Argument order must
   * match the call at the end of bind.
   */
  private CartListBinding(@NonNull CoordinatorLayout rootView, @NonNull Button bonusButton,
      @NonNull Button editButton, @NonNull Button printButton, @NonNull Button refreshButton,
      @NonNull Button shareButton, @NonNull CoordinatorLayout contentRoot,
      @NonNull MaterialCardView discountCard, @NonNull MaterialCardView promoCard,
      @NonNull RecyclerView itemsList, @NonNull TextView itemTitleText,
      @NonNull TextView itemSubtitleText, @NonNull TextView itemCountText,
      @NonNull Button checkoutButton, @NonNull TextView totalPrice, @NonNull TextView oldPrice,
      @NonNull EmptyView emptyState, @NonNull StateView errorState) {
    this.rootView = rootView;
    this.bonusButton = bonusButton;
    this.editButton = editButton;
    this.printButton = printButton;
    this.refreshButton = refreshButton;
    this.shareButton = shareButton;
    this.contentRoot = contentRoot;
    this.discountCard = discountCard;
    this.promoCard = promoCard;
    this.itemsList = itemsList;
    this.itemTitleText = itemTitleText;
    this.itemSubtitleText = itemSubtitleText;
    this.itemCountText = itemCountText;
    this.checkoutButton = checkoutButton;
    this.totalPrice = totalPrice;
    this.oldPrice = oldPrice;
    this.emptyState = emptyState;
    this.errorState = errorState;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so that it can be reported.
    int id;
    // The labelled block lets any failed lookup skip the constructor. id keeps the last id tried,
    // so it names the missing view. For example, if bonus_button and edit_button are found but
    // print_button is not, the message names print_button.
    missingId: {
      id = R.id.bonus_button;
      Button bonusButton = ViewBindings.findChildViewById(rootView, id);
      if (bonusButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.print_button;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // This cast sits partway through the lookups. If the root is not a CoordinatorLayout, a
      // ClassCastException is thrown here before the later views are checked, and the missing-id
      // message is never produced.
      CoordinatorLayout contentRoot = (CoordinatorLayout) rootView;

      id = R.id.discount_card;
      MaterialCardView discountCard = ViewBindings.findChildViewById(rootView, id);
      if (discountCard == null) {
        break missingId;
      }

      id = R.id.promo_card;
      MaterialCardView promoCard = ViewBindings.findChildViewById(rootView, id);
      if (promoCard == null) {
        break missingId;
      }

      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.item_title_text;
      TextView itemTitleText = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleText == null) {
        break missingId;
      }

      id = R.id.item_subtitle_text;
      TextView itemSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (itemSubtitleText == null) {
        break missingId;
      }

      id = R.id.item_count_text;
      TextView itemCountText = ViewBindings.findChildViewById(rootView, id);
      if (itemCountText == null) {
        break missingId;
      }

      id = R.id.checkout_button;
      Button checkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.total_price;
      TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
      if (totalPrice == null) {
        break missingId;
      }

      id = R.id.old_price;
      TextView oldPrice = ViewBindings.findChildViewById(rootView, id);
      if (oldPrice == null) {
        break missingId;
      }

      id = R.id.empty_state;
      EmptyView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      // The lookup uses state_view while the field is errorState. Any change to the id in the
      // layout has to be made here as well.
      id = R.id.state_view;
      StateView errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }

      // This repeats the cast made for contentRoot, so the first and seventh constructor arguments
      // are the same object.
      return new CartListBinding((CoordinatorLayout) rootView, bonusButton, editButton, printButton,
          refreshButton, shareButton, contentRoot, discountCard, promoCard, itemsList, itemTitleText,
          itemSubtitleText, itemCountText, checkoutButton, totalPrice, oldPrice, emptyState,
          errorState);
    }
    // Converts the id left by the failed lookup into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
