/*
 * Gives typed access to the seven child views of an item_product row, so callers need not search
 * the view tree themselves. The static bind method is the only caller of the private constructor.
 * It looks up each required child by id beneath the given root, in a fixed order. It either
 * returns a holder of all of them or throws, naming the first id it could not find. The root must
 * be a LinearLayout because bind casts it, and getRoot returns that same object.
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
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

/**
 * Holds the views of layout item_product.
 */
public final class ItemProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TagView tagView;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final LoadableImageView photo;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout llAdvertise;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView ivAdvertise;

  /**
   * Reached only from bind, after every lookup has succeeded, so none of the stored references is
   * null.
   */
  private ItemProductBinding(@NonNull LinearLayout rootView, @NonNull TagView tagView, @NonNull PriceView priceView, @NonNull LoadableImageView photo, @NonNull TextView subtitleText, @NonNull LinearLayout llAdvertise, @NonNull TextView titleText, @NonNull ImageView ivAdvertise) {
    this.rootView = rootView;
    this.tagView = tagView;
    this.priceView = priceView;
    this.photo = photo;
    this.subtitleText = subtitleText;
    this.llAdvertise = llAdvertise;
    this.titleText = titleText;
    this.ivAdvertise = ivAdvertise;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each failed lookup breaks out of the labelled block while id still holds that lookup's id, so
   * the later searches are skipped. For example, with tagView and priceView present but photo
   * absent, the block exits with id equal to R.id.photo and the exception names photo.
   */
  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tagView;
      TagView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.priceView;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.photo;
      LoadableImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.ll_advertise;
      LinearLayout llAdvertise = ViewBindings.findChildViewById(rootView, id);
      if (llAdvertise == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.iv_advertise;
      ImageView ivAdvertise = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvertise == null) {
        break missingId;
      }

      return new ItemProductBinding((LinearLayout) rootView, tagView, priceView, photo, subtitleText, llAdvertise, titleText, ivAdvertise);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
