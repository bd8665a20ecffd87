/*
 * Binds a LinearLayout-rooted page holding two image views, two plain views and a button. The
 * inflate methods build the tree from the scanning_page resource and pass its root to bind; bind
 * alone serves an existing tree. bind checks the five ids in order, throws on the first missing,
 * and builds the binding only when all are present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout scanning_page.
 */
public final class ScanningPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivShape;

  /**
   * Typed as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View scanLine;

  @NonNull
  public final View shapeTarget;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialButton button;

  private ScanningPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivShape,
      @NonNull View scanLine, @NonNull View shapeTarget, @NonNull ImageView image,
      @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.ivShape = ivShape;
    this.scanLine = scanLine;
    this.shapeTarget = shapeTarget;
    this.image = image;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes have no parent to produce layout
   * params from, and nothing is attached.
   */
  @NonNull
  public static ScanningPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent provides layout params even when not attaching; attachToParent true needs a
   * non-null parent, since addView is called on it.
   */
  @NonNull
  public static ScanningPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps root as the layout's own root rather than
    // parent, which bind needs to find the children.
    View root = inflater.inflate(R.layout.scanning_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws after the view is already in parent.
    return bind(root);
  }

  @NonNull
  public static ScanningPageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.iv_shape;
      ImageView ivShape = ViewBindings.findChildViewById(rootView, id);
      if (ivShape == null) {
        break missingId;
      }

      id = R.id.scan_line;
      View scanLine = ViewBindings.findChildViewById(rootView, id);
      if (scanLine == null) {
        break missingId;
      }

      id = R.id.shape_target;
      View shapeTarget = ViewBindings.findChildViewById(rootView, id);
      if (shapeTarget == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.button;
      // The button lookup is last, so it is reported only when the four earlier views are all
      // found.
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new ScanningPageBinding((LinearLayout) rootView, ivShape, scanLine, shapeTarget, image,
          button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
