/*
 * Holds the views of the image_tiles layout: a button, four image views and an overlay
 * RelativeLayout under a LinearLayout root. inflate creates the layout from the resource and
 * passes the result to bind. bind performs six required lookups in order, and the first null
 * result ends the search with a NullPointerException naming that id. Every field is non-null in
 * any instance that bind returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ImageTilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final RelativeLayout overlayLayout;

  private ImageTilesBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
      @NonNull ImageView imageFour, @NonNull RelativeLayout overlayLayout) {
    this.root = rootView;
    this.button = button;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.overlayLayout = overlayLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageTilesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the returned view as the inflated
    // layout. With true, inflate would return the parent instead, and bind would search the wrong
    // tree.
    final View root = inflater.inflate(R.layout.image_tiles, parent, false);
    if (attachToParent) {
      // Happens only when attachToParent is true. Otherwise the caller must add the view, as with
      // RecyclerView item views, which the list attaches itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTilesBinding bind(@NonNull final View rootView) {
    final View view = rootView;
    // Holds the id being looked up, so after a break it names the missing view; e.g.
    // R.id.imageThree when button, imageOne and imageTwo were found.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(view, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.imageOne;
      ImageView imageOne = ViewBindings.findChildViewById(view, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.imageTwo;
      ImageView imageTwo = ViewBindings.findChildViewById(view, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.imageThree;
      ImageView imageThree = ViewBindings.findChildViewById(view, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.imageFour;
      ImageView imageFour = ViewBindings.findChildViewById(view, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.overlayLayout;
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(view, id);
      if (overlayLayout == null) {
        break missingId;
      }

      // Reached only after all six checks pass; the root cast here throws ClassCastException if
      // the root is not a LinearLayout.
      return new ImageTilesBinding((LinearLayout) view, button, imageOne, imageTwo, imageThree,
          imageFour, overlayLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
