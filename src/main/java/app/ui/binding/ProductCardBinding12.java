/*
 * Holds typed references to the views of a product card rooted at a MaterialCardView. The card
 * contains an action button, a nested content card, a LoadableImageView and a badge image, a
 * container, a RecyclerView, five text views, and two PriceView instances for the current and old
 * price. bind looks up all thirteen children by id, one after another. It returns a binding with
 * every field set, or throws NullPointerException with the resource name of the first child it
 * could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class ProductCardBinding12 implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast once every child lookup has succeeded.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button actionButton;

  /**
   * Same type as the root but a different object, found by id below it; code that styles the card
   * must choose between this and getRoot.
   */
  @NonNull
  public final MaterialCardView contentCard;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView caption;

  /**
   * price and oldPrice share a type and differ only by the id used in bind, so exchanging those
   * ids would exchange what each field points to.
   */
  @NonNull
  public final PriceView price;

  @NonNull
  public final PriceView oldPrice;

  /**
   * Private so that only bind, after confirming all thirteen views exist, can build an instance.
   */
  private ProductCardBinding12(@NonNull MaterialCardView rootView, @NonNull Button actionButton,
      @NonNull MaterialCardView contentCard, @NonNull LoadableImageView image,
      @NonNull ImageView badgeImage, @NonNull LinearLayout container,
      @NonNull RecyclerView recyclerView, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull TextView detail, @NonNull TextView label, @NonNull TextView caption,
      @NonNull PriceView price, @NonNull PriceView oldPrice) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentCard = contentCard;
    this.image = image;
    this.badgeImage = badgeImage;
    this.container = container;
    this.recyclerView = recyclerView;
    this.title = title;
    this.subtitle = subtitle;
    this.detail = detail;
    this.label = label;
    this.caption = caption;
    this.price = price;
    this.oldPrice = oldPrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Resolves children in field order. The first null result stops the search and leads to the
   * exception below; no partial binding is ever returned.
   */
  @NonNull
  public static ProductCardBinding12 bind(@NonNull View rootView) {
    int id;
    // The label lets each check jump straight past the constructor call; id keeps the value
    // assigned just before the failed lookup.
    missingId: {
      id = 2131362389;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362659;
      MaterialCardView contentCard = ViewBindings.findChildViewById(rootView, id);
      if (contentCard == null) {
        break missingId;
      }

      id = 2131363234;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363287;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131363411;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131363816;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364238;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131364307;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131364308;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = 2131364414;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131364503;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = 2131364598;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = 2131364621;
      PriceView oldPrice = ViewBindings.findChildViewById(rootView, id);
      if (oldPrice == null) {
        break missingId;
      }

      // The cast of rootView to MaterialCardView happens only here, so a wrong root type surfaces
      // as ClassCastException after all ids were found.
      return new ProductCardBinding12((MaterialCardView) rootView, actionButton, contentCard, image,
          badgeImage, container, recyclerView, title, subtitle, detail, label, caption, price,
          oldPrice);
    }
    // Converts the failing int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
