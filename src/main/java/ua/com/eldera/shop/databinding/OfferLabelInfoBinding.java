/*
 * Wraps an offer_label_info view whose FrameLayout root doubles as the label frame, with one
 * required image child. inflate builds the view from the layout resource, optionally adds it to a
 * parent, and then calls bind. bind takes the root itself as the frame and looks up only the image
 * by id, throwing if it is missing.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout offer_label_info.
 */
public final class OfferLabelInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, not a separate child, because bind assigns the cast root to both
   * fields.
   */
  @NonNull
  public final FrameLayout flLabel;

  @NonNull
  public final ImageView ivImage;

  private OfferLabelInfoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flLabel,
      @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.flLabel = flLabel;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferLabelInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root to parent only if asked. A true attachToParent
   * with a null parent fails at addView.
   */
  @NonNull
  public static OfferLabelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.offer_label_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferLabelInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The frame is taken from the root rather than searched for, so iv_image is the only lookup
    // that can fail. A root that is not a FrameLayout throws ClassCastException before any lookup.
    missingId: {
      // The root itself is the label's frame.
      FrameLayout flLabel = (FrameLayout) rootView;

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as flLabel.
      return new OfferLabelInfoBinding((FrameLayout) rootView, flLabel, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
