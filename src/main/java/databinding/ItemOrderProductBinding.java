/*
 * Binds the three child views of an order-product row, a download button and two text views, to
 * typed fields. bind checks them in order and throws naming the first one missing. Otherwise it
 * returns a binding whose getRoot is the view it was given.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_order_product.
 */
public final class ItemOrderProductBinding implements ViewBinding {
  /**
   * Root as handed to bind; it must be a LinearLayout or the cast in bind fails.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bDownload;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView tvMessage;

  private ItemOrderProductBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bDownload,
      @NonNull TextView valueText, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.bDownload = bDownload;
    this.valueText = valueText;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderProductBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break jumps past the return to the throw, with id naming the failed lookup. For example,
    // if only tv_message is absent, the first two lookups pass and the message names tv_message.
    missingId: {
      id = R.id.b_download;
      MaterialButton bDownload = ViewBindings.findChildViewById(rootView, id);
      if (bDownload == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ItemOrderProductBinding((LinearLayout) rootView, bDownload, valueText, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
