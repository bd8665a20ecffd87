/*
 * Wraps a LinearLayout root holding a MaterialCardView and three text views in typed public
 * fields. bind looks up cv_card, tv_hint, tv_street and tv_error in that order. It either returns
 * a filled instance or throws, naming the first id it could not find. The tree must be inflated
 * elsewhere.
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
 * Holds the views of layout street.
 */
public final class StreetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvCard;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvStreet;

  @NonNull
  public final TextView tvError;

  /**
   * Only reached from bind, so every argument has already passed its null check.
   */
  private StreetBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvCard,
      @NonNull TextView tvHint, @NonNull TextView tvStreet, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.cvCard = cvCard;
    this.tvHint = tvHint;
    this.tvStreet = tvStreet;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreetBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Reaching the end of this block means all four views exist; any break skips the constructor.
    missingId: {
      id = R.id.cv_card;
      MaterialCardView cvCard = ViewBindings.findChildViewById(rootView, id);
      if (cvCard == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_street;
      TextView tvStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvStreet == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      return new StreetBinding((LinearLayout) rootView, cvCard, tvHint, tvStreet, tvError);
    }
    // getResourceName turns the stored id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
