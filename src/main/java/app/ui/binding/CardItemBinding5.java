/*
 * Gives typed access to a card item rooted in a MaterialCardView: an image, a container, a nested
 * list, title and subtitle texts, a number picker and a price view. bind resolves the seven
 * children by id in field order and throws a NullPointerException with the resource name of the
 * first one it cannot find. Only after all seven are found is the root cast and the private
 * constructor called.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class CardItemBinding5 implements ViewBinding {
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final NumberPickerView numberPicker;

  @NonNull
  public final PriceView priceView;

  private CardItemBinding5(@NonNull MaterialCardView rootView, @NonNull ImageView image,
      @NonNull LinearLayout container, @NonNull RecyclerView recycler,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull NumberPickerView numberPicker, @NonNull PriceView priceView) {
    this.root = rootView;
    this.image = image;
    this.container = container;
    this.recycler = recycler;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.numberPicker = numberPicker;
    this.priceView = priceView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static CardItemBinding5 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so a break carries the current id out. With itemImage
    // present but container absent, the message names R.id.container and the later children are
    // never searched.
    missingId: {
      id = R.id.itemImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.itemRecycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.itemTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.itemSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.numberPicker;
      NumberPickerView numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.priceView;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      // The root is cast only here. A root that is not a MaterialCardView but has all children
      // therefore fails with ClassCastException, not the missing-view message.
      return new CardItemBinding5((MaterialCardView) rootView, image, container, recycler,
          titleText, subtitleText, numberPicker, priceView);
    }
    // Reached only through a break, so id here is always the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
