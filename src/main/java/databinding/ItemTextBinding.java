/*
 * Pairs the item_text LinearLayout root with a FrameLayout container and a text view. bind finds
 * container first and text_view second and returns them with the root. It throws a
 * NullPointerException naming the first id that is missing.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_text.
 */
public final class ItemTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The FrameLayout found by the id container. It is a separate reference from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView textView;

  private ItemTextBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.container = container;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast to LinearLayout is the last check, so a root of another type fails here after
      // both lookups succeed.
      return new ItemTextBinding((LinearLayout) rootView, container, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
