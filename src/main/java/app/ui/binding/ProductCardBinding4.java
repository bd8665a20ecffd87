/*
 * Binds a product card laid out in a ConstraintLayout to eighteen typed children: a button, a
 * barrier, three images, two inner layouts, six text views, and views of the DeliveryTimerView,
 * LowestPriceView, PriceView, RatingView and StatusView types. bind looks them up in that order
 * inside a labeled block. The first null lookup breaks out to a NullPointerException that names
 * its id, and only a complete set reaches the private constructor. The root is cast to
 * ConstraintLayout at the very end and is what getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.DeliveryTimerView;
import ua.com.eldera.shop.ui.view.LowestPriceView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.RatingView;
import ua.com.eldera.shop.ui.view.StatusView;

public final class ProductCardBinding4 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  /**
   * A ConstraintLayout Barrier is a View, so it is found and required like any other child; bind
   * fails if the layout lacks it.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final DeliveryTimerView deliveryTimer;

  @NonNull
  public final LowestPriceView lowestPrice;

  @NonNull
  public final PriceView price;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final StatusView status;

  /**
   * Private, so only bind constructs instances, passing each argument in the declared order.
   * Swapping two same-typed arguments, such as two of the six TextViews, would still compile yet
   * bind the wrong views.
   */
  private ProductCardBinding4(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull Barrier barrier, @NonNull ImageView imageFirst, @NonNull ImageView imageSecond,
      @NonNull ImageView imageThird, @NonNull LinearLayout layoutFirst,
      @NonNull LinearLayout layoutSecond, @NonNull TextView textFirst,
      @NonNull TextView textSecond, @NonNull TextView textThird, @NonNull TextView textFourth,
      @NonNull TextView textFifth, @NonNull TextView textSixth,
      @NonNull DeliveryTimerView deliveryTimer, @NonNull LowestPriceView lowestPrice,
      @NonNull PriceView price, @NonNull RatingView rating, @NonNull StatusView status) {
    this.rootView = rootView;
    this.button = button;
    this.barrier = barrier;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
    this.textFifth = textFifth;
    this.textSixth = textSixth;
    this.deliveryTimer = deliveryTimer;
    this.lowestPrice = lowestPrice;
    this.price = price;
    this.rating = rating;
    this.status = status;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Needs an inflated view whose children carry all eighteen ids. Each result is assigned to its
   * field type, so a child with a matching id but another class throws ClassCastException instead
   * of taking the missing-view path.
   */
  @NonNull
  public static ProductCardBinding4 bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the view that was absent. With ten
    // views found and text_fourth missing, id is R.id.text_fourth and the remaining seven lookups
    // never run.
    int id;
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.image_first;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.image_second;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.image_third;
      ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      id = R.id.layout_first;
      LinearLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.layout_second;
      LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = R.id.text_first;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.text_second;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.text_third;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.text_fourth;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.text_fifth;
      TextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.text_sixth;
      TextView textSixth = ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      id = R.id.delivery_timer;
      DeliveryTimerView deliveryTimer = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimer == null) {
        break missingId;
      }

      id = R.id.lowest_price;
      LowestPriceView lowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (lowestPrice == null) {
        break missingId;
      }

      id = R.id.price;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.status;
      StatusView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // Reached only with all eighteen views non-null. The ConstraintLayout cast here throws
      // ClassCastException if the root is of another type, since no earlier line casts it.
      return new ProductCardBinding4((ConstraintLayout) rootView, button, barrier, imageFirst,
          imageSecond, imageThird, layoutFirst, layoutSecond, textFirst, textSecond, textThird,
          textFourth, textFifth, textSixth, deliveryTimer, lowestPrice, price, rating, status);
    }
    // getResourceName turns the numeric id into its resource name for the message. The thrown type
    // is NullPointerException, so callers that catch a missing view must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
