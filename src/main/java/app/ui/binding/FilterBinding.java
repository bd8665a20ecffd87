/*
 * Binds a layout whose root is a NestedScrollView and holds one image and one radio group found
 * beneath it. bind looks up both children in ascending id order, throws on the first one that is
 * absent, and casts the root only when building the result.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FilterBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Private, so callers must go through bind, which null-checks both views.
   */
  private FilterBinding(@NonNull NestedScrollView rootView, @NonNull ImageView image,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.image = image;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      // The image is checked before the radio group; if both are missing, only the image's id is
      // reported.
      id = 2131363157;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363767;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView passes both lookups and then fails here with
      // ClassCastException.
      return new FilterBinding((NestedScrollView) rootView, image, radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
