/*
 * Holds the three children of a history row: a background LinearLayout, the tv_query text and the
 * iv_right image. bind looks them up under the given root in that order. It returns a binding only
 * when all three are found and otherwise throws with the name of the first missing id.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout history.
 */
public final class HistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvQuery;

  @NonNull
  public final ImageView ivRight;

  private HistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextView tvQuery, @NonNull ImageView ivRight) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.tvQuery = tvQuery;
    this.ivRight = ivRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The block label is the break target, and the id variable declared above carries out of the
    // block which lookup failed.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tv_query;
      TextView tvQuery = ViewBindings.findChildViewById(rootView, id);
      if (tvQuery == null) {
        break missingId;
      }

      id = R.id.iv_right;
      // The generic lookup takes its type from this assignment, so a view with this id that is not
      // an ImageView throws ClassCastException instead of yielding null.
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      // getRoot later returns this same cast root, typed as LinearLayout.
      return new HistoryBinding((LinearLayout) rootView, llBackground, tvQuery, ivRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
