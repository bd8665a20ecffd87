/*
 * Holds the three text views of item_history_content, bound either directly or as the content
 * block through ItemHistoryBinding. bind looks up title, duration and status in that order and
 * builds the binding only after all three are found. The first one missing stops the search and is
 * named in a NullPointerException.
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
 * Holds the views of layout item_history_content.
 */
public final class ItemHistoryContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvStatus;

  private ItemHistoryContentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull TextView tvDuration, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvDuration = tvDuration;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryContentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break jumps past the return to the throw below, and id is left at the failed lookup. With
    // tv_duration absent, the message names it and tv_status is not searched.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout, and that includes the view
      // ItemHistoryBinding passes in.
      return new ItemHistoryContentBinding((LinearLayout) rootView, tvTitle, tvDuration, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
