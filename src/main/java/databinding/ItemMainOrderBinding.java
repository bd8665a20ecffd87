/*
 * Binds item_main_order, exposing a card background, order id, date and status texts, a price view
 * and a RecyclerView of images. bind searches for the six children in that order and returns an
 * instance only when all are found. The first null lookup stops the search and is reported by
 * resource name in a NullPointerException. bind sets no adapter or layout manager on the
 * RecyclerView; that is left to whoever holds the binding.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout item_main_order.
 */
public final class ItemMainOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final RecyclerView rvImages;

  private ItemMainOrderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvBackground, @NonNull TextView tvOrderId,
      @NonNull TextView tvDate, @NonNull TextView tvStatus, @NonNull PriceView vPrice,
      @NonNull RecyclerView rvImages) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.tvOrderId = tvOrderId;
    this.tvDate = tvDate;
    this.tvStatus = tvStatus;
    this.vPrice = vPrice;
    this.rvImages = rvImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainOrderBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every id is assigned just before its search, so the throw below names the one that failed.
    // With v_price missing, the first four children are found, rv_images is never searched, and
    // the message names v_price.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.tv_order_id;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; the root must then be a LinearLayout
      // or the cast fails.
      return new ItemMainOrderBinding((LinearLayout) rootView, cvBackground, tvOrderId, tvDate,
          tvStatus, vPrice, rvImages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
