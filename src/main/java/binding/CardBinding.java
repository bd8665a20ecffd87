/*
 * Wraps an already built view tree whose root is a LinearLayout and gives typed access to three of
 * its descendants: a card, an image and a title. Callers hand the tree to bind, which looks up
 * each child by id and either returns a filled instance or throws naming the first id it could not
 * find, so a returned object never holds a null view.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_section_topsection.
 */
public final class CardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView title;

  private CardBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvBackground, @NonNull ImageView ivImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.ivImage = ivImage;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // missing; e.g. if cv_background is found but iv_image is not, the error names iv_image and
    // title is never searched.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new CardBinding((LinearLayout) rootView, cvBackground, ivImage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
