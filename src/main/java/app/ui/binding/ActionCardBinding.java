/*
 * Holds typed references to the views of the action_card layout. inflate creates the layout and
 * hands it to bind. bind looks up each child by id, checks the required ones and builds the
 * immutable holder. Callers read the public fields after either factory returns, and getRoot gives
 * back the outer LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ActionCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button button;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Nullable because bind never checks this lookup, so the field is null whenever no imageView
   * exists under the root.
   */
  @Nullable
  public final ImageView imageView;

  private ActionCardBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull FrameLayout frameLayout, @Nullable ImageView imageView) {
    this.root = rootView;
    this.button = button;
    this.frameLayout = frameLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActionCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters and the inflated view
    // itself, not the parent, is what gets bound; attaching, when requested, is done separately by
    // addView.
    final View root = inflater.inflate(R.layout.action_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionCardBinding bind(@NonNull final View rootView) {
    final View view = rootView;
    // Holds the id most recently looked up, so after a break it names the missing view; e.g. with
    // button present but frameLayout absent, the error names frameLayout.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(view, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
      if (frameLayout == null) {
        break missingId;
      }

      final ImageView imageView = ViewBindings.findChildViewById(view, R.id.imageView);

      return new ActionCardBinding((LinearLayout) view, button, frameLayout, imageView);
    }
    // Reached only through break missingId, so in that case the root is never cast to
    // LinearLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
