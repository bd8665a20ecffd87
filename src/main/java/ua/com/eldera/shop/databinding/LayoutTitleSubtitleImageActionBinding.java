/*
 * Wraps a layout_title_subtitle_image_action view with seven required children: a title, a close
 * icon, an image, a subtitle, a description, an action button and an image card. Callers either
 * pass an existing view to bind or use inflate. Inflate builds the view from the layout resource,
 * optionally adds it to a parent, and then always runs the view through bind. bind resolves each
 * child by id and throws for the first one that is absent. As a result, every binding returned has
 * all seven fields set.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout layout_title_subtitle_image_action.
 */
public final class LayoutTitleSubtitleImageActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final MaterialButton bAction;

  @NonNull
  public final MaterialCardView cvImage;

  private LayoutTitleSubtitleImageActionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitle, @NonNull ImageView ivClose, @NonNull ImageView ivImage,
      @NonNull TextView tvSubtitle, @NonNull TextView tvDescription,
      @NonNull MaterialButton bAction, @NonNull MaterialCardView cvImage) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ivClose = ivClose;
    this.ivImage = ivImage;
    this.tvSubtitle = tvSubtitle;
    this.tvDescription = tvDescription;
    this.bAction = bAction;
    this.cvImage = cvImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left unattached. Without a parent, the inflater has
   * nothing from which to generate the root's layout params.
   */
  @NonNull
  public static LayoutTitleSubtitleImageActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleSubtitleImageActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params suited to that
    // parent without adding the view yet. The optional add below is then done separately.
    View root = inflater.inflate(R.layout.layout_title_subtitle_image_action, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves tv_title, iv_close, iv_image, tv_subtitle, tv_description, b_action and cv_image in
   * that order. The first lookup that returns null leaves its id in id and skips the rest.
   */
  @NonNull
  public static LayoutTitleSubtitleImageActionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.b_action;
      MaterialButton bAction = ViewBindings.findChildViewById(rootView, id);
      if (bAction == null) {
        break missingId;
      }

      id = R.id.cv_image;
      MaterialCardView cvImage = ViewBindings.findChildViewById(rootView, id);
      if (cvImage == null) {
        break missingId;
      }

      // All seven children exist, and the root is cast to LinearLayout. A different root type
      // throws ClassCastException here.
      return new LayoutTitleSubtitleImageActionBinding((LinearLayout) rootView, tvTitle, ivClose,
          ivImage, tvSubtitle, tvDescription, bAction, cvImage);
    }
    // Translates the failing id into its resource name for the exception text. The exception is
    // thrown only after the block was left through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
