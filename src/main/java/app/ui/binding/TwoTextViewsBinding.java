/*
 * Binds a layout with a linear container plus title and subtitle text views. The layout can be
 * inflated straight into a parent, which then becomes the root. inflate attaches the layout to the
 * parent and runs bind on the parent. bind locates the three views by their R.id constants and
 * throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class TwoTextViewsBinding implements ViewBinding {
  /**
   * A plain View because bind takes any view as the root; after inflate, the root is the parent
   * passed in, not a view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private TwoTextViewsBinding(@NonNull View rootView, @NonNull LinearLayout container,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextViewsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards the attach-then-bind sequence: without a parent nothing would be attached, and bind
    // would run on null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.two_text_views, parent);
    return TwoTextViewsBinding.bind(parent);
  }

  @NonNull
  public static TwoTextViewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container's ID is stored only on failure. The title and subtitle steps set id before
      // their lookups, so the error path always has the right ID.
      LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.screen_two_text_views);
      if (container == null) {
        id = R.id.screen_two_text_views;
        break missingId;
      }
      id = R.id.total_text;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.total_text);
      if (title == null) {
        break missingId;
      }
      id = R.id.subtitle_text_15;
      TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle_text_15);
      if (subtitle == null) {
        break missingId;
      }
      return new TwoTextViewsBinding(rootView, container, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
