/*
 * Binds main_screen_content, exposing its fl_background frame and progress image;
 * MainScreenBinding uses it for the view with id content_binding. bind looks up fl_background and
 * then progress and throws naming the first one absent; otherwise it casts the root to
 * LinearLayout.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout main_screen_content.
 */
public final class MainScreenContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBackground;

  @NonNull
  public final ImageView progress;

  private MainScreenContentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBackground, @NonNull ImageView progress) {
    this.rootView = rootView;
    this.flBackground = flBackground;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenContentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A lookup that returns null breaks here with id still set, so the message names fl_background
    // if both views are missing.
    missingId: {
      id = R.id.fl_background;
      FrameLayout flBackground = ViewBindings.findChildViewById(rootView, id);
      if (flBackground == null) {
        break missingId;
      }

      id = R.id.progress;
      ImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the passed view is not a LinearLayout, for example
      // a content_binding view passed in from MainScreenBinding.
      return new MainScreenContentBinding((LinearLayout) rootView, flBackground, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
