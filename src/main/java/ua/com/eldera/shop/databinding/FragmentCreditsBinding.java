/*
 * Gives typed access to a warning text and a RecyclerView under a LinearLayout root; bind finds
 * them in that order and throws for the first one absent.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_credits.
 */
public final class FragmentCreditsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvWarning;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentCreditsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvWarning, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.tvWarning = tvWarning;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_warning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // This id is spelled recyclerView, unlike recycler_view in the credit broker form, so the
      // layout must use exactly this name for the lookup to succeed.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentCreditsBinding((LinearLayout) rootView, tvWarning, recyclerView);
    }
    // Example: a layout with tv_warning but no recyclerView reaches here with id equal to
    // R.id.recyclerView, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
