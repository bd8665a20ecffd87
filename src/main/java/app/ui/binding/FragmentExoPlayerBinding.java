/*
 * Binds a player screen whose root is a LinearLayout, exposing the player view and a close icon.
 * bind finds both by id, player first, and either returns the binding or throws naming the first
 * absent id; there is no inflate here, so callers pass a view tree built elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.exoplayer2.ui.PlayerView;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_exo_player.
 */
public final class FragmentExoPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PlayerView player;

  @NonNull
  public final ImageView ivClose;

  private FragmentExoPlayerBinding(@NonNull LinearLayout rootView, @NonNull PlayerView player, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.player = player;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExoPlayerBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A missing view breaks here with id holding that view's id, which the throw below turns into
    // its resource name for the message.
    missingId: {
      id = R.id.player;
      PlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      return new FragmentExoPlayerBinding((LinearLayout) rootView, player, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
