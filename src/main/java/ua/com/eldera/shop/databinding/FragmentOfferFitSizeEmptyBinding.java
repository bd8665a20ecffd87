/*
 * Binds the fragment_offer_fit_size_empty layout. bind looks up seven children of the given root
 * in field order and throws a NullPointerException naming the first id that is missing. Otherwise
 * it hands the children, with the root cast to LinearLayout, to a constructor that only stores
 * them.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_offer_fit_size_empty.
 */
public final class FragmentOfferFitSizeEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the id list, which other layouts in this package also use; the lookup searches only under
   * this root, so those views do not collide here.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialButton bUpdate;

  @NonNull
  public final MaterialButton bSelectProfile;

  @NonNull
  public final MaterialCardView cvExpand;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subtitle;

  /**
   * Two MaterialButton and two TextView parameters share a type, so their order must match the
   * call in bind or the views are silently swapped.
   */
  private FragmentOfferFitSizeEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull MaterialButton bUpdate,
      @NonNull MaterialButton bSelectProfile, @NonNull MaterialCardView cvExpand,
      @NonNull TextView title, @NonNull ImageView image, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.list = list;
    this.bUpdate = bUpdate;
    this.bSelectProfile = bSelectProfile;
    this.cvExpand = cvExpand;
    this.title = title;
    this.image = image;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfferFitSizeEmptyBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup leaves id at the missing id and jumps past the return to the error code
    // below; success returns from inside the block.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.b_update;
      MaterialButton bUpdate = ViewBindings.findChildViewById(rootView, id);
      if (bUpdate == null) {
        break missingId;
      }

      id = R.id.b_select_profile;
      MaterialButton bSelectProfile = ViewBindings.findChildViewById(rootView, id);
      if (bSelectProfile == null) {
        break missingId;
      }

      id = R.id.cv_expand;
      MaterialCardView cvExpand = ViewBindings.findChildViewById(rootView, id);
      if (cvExpand == null) {
        break missingId;
      }

      // If more than one view with this id sits under the root, the first match found is bound.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new FragmentOfferFitSizeEmptyBinding((LinearLayout) rootView, list, bUpdate,
          bSelectProfile, cvExpand, title, image, subtitle);
    }
    // For example, with cv_expand absent the first three lookups succeed, id is R.id.cv_expand at
    // the break, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
