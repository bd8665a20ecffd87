/*
 * Binds a LinearLayout root to a MaterialCardView and two TextViews found by id, checked in the
 * order cv_card, tv_title, tv_value. bind returns the object when all three are present and
 * otherwise throws a NullPointerException naming the first one absent.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout date.
 */
public final class DateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvCard;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  private DateBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvCard,
      @NonNull TextView tvTitle, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.cvCard = cvCard;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cv_card;
      MaterialCardView cvCard = ViewBindings.findChildViewById(rootView, id);
      if (cvCard == null) {
        break missingId;
      }

      // tv_title is searched from the root, not from inside cv_card, so it binds whether or not it
      // sits in the card.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new DateBinding((LinearLayout) rootView, cvCard, tvTitle, tvValue);
    }
    // This is reached only through a break. For example, a layout with cv_card but without
    // tv_title and tv_value reports tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
