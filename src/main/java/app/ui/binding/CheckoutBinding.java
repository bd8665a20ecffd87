/*
 * Binds the checkout screen layout, whose root is a CoordinatorLayout, to typed fields for its
 * confirm button, option check boxes, section blocks, lists, scroll view, text fields and two
 * custom views. bind walks the required ids in a fixed order, stops at the first missing one and
 * throws a NullPointerException naming it. Only when all are found does it call the private
 * constructor, which stores each reference in a final field. The root appears twice: as rootView
 * behind getRoot and as the public container field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CheckoutBonusesView;
import ua.com.eldera.shop.ui.view.StateView;

public final class CheckoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final MaterialCheckBox useBonusesCheckBox;

  @NonNull
  public final MaterialCheckBox cashbackCheckBox;

  @NonNull
  public final MaterialCheckBox promoCheckBox;

  @NonNull
  public final MaterialCheckBox giftCheckBox;

  /**
   * This view is not looked up by id. bind takes the root view itself, so for any instance bind
   * produces, container is the object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView deliveryIcon;

  @NonNull
  public final ImageView paymentIcon;

  @NonNull
  public final ImageView pickupIcon;

  @NonNull
  public final LinearLayout deliveryBlock;

  @NonNull
  public final LinearLayout paymentBlock;

  @NonNull
  public final LinearLayout bonusesBlock;

  @NonNull
  public final LinearLayout summaryBlock;

  @NonNull
  public final LinearLayout addressBlock;

  @NonNull
  public final LinearLayout commentBlock;

  @NonNull
  public final LinearLayout totalBlock;

  /**
   * cartList, deliveryList and paymentList are handed over as bare RecyclerViews; nothing in this
   * class attaches an adapter or layout manager to them.
   */
  @NonNull
  public final RecyclerView cartList;

  @NonNull
  public final RecyclerView deliveryList;

  @NonNull
  public final RecyclerView paymentList;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView deliveryText;

  @NonNull
  public final TextView bonusText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView subtotalText;

  @NonNull
  public final TextView taxText;

  @NonNull
  public final TextView promoText;

  @NonNull
  public final TextView grandTotalText;

  /**
   * bonusesView and stateView have custom view types. The layout must declare them with those
   * classes, otherwise the typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CheckoutBonusesView bonusesView;

  @NonNull
  public final StateView stateView;

  /**
   * Parameters arrive in the order bind passes them. Many share a type (thirteen TextViews, seven
   * LinearLayouts), so swapping two arguments in bind would still compile but would put views in
   * the wrong fields.
   */
  private CheckoutBinding(@NonNull CoordinatorLayout rootView, @NonNull Button confirmButton,
      @NonNull MaterialCheckBox useBonusesCheckBox, @NonNull MaterialCheckBox cashbackCheckBox,
      @NonNull MaterialCheckBox promoCheckBox, @NonNull MaterialCheckBox giftCheckBox,
      @NonNull CoordinatorLayout container, @NonNull ImageView logo, @NonNull ImageView deliveryIcon,
      @NonNull ImageView paymentIcon, @NonNull ImageView pickupIcon,
      @NonNull LinearLayout deliveryBlock, @NonNull LinearLayout paymentBlock,
      @NonNull LinearLayout bonusesBlock, @NonNull LinearLayout summaryBlock,
      @NonNull LinearLayout addressBlock, @NonNull LinearLayout commentBlock,
      @NonNull LinearLayout totalBlock, @NonNull RecyclerView cartList,
      @NonNull RecyclerView deliveryList, @NonNull RecyclerView paymentList,
      @NonNull NestedScrollView scrollView, @NonNull TextView totalText,
      @NonNull TextView discountText, @NonNull TextView deliveryText, @NonNull TextView bonusText,
      @NonNull TextView addressText, @NonNull TextView phoneText, @NonNull TextView emailText,
      @NonNull TextView nameText, @NonNull TextView commentText, @NonNull TextView subtotalText,
      @NonNull TextView taxText, @NonNull TextView promoText, @NonNull TextView grandTotalText,
      @NonNull CheckoutBonusesView bonusesView, @NonNull StateView stateView) {
    // @NonNull on these parameters is only an annotation for tools, and nothing here checks for
    // null at run time. The guarantee rests on bind having rejected every missing view first.
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.useBonusesCheckBox = useBonusesCheckBox;
    this.cashbackCheckBox = cashbackCheckBox;
    this.promoCheckBox = promoCheckBox;
    this.giftCheckBox = giftCheckBox;
    this.container = container;
    this.logo = logo;
    this.deliveryIcon = deliveryIcon;
    this.paymentIcon = paymentIcon;
    this.pickupIcon = pickupIcon;
    this.deliveryBlock = deliveryBlock;
    this.paymentBlock = paymentBlock;
    this.bonusesBlock = bonusesBlock;
    this.summaryBlock = summaryBlock;
    this.addressBlock = addressBlock;
    this.commentBlock = commentBlock;
    this.totalBlock = totalBlock;
    this.cartList = cartList;
    this.deliveryList = deliveryList;
    this.paymentList = paymentList;
    this.scrollView = scrollView;
    this.totalText = totalText;
    this.discountText = discountText;
    this.deliveryText = deliveryText;
    this.bonusText = bonusText;
    this.addressText = addressText;
    this.phoneText = phoneText;
    this.emailText = emailText;
    this.nameText = nameText;
    this.commentText = commentText;
    this.subtotalText = subtotalText;
    this.taxText = taxText;
    this.promoText = promoText;
    this.grandTotalText = grandTotalText;
    this.bonusesView = bonusesView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress. When the labeled block's break fires, id is left
    // pointing at the failed lookup for the error that follows the block.
    int id;
    missingId: {
      // This is the first lookup. If the confirm button is absent, no other id is checked, so a
      // single failure reports only one missing view even when several are absent.
      id = R.id.confirmButton;
      // Assigning the generic result to Button inserts a cast. A view with this id but of another
      // class throws ClassCastException instead of the missing-view error.
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The four check boxes are found one after another. If useBonusesCheckBox and giftCheckBox
      // are both missing, only useBonusesCheckBox is reported, because the first break wins.
      id = R.id.useBonusesCheckBox;
      MaterialCheckBox useBonusesCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (useBonusesCheckBox == null) {
        break missingId;
      }

      id = R.id.cashbackCheckBox;
      MaterialCheckBox cashbackCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (cashbackCheckBox == null) {
        break missingId;
      }

      id = R.id.promoCheckBox;
      MaterialCheckBox promoCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (promoCheckBox == null) {
        break missingId;
      }

      id = R.id.giftCheckBox;
      MaterialCheckBox giftCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (giftCheckBox == null) {
        break missingId;
      }

      // This cast sits between lookups. If the root is not a CoordinatorLayout, the
      // ClassCastException comes after the confirm button and check boxes were found but before
      // logo and the rest are checked. id is left unchanged because no lookup happens at this
      // step.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      // Lookups resume here. For example, with logo missing, id equals R.id.logo at the break and
      // the exception message ends with a resource name of the form package:id/logo.
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.deliveryIcon;
      ImageView deliveryIcon = ViewBindings.findChildViewById(rootView, id);
      if (deliveryIcon == null) {
        break missingId;
      }

      id = R.id.paymentIcon;
      ImageView paymentIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentIcon == null) {
        break missingId;
      }

      id = R.id.pickupIcon;
      ImageView pickupIcon = ViewBindings.findChildViewById(rootView, id);
      if (pickupIcon == null) {
        break missingId;
      }

      // These are the section containers. bind only checks that each exists and has the declared
      // class, not whether it is visible or has children.
      id = R.id.deliveryBlock;
      LinearLayout deliveryBlock = ViewBindings.findChildViewById(rootView, id);
      if (deliveryBlock == null) {
        break missingId;
      }

      id = R.id.paymentBlock;
      LinearLayout paymentBlock = ViewBindings.findChildViewById(rootView, id);
      if (paymentBlock == null) {
        break missingId;
      }

      id = R.id.bonusesBlock;
      LinearLayout bonusesBlock = ViewBindings.findChildViewById(rootView, id);
      if (bonusesBlock == null) {
        break missingId;
      }

      id = R.id.summaryBlock;
      LinearLayout summaryBlock = ViewBindings.findChildViewById(rootView, id);
      if (summaryBlock == null) {
        break missingId;
      }

      id = R.id.addressBlock;
      LinearLayout addressBlock = ViewBindings.findChildViewById(rootView, id);
      if (addressBlock == null) {
        break missingId;
      }

      id = R.id.commentBlock;
      LinearLayout commentBlock = ViewBindings.findChildViewById(rootView, id);
      if (commentBlock == null) {
        break missingId;
      }

      id = R.id.totalBlock;
      LinearLayout totalBlock = ViewBindings.findChildViewById(rootView, id);
      if (totalBlock == null) {
        break missingId;
      }

      // A RecyclerView with any adapter state satisfies this lookup; only the id and the class
      // matter.
      id = R.id.cartList;
      RecyclerView cartList = ViewBindings.findChildViewById(rootView, id);
      if (cartList == null) {
        break missingId;
      }

      id = R.id.deliveryList;
      RecyclerView deliveryList = ViewBindings.findChildViewById(rootView, id);
      if (deliveryList == null) {
        break missingId;
      }

      id = R.id.paymentList;
      RecyclerView paymentList = ViewBindings.findChildViewById(rootView, id);
      if (paymentList == null) {
        break missingId;
      }

      // The scroll view is a child of the root, not the root itself, so it is found by id like the
      // other views.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The text fields follow in this order. The order only decides which id gets reported when
      // more than one is missing.
      id = R.id.totalText;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.discountText;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.deliveryText;
      TextView deliveryText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryText == null) {
        break missingId;
      }

      id = R.id.bonusText;
      TextView bonusText = ViewBindings.findChildViewById(rootView, id);
      if (bonusText == null) {
        break missingId;
      }

      id = R.id.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.subtotalText;
      TextView subtotalText = ViewBindings.findChildViewById(rootView, id);
      if (subtotalText == null) {
        break missingId;
      }

      id = R.id.taxText;
      TextView taxText = ViewBindings.findChildViewById(rootView, id);
      if (taxText == null) {
        break missingId;
      }

      id = R.id.promoText;
      TextView promoText = ViewBindings.findChildViewById(rootView, id);
      if (promoText == null) {
        break missingId;
      }

      id = R.id.grandTotalText;
      TextView grandTotalText = ViewBindings.findChildViewById(rootView, id);
      if (grandTotalText == null) {
        break missingId;
      }

      // The two custom views are checked last, so a missing custom view is reported only if every
      // standard view above was found.
      id = R.id.bonusesView;
      CheckoutBonusesView bonusesView = ViewBindings.findChildViewById(rootView, id);
      if (bonusesView == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // This runs only when all lookups have succeeded. The second cast of the root cannot fail
      // here, because the same cast already passed when container was filled.
      return new CheckoutBinding((CoordinatorLayout) rootView, confirmButton, useBonusesCheckBox,
          cashbackCheckBox, promoCheckBox, giftCheckBox, container, logo, deliveryIcon, paymentIcon,
          pickupIcon, deliveryBlock, paymentBlock, bonusesBlock, summaryBlock, addressBlock,
          commentBlock, totalBlock, cartList, deliveryList, paymentList, scrollView, totalText,
          discountText, deliveryText, bonusText, addressText, phoneText, emailText, nameText,
          commentText, subtotalText, taxText, promoText, grandTotalText, bonusesView, stateView);
    }
    // The numeric id is turned into its resource name, so the message points at a view name
    // instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
