/*
 * Wraps an inflated LinearLayout and five child views found once by id, so callers reach them as
 * fields instead of repeating lookups. The static bind method is the only way to build an
 * instance. It looks up each id in a fixed order and stops at the first one it cannot find,
 * throwing with that id's resource name. Otherwise it passes every view to the private
 * constructor. getRoot then returns the same root view that bind received.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Holds the views of layout item_comment_card: an order's good on the warranty cards screen with its serial numbers.
 */
public final class ItemCommentCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout info;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView tvSerialNumbersNotFound;

  @NonNull
  public final RecyclerView rvSerialNumbers;

  /**
   * Private, so every instance comes from bind with all five views already found.
   */
  private ItemCommentCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout info,
      @NonNull LoadableImageView image, @NonNull TextView subtitle,
      @NonNull TextView tvSerialNumbersNotFound, @NonNull RecyclerView rvSerialNumbers) {
    this.rootView = rootView;
    this.info = info;
    this.image = image;
    this.subtitle = subtitle;
    this.tvSerialNumbersNotFound = tvSerialNumbersNotFound;
    this.rvSerialNumbers = rvSerialNumbers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's id, so only the
    // first missing view in lookup order is reported. For example, with info present and image
    // absent, the message names image even if subtitle is also absent.
    missingId: {
      id = R.id.info;
      LinearLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tv_serial_numbers_not_found;
      TextView tvSerialNumbersNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumbersNotFound == null) {
        break missingId;
      }

      id = R.id.rv_serial_numbers;
      RecyclerView rvSerialNumbers = ViewBindings.findChildViewById(rootView, id);
      if (rvSerialNumbers == null) {
        break missingId;
      }

      return new ItemCommentCardBinding((LinearLayout) rootView, info, image, subtitle,
          tvSerialNumbersNotFound, rvSerialNumbers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
