/*
 * Binds a LinearLayout-rooted view tree that contains one required RecyclerView. The static bind
 * looks it up by id and either builds the binding around it and the cast root, or throws
 * NullPointerException naming the id. getRoot returns the same root that bind received.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout kit.
 */
public final class KitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvKit;

  private KitBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvKit) {
    this.rootView = rootView;
    this.rvKit = rvKit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KitBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup leaves this block early, so the code after it runs only on failure.
    missingId: {
      id = R.id.rv_kit;
      // The search covers the children of rootView. If rootView itself carries this id, it does
      // not satisfy the lookup.
      RecyclerView rvKit = ViewBindings.findChildViewById(rootView, id);
      if (rvKit == null) {
        break missingId;
      }

      return new KitBinding((LinearLayout) rootView, rvKit);
    }
    // The message takes the form "Missing required view with ID: " followed by the full resource
    // name of rv_kit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
