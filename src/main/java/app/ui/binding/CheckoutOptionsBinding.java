/*
 * Binds the checkout options screen's views to typed final fields from an already inflated tree.
 * These are the submit and apply buttons, terms check box, logo and icon images, options
 * container, delivery radio group, banner, scroll container, text lines, two additional-fields
 * views and a state view. bind checks each required view under the root in a fixed order and
 * creates the object through the private constructor only when all are present. A missing view
 * ends the lookups with a NullPointerException naming the first absent id. contentRoot is the root
 * cast to CoordinatorLayout rather than a looked-up child, so it is the same object that getRoot
 * returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AdditionalFieldsView;
import ua.com.eldera.shop.ui.view.StateView;

public final class CheckoutOptionsBinding implements ViewBinding {
  /**
   * Returned by getRoot and also passed as contentRoot, so both refer to one view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final MaterialCheckBox termsCheckBox;

  /**
   * Holds the root itself, assigned in bind by a cast rather than found by id.
   */
  @NonNull
  public final CoordinatorLayout contentRoot;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView firstIconImage;

  @NonNull
  public final ImageView secondIconImage;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final RadioGroup deliveryGroup;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final TextView summaryText;

  /**
   * Two views of the same custom type come from the distinct ids first_fields_view and
   * second_fields_view. Swapping them in the constructor call would still compile.
   */
  @NonNull
  public final AdditionalFieldsView firstFieldsView;

  @NonNull
  public final AdditionalFieldsView secondFieldsView;

  /**
   * Filled from the state_view id, the same id the cart binding uses for its error state view.
   */
  @NonNull
  public final StateView stateView;

  /**
   * Private so that only bind creates instances, after checking every view for null. Several
   * parameters share a type, so a reordered call could compile yet bind the wrong views.
   */
  private CheckoutOptionsBinding(@NonNull CoordinatorLayout rootView, @NonNull Button submitButton,
      @NonNull MaterialCheckBox termsCheckBox, @NonNull CoordinatorLayout contentRoot,
      @NonNull ImageView logoImage, @NonNull ImageView firstIconImage,
      @NonNull ImageView secondIconImage, @NonNull LinearLayout optionsContainer,
      @NonNull RadioGroup deliveryGroup, @NonNull RelativeLayout bannerLayout,
      @NonNull NestedScrollView scrollContainer, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView priceText, @NonNull Button applyButton,
      @NonNull TextView summaryText, @NonNull AdditionalFieldsView firstFieldsView,
      @NonNull AdditionalFieldsView secondFieldsView, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.termsCheckBox = termsCheckBox;
    this.contentRoot = contentRoot;
    this.logoImage = logoImage;
    this.firstIconImage = firstIconImage;
    this.secondIconImage = secondIconImage;
    this.optionsContainer = optionsContainer;
    this.deliveryGroup = deliveryGroup;
    this.bannerLayout = bannerLayout;
    this.scrollContainer = scrollContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.applyButton = applyButton;
    this.summaryText = summaryText;
    this.firstFieldsView = firstFieldsView;
    this.secondFieldsView = secondFieldsView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutOptionsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so that it can be reported.
    int id;
    // Each failed lookup breaks out of this labelled block, leaving id set to the id that was not
    // found. For example, if submit_button is found but terms_check_box is not, the exception
    // names terms_check_box.
    missingId: {
      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.terms_check_box;
      // The lookup is generic, so its result is cast to MaterialCheckBox on assignment. A view of
      // another type at this id throws ClassCastException rather than the missing-id exception.
      MaterialCheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      // This cast runs after only two lookups. A root that is not a CoordinatorLayout fails here
      // with ClassCastException, before the remaining views are checked.
      CoordinatorLayout contentRoot = (CoordinatorLayout) rootView;

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.first_icon_image;
      ImageView firstIconImage = ViewBindings.findChildViewById(rootView, id);
      if (firstIconImage == null) {
        break missingId;
      }

      id = R.id.second_icon_image;
      ImageView secondIconImage = ViewBindings.findChildViewById(rootView, id);
      if (secondIconImage == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.delivery_group;
      RadioGroup deliveryGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryGroup == null) {
        break missingId;
      }

      id = R.id.banner_layout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.apply_button;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.first_fields_view;
      AdditionalFieldsView firstFieldsView = ViewBindings.findChildViewById(rootView, id);
      if (firstFieldsView == null) {
        break missingId;
      }

      id = R.id.second_fields_view;
      AdditionalFieldsView secondFieldsView = ViewBindings.findChildViewById(rootView, id);
      if (secondFieldsView == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root is cast again, so rootView and
      // contentRoot are the same instance.
      return new CheckoutOptionsBinding((CoordinatorLayout) rootView, submitButton, termsCheckBox,
          contentRoot, logoImage, firstIconImage, secondIconImage, optionsContainer, deliveryGroup,
          bannerLayout, scrollContainer, titleText, subtitleText, priceText, applyButton,
          summaryText, firstFieldsView, secondFieldsView, stateView);
    }
    // Resolves the numeric id from the failed lookup into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
