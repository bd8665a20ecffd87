/*
 * Binds the layout_order_payment tree. bind resolves five views in the order expire_view, tv_pay,
 * cv_google_pay, tv_expires, tv_pay_time and throws on the first one absent; otherwise it returns
 * a holder whose root is a LinearLayout. ListItemOrderBinding.bind also builds this holder,
 * passing its ticket_info view in as the root, so a missing view here surfaces as a failure while
 * binding a list_item_order.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout layout_order_payment.
 */
public final class LayoutOrderPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView expireView;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final MaterialCardView cvGooglePay;

  @NonNull
  public final TextView tvExpires;

  @NonNull
  public final TextView tvPayTime;

  /**
   * Private, so bind is the only way to get an instance, and bind guarantees that all five
   * references were found.
   */
  private LayoutOrderPaymentBinding(@NonNull LinearLayout rootView, @NonNull TextView expireView,
      @NonNull TextView tvPay, @NonNull MaterialCardView cvGooglePay, @NonNull TextView tvExpires,
      @NonNull TextView tvPayTime) {
    this.rootView = rootView;
    this.expireView = expireView;
    this.tvPay = tvPay;
    this.cvGooglePay = cvGooglePay;
    this.tvExpires = tvExpires;
    this.tvPayTime = tvPayTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderPaymentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from any step jumps past the return to the throw below, with id still set to the
    // lookup that came back null.
    missingId: {
      id = R.id.expire_view;
      TextView expireView = ViewBindings.findChildViewById(rootView, id);
      if (expireView == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.cv_google_pay;
      MaterialCardView cvGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (cvGooglePay == null) {
        break missingId;
      }

      id = R.id.tv_expires;
      TextView tvExpires = ViewBindings.findChildViewById(rootView, id);
      if (tvExpires == null) {
        break missingId;
      }

      id = R.id.tv_pay_time;
      TextView tvPayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTime == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root, so ticket_info must be one too when
      // ListItemOrderBinding passes it in.
      return new LayoutOrderPaymentBinding((LinearLayout) rootView, expireView, tvPay, cvGooglePay,
          tvExpires, tvPayTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
