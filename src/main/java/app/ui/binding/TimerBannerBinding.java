/*
 * Binds a banner rooted at a ConstraintLayout that holds a guideline, left and right images, a
 * caption and a TimerView. bind casts the root first and keeps it as the content field, then looks
 * up the five children by id. It throws NullPointerException with the resource name of the first
 * child missing. content and getRoot return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.TimerView;

public final class TimerBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: it is the root cast in bind, so it is identical to getRoot.
   */
  @NonNull
  public final ConstraintLayout content;

  /**
   * A required child like the others; if the layout lacks it, bind throws before any image or text
   * is checked.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TimerView timer;

  /**
   * Private; rootView and content receive the same view from bind.
   */
  private TimerBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull Guideline guideline,
      @NonNull ImageView leftImage, @NonNull ImageView rightImage, @NonNull TextView caption,
      @NonNull TimerView timer) {
    this.rootView = rootView;
    this.content = content;
    this.guideline = guideline;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.caption = caption;
    this.timer = timer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerBannerBinding bind(@NonNull View rootView) {
    // Unlike the other bind methods in this package, the cast comes before any lookup, so a
    // non-ConstraintLayout root throws ClassCastException before the missing-id checks run.
    ConstraintLayout content = (ConstraintLayout) rootView;

    int id;
    // Each failed lookup breaks out of this block with id holding its value, skipping the
    // constructor and reaching the throw.
    missingId: {
      id = 2131362978;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131363138;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = 2131363207;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = 2131364127;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = 2131364656;
      TimerView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // rootView is cast again here and is the same object as content.
      return new TimerBannerBinding((ConstraintLayout) rootView, content, guideline, leftImage,
          rightImage, caption, timer);
    }
    // getResourceName converts the id left by the break into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
