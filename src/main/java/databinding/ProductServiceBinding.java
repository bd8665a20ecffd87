/*
 * Wraps an already inflated layout whose root is a LinearLayout, holding typed references to five
 * required child views. bind is the only way to get an instance: it looks up the ids in a fixed
 * order, stops at the first one absent, and throws with that id's resource name. Only when all
 * five are found does it cast the root and call the private constructor, so a binding never holds
 * a null view.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Holds the views of layout product_service.
 */
public final class ProductServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final CheckBox chbCheckbox;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSerialNumber;

  @NonNull
  public final LoadableImageView ivImage;

  private ProductServiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull CheckBox chbCheckbox, @NonNull TextView tvTitle, @NonNull TextView tvSerialNumber,
      @NonNull LoadableImageView ivImage) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.chbCheckbox = chbCheckbox;
    this.tvTitle = tvTitle;
    this.tvSerialNumber = tvSerialNumber;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The caller must supply a root already inflated from the matching layout, since this class
   * offers no inflate method.
   */
  @NonNull
  public static ProductServiceBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each lookup first stores its id, so breaking out of this block leaves id naming the view
    // that was missing; if both tv_title and iv_image are absent, the error names tv_title because
    // it is checked first.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.chb_checkbox;
      CheckBox chbCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (chbCheckbox == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_serial_number;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      id = R.id.iv_image;
      LoadableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Casting the root comes last, so a root of the wrong type is reported as a
      // ClassCastException only after all children are found.
      return new ProductServiceBinding((LinearLayout) rootView, llBackground, chbCheckbox, tvTitle,
          tvSerialNumber, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
