/*
 * Gives typed access to ten views under a LinearLayout root: four MaterialCardView cards, two
 * ImageViews, two title TextViews and two subtitle TextViews. bind looks them up in the order
 * cards, images, titles, subtitles, and a single absent id aborts the whole call with a
 * NullPointerException, so a returned binding always has every field set. The private constructor
 * only stores what bind found, and getRoot returns the root that bind cast.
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

public final class CardGridBinding2 implements ViewBinding {
  /**
   * The root is never searched for. bind receives it and casts it to LinearLayout at the very end,
   * so a root of another type fails with ClassCastException only after all ten children are found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardFirst;

  @NonNull
  public final MaterialCardView cardSecond;

  @NonNull
  public final MaterialCardView cardThird;

  @NonNull
  public final MaterialCardView cardFourth;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final TextView titleOne;

  @NonNull
  public final TextView titleTwo;

  @NonNull
  public final TextView subtitleOne;

  @NonNull
  public final TextView subtitleTwo;

  private CardGridBinding2(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardFirst,
      @NonNull MaterialCardView cardSecond, @NonNull MaterialCardView cardThird,
      @NonNull MaterialCardView cardFourth, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull TextView titleOne, @NonNull TextView titleTwo,
      @NonNull TextView subtitleOne, @NonNull TextView subtitleTwo) {
    this.rootView = rootView;
    this.cardFirst = cardFirst;
    this.cardSecond = cardSecond;
    this.cardThird = cardThird;
    this.cardFourth = cardFourth;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.titleOne = titleOne;
    this.titleTwo = titleTwo;
    this.subtitleOne = subtitleOne;
    this.subtitleTwo = subtitleTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGridBinding2 bind(@NonNull View rootView) {
    // noinspection SimplifiableIfStatement
    int id;
    // The labeled block lets every lookup share one failure exit. Because id is reassigned before
    // each search, that exit reports exactly the view that was missing.
    missingId: {
      id = R.id.card_first;
      MaterialCardView cardFirst = ViewBindings.findChildViewById(rootView, id);
      if (cardFirst == null) {
        break missingId;
      }

      id = R.id.card_second;
      MaterialCardView cardSecond = ViewBindings.findChildViewById(rootView, id);
      if (cardSecond == null) {
        break missingId;
      }

      id = R.id.card_third;
      MaterialCardView cardThird = ViewBindings.findChildViewById(rootView, id);
      if (cardThird == null) {
        break missingId;
      }

      id = R.id.card_fourth;
      MaterialCardView cardFourth = ViewBindings.findChildViewById(rootView, id);
      if (cardFourth == null) {
        break missingId;
      }

      // Lookups get past the cards only when all four cards were found. For example, if card_third
      // is absent, image_one and every later id are never searched and the error names card_third.
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.title_one;
      TextView titleOne = ViewBindings.findChildViewById(rootView, id);
      if (titleOne == null) {
        break missingId;
      }

      id = R.id.title_two;
      TextView titleTwo = ViewBindings.findChildViewById(rootView, id);
      if (titleTwo == null) {
        break missingId;
      }

      id = R.id.subtitle_one;
      TextView subtitleOne = ViewBindings.findChildViewById(rootView, id);
      if (subtitleOne == null) {
        break missingId;
      }

      id = R.id.subtitle_two;
      TextView subtitleTwo = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTwo == null) {
        break missingId;
      }

      return new CardGridBinding2((LinearLayout) rootView, cardFirst, cardSecond, cardThird,
          cardFourth, imageOne, imageTwo, titleOne, titleTwo, subtitleOne, subtitleTwo);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message shows the layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
