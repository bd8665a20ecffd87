/*
 * Holds the nine views of the warranty_ticket_item layout (the LinearLayout root and eight
 * children) in final fields, so callers reach them without id lookups. Either inflate overload
 * builds the view tree and passes it to bind. bind finds each child by id in a fixed order and
 * builds the holder only when all eight are present. The first absent child ends the lookup with a
 * NullPointerException that names its resource id. getRoot hands back the root for adding to a
 * list or screen.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Holds the views of layout warranty_ticket_item.
 */
public final class WarrantyTicketItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final LinearLayout llProduct;

  @NonNull
  public final LoadableImageView ivPhoto;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvType;

  private WarrantyTicketItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground, @NonNull TextView tvNumber, @NonNull TextView tvDate, @NonNull LinearLayout llProduct, @NonNull LoadableImageView ivPhoto, @NonNull TextView tvTitle, @NonNull TextView tvStatus, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.tvNumber = tvNumber;
    this.tvDate = tvDate;
    this.llProduct = llProduct;
    this.ivPhoto = ivPhoto;
    this.tvTitle = tvTitle;
    this.tvStatus = tvStatus;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarrantyTicketItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent
    // and the caller must add it wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarrantyTicketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the returned view is the layout's own root rather
    // than parent; attaching is done by hand below, and asking for it with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.warranty_ticket_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarrantyTicketItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id, and the
    // return inside runs only after all eight views are found.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.ll_product;
      LinearLayout llProduct = ViewBindings.findChildViewById(rootView, id);
      if (llProduct == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      LoadableImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new WarrantyTicketItemBinding((LinearLayout) rootView, llBackground, tvNumber, tvDate, llProduct, ivPhoto, tvTitle, tvStatus, tvType);
    }
    // Turns the int id into its resource name for the message: if tv_date is absent, the text ends
    // with its name in package:id/tv_date form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
