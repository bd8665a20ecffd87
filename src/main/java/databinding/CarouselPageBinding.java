/*
 * Exposes the FrameLayout and MaterialButton of the carousel_page layout, whose root must be a
 * LinearLayout. The inflate overloads create the view tree and pass its root to bind. bind
 * resolves scene_root and then button by id and constructs the binding, or throws a
 * NullPointerException naming the first id that could not be found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout carousel_page.
 */
public final class CarouselPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout sceneRoot;

  @NonNull
  public final MaterialButton button;

  private CarouselPageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout sceneRoot,
      @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.sceneRoot = sceneRoot;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and carries no
    // layout params derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given. If the inflater attached the view, it
    // would return the parent, and bind would then cast the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.carousel_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselPageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // scene_root is checked before button, and that order decides which id the error reports
      // when both are missing.
      id = R.id.scene_root;
      FrameLayout sceneRoot = ViewBindings.findChildViewById(rootView, id);
      if (sceneRoot == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new CarouselPageBinding((LinearLayout) rootView, sceneRoot, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
