/*
 * Holds typed references to the views that bind pulls out of a LinearLayout root: four
 * MaterialCardViews, two ImageViews, six LinearLayouts and seven TextViews. bind checks each id in
 * turn against the view tree and stops at the first one not found, throwing with that id's
 * resource name. Only when all nineteen are found does it cast the root and build the binding. No
 * layout is inflated here, so a caller must obtain the root first and then pass it to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class CardGridBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardFirst;

  @NonNull
  public final MaterialCardView cardSecond;

  @NonNull
  public final MaterialCardView cardThird;

  /**
   * imageFirst and imageSecond are filled from the ids cardImageFirst and cardImageSecond, so an
   * error for either names those ids rather than the field names.
   */
  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final LinearLayout layoutThird;

  /**
   * The seven text fields are looked up in alphabetical order of their names, not in numeric
   * order, so if both textFirst and textFifth are missing the error names textFifth.
   */
  @NonNull
  public final TextView textFifth;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textSeventh;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final TextView textThird;

  /**
   * cvDetailed and the three ll fields are checked last, after all the text views, so they are
   * reported only when every card, image, layout and text view is present.
   */
  @NonNull
  public final MaterialCardView cvDetailed;

  @NonNull
  public final LinearLayout llExpiring;

  @NonNull
  public final LinearLayout llInactive;

  @NonNull
  public final LinearLayout llTotal;

  /**
   * Parameters follow the argument order used in bind; the constructor only stores references and
   * checks nothing, which is why it is private and reached only through bind once every lookup has
   * succeeded.
   */
  private CardGridBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardFirst,
      @NonNull MaterialCardView cardSecond, @NonNull MaterialCardView cardThird,
      @NonNull ImageView imageFirst, @NonNull ImageView imageSecond,
      @NonNull LinearLayout layoutFirst, @NonNull LinearLayout layoutSecond,
      @NonNull LinearLayout layoutThird, @NonNull TextView textFifth,
      @NonNull TextView textFirst, @NonNull TextView textFourth,
      @NonNull TextView textSecond, @NonNull TextView textSeventh,
      @NonNull TextView textSixth, @NonNull TextView textThird,
      @NonNull MaterialCardView cvDetailed, @NonNull LinearLayout llExpiring,
      @NonNull LinearLayout llInactive, @NonNull LinearLayout llTotal) {
    this.rootView = rootView;
    this.cardFirst = cardFirst;
    this.cardSecond = cardSecond;
    this.cardThird = cardThird;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.layoutThird = layoutThird;
    this.textFifth = textFifth;
    this.textFirst = textFirst;
    this.textFourth = textFourth;
    this.textSecond = textSecond;
    this.textSeventh = textSeventh;
    this.textSixth = textSixth;
    this.textThird = textThird;
    this.cvDetailed = cvDetailed;
    this.llExpiring = llExpiring;
    this.llInactive = llInactive;
    this.llTotal = llTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGridBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block to the throw below with id set to the id just
    // tried; the return inside the block is reached only if no break occurs.
    missingId: {
      // The three cards are checked first, so a root missing both cardSecond and llTotal reports
      // cardSecond.
      id = R.id.cardFirst;
      MaterialCardView cardFirst = ViewBindings.findChildViewById(rootView, id);
      if (cardFirst == null) {
        break missingId;
      }

      id = R.id.cardSecond;
      MaterialCardView cardSecond = ViewBindings.findChildViewById(rootView, id);
      if (cardSecond == null) {
        break missingId;
      }

      id = R.id.cardThird;
      MaterialCardView cardThird = ViewBindings.findChildViewById(rootView, id);
      if (cardThird == null) {
        break missingId;
      }

      id = R.id.cardImageFirst;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.cardImageSecond;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.layoutFirst;
      LinearLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.layoutSecond;
      LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = R.id.layoutThird;
      LinearLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
      if (layoutThird == null) {
        break missingId;
      }

      id = R.id.textFifth;
      TextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.textFirst;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.textFourth;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.textSecond;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.textSeventh;
      TextView textSeventh = ViewBindings.findChildViewById(rootView, id);
      if (textSeventh == null) {
        break missingId;
      }

      id = R.id.textSixth;
      TextView textSixth = ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      id = R.id.textThird;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.cvDetailed;
      MaterialCardView cvDetailed = ViewBindings.findChildViewById(rootView, id);
      if (cvDetailed == null) {
        break missingId;
      }

      id = R.id.llExpiring;
      LinearLayout llExpiring = ViewBindings.findChildViewById(rootView, id);
      if (llExpiring == null) {
        break missingId;
      }

      id = R.id.llInactive;
      LinearLayout llInactive = ViewBindings.findChildViewById(rootView, id);
      if (llInactive == null) {
        break missingId;
      }

      id = R.id.llTotal;
      LinearLayout llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
        break missingId;
      }

      // The root is cast only after all nineteen lookups pass; a root of another type fails here
      // with a ClassCastException.
      return new CardGridBinding((LinearLayout) rootView, cardFirst, cardSecond, cardThird,
          imageFirst, imageSecond, layoutFirst, layoutSecond, layoutThird, textFifth, textFirst,
          textFourth, textSecond, textSeventh, textSixth, textThird, cvDetailed, llExpiring, llInactive,
          llTotal);
    }
    // The message carries the full resource name, for example one ending in id/llTotal when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
