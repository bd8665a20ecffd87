/*
 * Builds or attaches to the comparison_product_card view tree. Its LinearLayout root holds a
 * frame, a card, a content LinearLayout, an image, a tag, a menu icon, a price, a title container,
 * the title text and a rating. Both inflate overloads create the tree from
 * R.layout.comparison_product_card and hand it to bind. bind resolves all ten children by id and
 * builds the object; calling bind alone serves a tree inflated elsewhere. Any absent child stops
 * binding with a NullPointerException that names its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.RatingView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.TagView;

/**
 * Holds the views of layout comparison_product_card.
 */
public final class ComparisonProductCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LoadableImageView loadableImage;

  @NonNull
  public final TagView vTag;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final PriceView price;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final RatingView vRating;

  private ComparisonProductCardBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame, @NonNull MaterialCardView card, @NonNull LinearLayout content, @NonNull LoadableImageView loadableImage, @NonNull TagView vTag, @NonNull ImageView ivMenu, @NonNull PriceView price, @NonNull RelativeLayout rlTitle, @NonNull TextView title, @NonNull RatingView vRating) {
    this.rootView = rootView;
    this.frame = frame;
    this.card = card;
    this.content = content;
    this.loadableImage = loadableImage;
    this.vTag = vTag;
    this.ivMenu = ivMenu;
    this.price = price;
    this.rlTitle = rlTitle;
    this.title = title;
    this.vRating = vRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComparisonProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComparisonProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root itself. A
    // non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.comparison_product_card, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    // The view is added to parent before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // This binds the root just inflated, so the lookups below search only this new tree.
    return bind(root);
  }

  @NonNull
  public static ComparisonProductCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // Each id is searched under the root at any depth, so frame, card and content need not be
      // direct children. Checks run in field order, and the first absent id ends the search.
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.loadable_image;
      LoadableImageView loadableImage = ViewBindings.findChildViewById(rootView, id);
      if (loadableImage == null) {
        break missingId;
      }

      id = R.id.v_tag;
      TagView vTag = ViewBindings.findChildViewById(rootView, id);
      if (vTag == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.price;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.v_rating;
      RatingView vRating = ViewBindings.findChildViewById(rootView, id);
      if (vRating == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type shows up as
      // ClassCastException only when the layout is otherwise complete.
      return new ComparisonProductCardBinding((LinearLayout) rootView, frame, card, content, loadableImage, vTag, ivMenu, price, rlTitle, title, vRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
