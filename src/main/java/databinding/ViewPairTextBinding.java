/*
 * Wraps a layout with a LinearLayout root holding a background container plus a title and a values
 * TextView. bind finds the three views by id in that order and either builds the binding or throws
 * a NullPointerException naming the first id it could not find.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout view_pair_text.
 */
public final class ViewPairTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValues;

  private ViewPairTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextView tvTitle, @NonNull TextView tvValues) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.tvTitle = tvTitle;
    this.tvValues = tvValues;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The three lookups run in order, and any null result breaks to the throw, so the constructor
   * never sees a null.
   */
  @NonNull
  public static ViewPairTextBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_values;
      TextView tvValues = ViewBindings.findChildViewById(rootView, id);
      if (tvValues == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewPairTextBinding((LinearLayout) rootView, llBackground, tvTitle, tvValues);
    }
    // Example: if tv_title is missing, ll_background was already found, id is R.id.tv_title, and
    // the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
