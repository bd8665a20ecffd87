/*
 * Typed holder for a banner card under a LinearLayout root: an image, a text and a right-hand
 * icon. bind finds the three children in that order and builds the binding only when all exist.
 * Otherwise it throws, naming the first one missing.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout banner_card.
 */
public final class BannerCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView ivRight;

  private BannerCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView image1, @NonNull TextView text, @NonNull ImageView ivRight) {
    this.rootView = rootView;
    this.image1 = image1;
    this.text = text;
    this.ivRight = ivRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each null lookup breaks to the shared error path after the block.
    missingId: {
      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other view type throws ClassCastException.
      return new BannerCardBinding((LinearLayout) rootView, image1, text, ivRight);
    }
    // id still holds the failed lookup, e.g. iv_right when only the icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
