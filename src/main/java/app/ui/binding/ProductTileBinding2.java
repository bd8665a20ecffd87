/*
 * Binds a product-tile layout whose root is a RelativeLayout. It holds a card, an image view, five
 * text views and a price view. bind looks them up in a fixed order and throws, naming the first
 * missing id. Otherwise it builds the binding with the root filling both rootView and the public
 * relativeLayout field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class ProductTileBinding2 implements ViewBinding {
  private final RelativeLayout rootView;

  public final MaterialCardView cardView;

  public final LoadableImageView imageView;

  /**
   * The same object as rootView; bind passes the root for both.
   */
  public final RelativeLayout relativeLayout;

  public final TextView textView1;

  public final TextView textView2;

  public final TextView textView3;

  public final TextView textView4;

  public final TextView textView5;

  public final PriceView priceView;

  private ProductTileBinding2(RelativeLayout relativeLayout, MaterialCardView materialCardView,
      LoadableImageView loadableImageView, RelativeLayout relativeLayout2, TextView textView,
      TextView textView2, TextView textView3, TextView textView4, TextView textView5,
      PriceView priceView) {
    this.rootView = relativeLayout;
    this.cardView = materialCardView;
    this.imageView = loadableImageView;
    this.relativeLayout = relativeLayout2;
    this.textView1 = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.priceView = priceView;
  }

  /**
   * The root cast sits between the second and third lookups. A wrongly typed root is only detected
   * once the card and the image view are found; with either of them missing, the missing-view
   * message comes first.
   */
  public static ProductTileBinding2 bind(View view) {
    // id holds the id being looked up, so a missing view can be reported by name
    int id;
    id = 2131362659;
    MaterialCardView materialCardView = ViewBindings.findChildViewById(view, 2131362659);
    if (materialCardView != null) {
      id = 2131363234;
      // The generic return of findChildViewById is cast to the assigned type, so a view of another
      // class carrying this id fails with ClassCastException at this assignment.
      LoadableImageView loadableImageView = ViewBindings.findChildViewById(view, 2131363234);
      if (loadableImageView != null) {
        RelativeLayout relativeLayout = (RelativeLayout) view;
        id = 2131364173;
        TextView textView = ViewBindings.findChildViewById(view, 2131364173);
        if (textView != null) {
          id = 2131364237;
          TextView textView2 = ViewBindings.findChildViewById(view, 2131364237);
          if (textView2 != null) {
            id = 2131364327;
            TextView textView3 = ViewBindings.findChildViewById(view, 2131364327);
            if (textView3 != null) {
              id = 2131364414;
              TextView textView4 = ViewBindings.findChildViewById(view, 2131364414);
              if (textView4 != null) {
                id = 2131364503;
                TextView textView5 = ViewBindings.findChildViewById(view, 2131364503);
                if (textView5 != null) {
                  id = 2131364621;
                  PriceView priceView = ViewBindings.findChildViewById(view, 2131364621);
                  if (priceView != null) {
                    return new ProductTileBinding2(relativeLayout, materialCardView, loadableImageView, relativeLayout, textView, textView2, textView3, textView4, textView5, priceView);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Only the failure path reaches this; id is the last value assigned, which is the view that
    // was not found.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
