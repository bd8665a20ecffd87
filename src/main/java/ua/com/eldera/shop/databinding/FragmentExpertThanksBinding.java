/*
 * Binds the fragment_expert_thanks layout. bind needs an ImageView with id image_view and a
 * MaterialButton with id b_return under a LinearLayout root. It throws a NullPointerException
 * naming whichever of the two is found absent first.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_expert_thanks.
 */
public final class FragmentExpertThanksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton bReturn;

  private FragmentExpertThanksBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull MaterialButton bReturn) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.bReturn = bReturn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpertThanksBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // image_view is also an id in fragment_expert. findChildViewById searches only beneath the
      // root passed in, so the two layouts do not interfere.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.b_return;
      MaterialButton bReturn = ViewBindings.findChildViewById(rootView, id);
      if (bReturn == null) {
        break missingId;
      }

      // Both views were found; a root other than a LinearLayout fails at this cast.
      return new FragmentExpertThanksBinding((LinearLayout) rootView, imageView, bReturn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
