/*
 * Binds ten child views of a CoordinatorLayout root to typed final fields. The static bind method
 * looks each child up by resource id in a fixed order, and only once all ten are found does it
 * cast the root and call the private constructor. The first lookup that returns null ends the
 * search with a NullPointerException naming that id. Callers then read the public fields directly
 * and use getRoot for the top-level view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

public final class ButtonListStateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Found by id beneath the root, so here it is a separate object from getRoot(), unlike
   * ButtonTextBinding2, ButtonTextWebBinding, MainScreenBinding and RecyclerStateBinding3, where
   * coordinator is the root itself.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final LinearLayout layoutThird;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView text;

  /**
   * Looked up under the same numeric id that MainScreenBinding uses for its emptyView.
   */
  @NonNull
  public final EmptyView emptyView;

  /**
   * Shares its lookup id with the stateView fields of ButtonTextWebBinding, MainScreenBinding and
   * RecyclerStateBinding3.
   */
  @NonNull
  public final StateView stateView;

  private ButtonListStateBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull CoordinatorLayout coordinator, @NonNull ImageView image,
      @NonNull LinearLayout layoutFirst, @NonNull LinearLayout layoutSecond,
      @NonNull LinearLayout layoutThird, @NonNull RecyclerView recycler, @NonNull TextView text,
      @NonNull EmptyView emptyView, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.button = button;
    this.coordinator = coordinator;
    this.image = image;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.layoutThird = layoutThird;
    this.recycler = recycler;
    this.text = text;
    this.emptyView = emptyView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonListStateBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the view that was not
    // found, and the code after the block turns it into the error message.
    int id;
    // Each break leaves this block early and skips the return, so reaching the code after the
    // block always means one lookup returned null.
    missingId: {
      id = 2131362494;
      // findChildViewById searches beneath rootView and its result is cast to the declared type,
      // so a view carrying this id but of another class throws ClassCastException rather than the
      // NullPointerException below.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362615;
      CoordinatorLayout coordinator2 = ViewBindings.findChildViewById(rootView, id);
      if (coordinator2 == null) {
        break missingId;
      }

      id = 2131363256;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363326;
      LinearLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = 2131363384;
      LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = 2131363452;
      LinearLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
      if (layoutThird == null) {
        break missingId;
      }

      id = 2131363815;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = 2131364452;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = 2131364587;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root cast runs only after all ten lookups succeed, so a root that is not a
      // CoordinatorLayout raises ClassCastException even when every child is present.
      return new ButtonListStateBinding((CoordinatorLayout) rootView, button,
          coordinator2, image, layoutFirst, layoutSecond, layoutThird, recycler, text, emptyView,
          stateView);
    }
    // Only the first missing id in lookup order is reported: if both image and text are absent,
    // the message names the image id, because its break runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
