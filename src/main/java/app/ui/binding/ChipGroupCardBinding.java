/*
 * Binds a chip group card layout whose views are inflated straight into a caller-supplied parent,
 * so the binding's root is that parent rather than a view of its own. inflate adds the layout's
 * contents to the parent and then hands the parent to bind. bind finds six descendants by id in
 * turn: a chip group, a card, an image, a linear layout and two text views. Any absent child stops
 * the lookup and raises an error naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LinesChipGroup;

public final class ChipGroupCardBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever parent or view was passed in; no cast to a layout
   * class is applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinesChipGroup chipGroup;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  private ChipGroupCardBinding(@NonNull View rootView, @NonNull LinesChipGroup chipGroup,
      @NonNull MaterialCardView card, @NonNull ImageView imageView, @NonNull LinearLayout layout,
      @NonNull TextView textOne, @NonNull TextView textTwo) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.card = card;
    this.imageView = imageView;
    this.layout = layout;
    this.textOne = textOne;
    this.textTwo = textTwo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipGroupCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The inflated views are attached to the parent, and only the parent is then searched, so a
    // null parent is rejected at once with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Its return value is not kept
    // because bind works from parent.
    inflater.inflate(R.layout.chip_group_card, parent);
    return bind(parent);
  }

  @NonNull
  public static ChipGroupCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chip_group;
      LinesChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.chip_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.chip_layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.chip_text_one;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      // Uses R.id.text_two, the same id PriceItemBinding looks up, while the other text view uses
      // a chip_ prefixed id. Each lookup searches only under this root, so the shared id does not
      // cross layouts.
      id = R.id.text_two;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      return new ChipGroupCardBinding((View) rootView, chipGroup, card, imageView, layout, textOne,
          textTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
