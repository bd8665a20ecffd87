/*
 * Binds the product_details layout under a LinearLayout root. Eleven plain child views become
 * typed fields, and the included section found by id section_binding is bound in turn through
 * LayoutOrderPaymentBinding.bind and kept as a nested holder. bind looks everything up in a fixed
 * order and throws with the first missing id's resource name. The nested bind runs in the middle
 * of that sequence, so it happens before the later lookups here.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout product_details.
 */
public final class ProductDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final MaterialButton bCreditBrokerForm;

  /**
   * A nested holder, not a view: it wraps the section_binding view and whatever
   * LayoutOrderPaymentBinding binds inside it.
   */
  @NonNull
  public final LayoutOrderPaymentBinding sectionBinding;

  @NonNull
  public final TextView ratingView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView brandView;

  @NonNull
  public final TextView tvPaymentWarning;

  @NonNull
  public final TextView tvCreditMessage;

  @NonNull
  public final LinearLayout llCommission;

  @NonNull
  public final TextView titleView;

  /**
   * A TextView here, although the price_view id holds a PriceView in other layouts. The type must
   * match this layout's view or bind throws ClassCastException.
   */
  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView tvCreditBrokerMessage;

  /**
   * Private; bind supplies every argument after its checks, including the already-bound nested
   * section.
   */
  private ProductDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvBackground, @NonNull MaterialButton bCreditBrokerForm,
      @NonNull LayoutOrderPaymentBinding sectionBinding, @NonNull TextView ratingView,
      @NonNull TextView tvPrice, @NonNull TextView brandView, @NonNull TextView tvPaymentWarning,
      @NonNull TextView tvCreditMessage, @NonNull LinearLayout llCommission,
      @NonNull TextView titleView, @NonNull TextView priceView,
      @NonNull TextView tvCreditBrokerMessage) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.bCreditBrokerForm = bCreditBrokerForm;
    this.sectionBinding = sectionBinding;
    this.ratingView = ratingView;
    this.tvPrice = tvPrice;
    this.brandView = brandView;
    this.tvPaymentWarning = tvPaymentWarning;
    this.tvCreditMessage = tvCreditMessage;
    this.llCommission = llCommission;
    this.titleView = titleView;
    this.priceView = priceView;
    this.tvCreditBrokerMessage = tvCreditBrokerMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout with all twelve ids among its descendants. Lookups run in the
   * order shown, and the first one absent is named in the exception.
   */
  @NonNull
  public static ProductDetailsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Any failed lookup breaks out with id still set to that lookup's id, so the message after the
    // block names it.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.b_credit_broker_form;
      MaterialButton bCreditBrokerForm = ViewBindings.findChildViewById(rootView, id);
      if (bCreditBrokerForm == null) {
        break missingId;
      }

      id = R.id.section_binding;
      // Fetched as a plain View because it is the root of an included layout; the typed access
      // comes from the nested bind below.
      View sectionBinding = ViewBindings.findChildViewById(rootView, id);
      if (sectionBinding == null) {
        break missingId;
      }
      // Any exception thrown by LayoutOrderPaymentBinding.bind propagates straight out of this
      // method and is not turned into the message below. It leaves before rating_view and the
      // later ids are checked.
      LayoutOrderPaymentBinding binding_sectionBinding = LayoutOrderPaymentBinding.bind(sectionBinding);

      id = R.id.rating_view;
      TextView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.brand_view;
      TextView brandView = ViewBindings.findChildViewById(rootView, id);
      if (brandView == null) {
        break missingId;
      }

      id = R.id.tv_payment_warning;
      TextView tvPaymentWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentWarning == null) {
        break missingId;
      }

      id = R.id.tv_credit_message;
      TextView tvCreditMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditMessage == null) {
        break missingId;
      }

      id = R.id.ll_commission;
      LinearLayout llCommission = ViewBindings.findChildViewById(rootView, id);
      if (llCommission == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.price_view;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.tv_credit_broker_message;
      TextView tvCreditBrokerMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditBrokerMessage == null) {
        break missingId;
      }

      // Reached only when every lookup and the nested bind succeed; the root cast runs last.
      return new ProductDetailsBinding((LinearLayout) rootView, cvBackground, bCreditBrokerForm,
          binding_sectionBinding, ratingView, tvPrice, brandView, tvPaymentWarning, tvCreditMessage,
          llCommission, titleView, priceView, tvCreditBrokerMessage);
    }
    // Only ids of this layout reach here; for example, a missing tv_price gives a name ending in
    // id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
