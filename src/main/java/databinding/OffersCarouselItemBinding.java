/*
 * Binds the carousel card views of the item_offer_info layout, either from an existing root
 * through bind or by inflating the layout first. Both inflate overloads inflate without attaching,
 * optionally add the root to a parent, and then call bind. bind looks up six required children by
 * id and throws on the first one absent. The binding exposes those views as final fields and the
 * LinearLayout root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.StatusView;
import ua.com.eldera.shop.ui.view.TagView;

/**
 * Holds the views of layout item_offer_info (the carousel card OffersCarouselAdapter inflates for OfferItem.InfoOfferItem).
 */
public final class OffersCarouselItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlBackground;

  @NonNull
  public final TagView offerBadges;

  @NonNull
  public final TextView title;

  @NonNull
  public final StatusView offerStatus;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final PriceView price;

  private OffersCarouselItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlBackground,
      @NonNull TagView offerBadges,
      @NonNull TextView title,
      @NonNull StatusView offerStatus,
      @NonNull LoadableImageView image,
      @NonNull PriceView price) {
    this.rootView = rootView;
    this.rlBackground = rlBackground;
    this.offerBadges = offerBadges;
    this.title = title;
    this.offerStatus = offerStatus;
    this.image = image;
    this.price = price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OffersCarouselItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The first null lookup breaks out with id set to that view, so the throw below names exactly
    // the view that was not found.
    missingId: {
      id = R.id.rl_background;
      RelativeLayout rlBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlBackground == null) {
        break missingId;
      }

      id = R.id.offer_badges;
      TagView offerBadges = ViewBindings.findChildViewById(rootView, id);
      if (offerBadges == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.offer_status;
      StatusView offerStatus = ViewBindings.findChildViewById(rootView, id);
      if (offerStatus == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.price;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all six views are found.
      return new OffersCarouselItemBinding((LinearLayout) rootView, rlBackground, offerBadges, title, offerStatus, image, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static OffersCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so there is no parent to turn the root's layout
    // attributes into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OffersCarouselItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the parent only supplies layout params.
    // Attachment, when requested, is done by the addView below, so that root is the inflated card
    // rather than the parent.
    View root = inflater.inflate(R.layout.item_offer_info, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with a NullPointerException, so callers
      // asking for attachment must pass a parent.
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the card has already been added to the
    // parent when the exception is thrown.
    return bind(root);
  }
}
