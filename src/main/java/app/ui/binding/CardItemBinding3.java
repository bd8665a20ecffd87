/*
 * Binds a card layout whose root is a MaterialCardView, exposing one button, one constraint
 * Barrier, one image view and two text views as final fields. bind looks each one up by a fixed id
 * and aborts at the first missing one with a NullPointerException that names it. Otherwise it
 * builds the binding through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class CardItemBinding3 implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button button;

  /**
   * A Barrier only positions siblings in a ConstraintLayout and draws nothing, yet bind still
   * fails if it is absent.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  private CardItemBinding3(@NonNull MaterialCardView rootView, @NonNull Button button,
      @NonNull Barrier barrier, @NonNull ImageView imageView, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.button = button;
    this.barrier = barrier;
    this.imageView = imageView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding3 bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the error.
    int id;
    // A break from any failed lookup skips the return and lands on the error code, so either all
    // five lookups succeed or the method throws.
    missingId: {
      id = 2131362365;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131363038;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131363192;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131364503;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = 2131364514;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // The root is cast only after all five children resolved; a root that is not a
      // MaterialCardView throws ClassCastException here instead of the missing-view error.
      return new CardItemBinding3((MaterialCardView) rootView, button, barrier, imageView,
          firstTextView, secondTextView);
    }
    // The name comes from the id left by the last assignment; for example, a missing barrier
    // reports the name for 2131363038.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
