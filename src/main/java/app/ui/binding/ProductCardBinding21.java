/*
 * Builds a binding for a product card layout rooted at a RelativeLayout. It resolves a material
 * card, a frame, two image views, an info layout, a title, and price, rating and tag views into
 * final fields. bind looks up each child by id in a fixed order and throws a NullPointerException
 * naming the first one missing. Otherwise it passes the views to the private constructor, and the
 * root is exposed both through getRoot and as the content field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.RatingView;
import ua.com.eldera.shop.ui.view.TagView;

public final class ProductCardBinding21 implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final MaterialCardView card;

@NonNull
public final FrameLayout frame;

@NonNull
public final LoadableImageView loadableImage;

@NonNull
public final PriceView price;

@NonNull
public final RatingView rating;

@NonNull
public final TagView tag;

@NonNull
public final TextView title;

@NonNull
public final ImageView image;

@NonNull
public final RelativeLayout content;

@NonNull
public final RelativeLayout infoLayout;

/**
 * Parameter order differs from field order; content and infoLayout are both RelativeLayouts, so
 * swapping them would still compile.
 */
private ProductCardBinding21(@NonNull RelativeLayout rootView, @NonNull MaterialCardView card,
    @NonNull FrameLayout frame, @NonNull ImageView image, @NonNull LoadableImageView loadableImage,
    @NonNull RelativeLayout content, @NonNull RelativeLayout infoLayout, @NonNull TextView title,
    @NonNull PriceView price, @NonNull RatingView rating, @NonNull TagView tag) {
  this.rootView = rootView;
  this.card = card;
  this.frame = frame;
  this.loadableImage = loadableImage;
  this.price = price;
  this.rating = rating;
  this.tag = tag;
  this.title = title;
  this.image = image;
  this.content = content;
  this.infoLayout = infoLayout;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

/**
 * rootView must be a RelativeLayout; the first cast happens only after the card, frame and both
 * image lookups, so a missing one of those is reported before a wrong root type.
 */
@NonNull
public static ProductCardBinding21 bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = 2131362659;
    MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
    if (card == null) {
      break missingId;
    }

    id = 2131362892;
    FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
    if (frame == null) {
      break missingId;
    }

    id = 2131363212;
    ImageView image = ViewBindings.findChildViewById(rootView, id);
    if (image == null) {
      break missingId;
    }

    id = 2131363234;
    LoadableImageView loadableImage = ViewBindings.findChildViewById(rootView, id);
    if (loadableImage == null) {
      break missingId;
    }

    // content is the root itself; findChildViewById searches only descendants, so the root cannot
    // be found by id and is cast instead.
    RelativeLayout content = (RelativeLayout) rootView;

    id = 2131363784;
    // infoLayout is a separate RelativeLayout nested under the root, not the same view as content.
    RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
    if (infoLayout == null) {
      break missingId;
    }

    id = 2131364503;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      break missingId;
    }

    id = 2131364621;
    PriceView price = ViewBindings.findChildViewById(rootView, id);
    if (price == null) {
      break missingId;
    }

    id = 2131364628;
    RatingView rating = ViewBindings.findChildViewById(rootView, id);
    if (rating == null) {
      break missingId;
    }

    id = 2131364654;
    TagView tag = ViewBindings.findChildViewById(rootView, id);
    if (tag == null) {
      break missingId;
    }

    return new ProductCardBinding21((RelativeLayout) rootView, card, frame, image, loadableImage,
        content, infoLayout, title, price, rating, tag);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
