/*
 * Binds the service_item layout to typed public fields: a LinearLayout root with thirteen named
 * descendants, including custom image, rating, number-picker and price views. The layout can be
 * inflated here or elsewhere, and both paths end in bind. bind resolves each id in a fixed order
 * and fails fast on the first one that is missing. The resulting object only holds references into
 * that one inflated tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.view.RatingView;
import ua.com.eldera.shop.ui.widget.PriceView;

/**
 * Holds the views of layout service_item.
 */
public final class ServiceItemBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned through getRoot so callers can place it in a container; it
   * is not a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View vAvailable;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvMinMonthPrice;

  @NonNull
  public final NumberPickerView vCountPicker;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final LinearLayout llWarningMessage;

  @NonNull
  public final TextView tvWarningMessage;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final TextView tvDiscountText;

  @NonNull
  public final TextView tvPaymentMessage;

  /**
   * Argument order matches the lookup order in bind, so a new view id must be added to the fields,
   * this signature and the return call in bind together.
   */
  private ServiceItemBinding(@NonNull LinearLayout rootView, @NonNull View vAvailable, @NonNull LoadableImageView image, @NonNull RatingView rating, @NonNull TextView title, @NonNull TextView tvMinMonthPrice, @NonNull NumberPickerView vCountPicker, @NonNull TextView tvQuantity, @NonNull ImageView ivMenu, @NonNull LinearLayout llWarningMessage, @NonNull TextView tvWarningMessage, @NonNull PriceView vPrice, @NonNull TextView tvDiscountText, @NonNull TextView tvPaymentMessage) {
    this.rootView = rootView;
    this.vAvailable = vAvailable;
    this.image = image;
    this.rating = rating;
    this.title = title;
    this.tvMinMonthPrice = tvMinMonthPrice;
    this.vCountPicker = vCountPicker;
    this.tvQuantity = tvQuantity;
    this.ivMenu = ivMenu;
    this.llWarningMessage = llWarningMessage;
    this.tvWarningMessage = tvWarningMessage;
    this.vPrice = vPrice;
    this.tvDiscountText = tvDiscountText;
    this.tvPaymentMessage = tvPaymentMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout root
    // that bind needs rather than the parent; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.service_item, parent, false);
    // Attaching is done separately so the returned root stays the layout's own. A true flag with a
    // null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Ids are checked top to bottom. If both v_available and image are absent, the error names
    // v_available, because the break happens before image's id is stored.
    missingId: {
      id = R.id.v_available;
      View vAvailable = ViewBindings.findChildViewById(rootView, id);
      if (vAvailable == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_min_month_price;
      TextView tvMinMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMinMonthPrice == null) {
        break missingId;
      }

      id = R.id.v_count_picker;
      NumberPickerView vCountPicker = ViewBindings.findChildViewById(rootView, id);
      if (vCountPicker == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ll_warning_message;
      LinearLayout llWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (llWarningMessage == null) {
        break missingId;
      }

      id = R.id.tv_warning_message;
      TextView tvWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningMessage == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.tv_discount_text;
      TextView tvDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountText == null) {
        break missingId;
      }

      id = R.id.tv_payment_message;
      TextView tvPaymentMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even after every
      // child was found.
      return new ServiceItemBinding((LinearLayout) rootView, vAvailable, image, rating, title, tvMinMonthPrice, vCountPicker, tvQuantity, ivMenu, llWarningMessage, tvWarningMessage, vPrice, tvDiscountText, tvPaymentMessage);
    }
    // Turns the numeric id into its full resource name, so the message identifies which layout
    // child was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
