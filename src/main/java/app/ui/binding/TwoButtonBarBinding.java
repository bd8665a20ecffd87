/*
 * Binds or inflates the two_button_bar layout: a LinearLayout root holding two buttons. bind looks
 * up both buttons by id and throws a NullPointerException naming the first missing one. Only then
 * does it cast the root into both root and container. The inflate overloads build the tree and
 * delegate to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class TwoButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  /**
   * The bar's root itself, not a child; the same object as getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  private TwoButtonBarBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull LinearLayout container) {
    this.root = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TwoButtonBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.barFirstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.barSecondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // The cast comes after both lookups, so missing buttons are reported before a wrong root
      // type raises ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      return new TwoButtonBarBinding((LinearLayout) rootView, firstButton, secondButton, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TwoButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the bar itself for bind. When attachToParent is
    // set, the bar is added to parent afterwards.
    View root = inflater.inflate(R.layout.two_button_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
