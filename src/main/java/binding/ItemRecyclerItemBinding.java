/*
 * Binds the item_advertised_carousel layout, whose LinearLayout root holds an advertising
 * container, a title, an info icon and a nested RecyclerView. bind searches for them by id in that
 * order, stops at the first one missing and throws with its resource name. Otherwise it returns a
 * holder of final references whose getRoot gives back the root that was passed in.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_advertised_carousel.
 */
public final class ItemRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAdvertise;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final RecyclerView recyclerView;

  private ItemRecyclerItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llAdvertise, @NonNull TextView tvTitle, @NonNull ImageView ivInfo, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.llAdvertise = llAdvertise;
    this.tvTitle = tvTitle;
    this.ivInfo = ivInfo;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only finds the RecyclerView and sets no adapter or layout manager on it. Each view found must
   * match its declared type, or the assignment throws ClassCastException.
   */
  @NonNull
  public static ItemRecyclerItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_advertise;
      LinearLayout llAdvertise = ViewBindings.findChildViewById(rootView, id);
      if (llAdvertise == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless it is a LinearLayout.
      return new ItemRecyclerItemBinding((LinearLayout) rootView, llAdvertise, tvTitle, ivInfo, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
