/*
 * Wraps the banner layout and holds typed references to its badge image, icon image and label
 * text, so callers skip repeated view lookups. bind looks up the three children under a given root
 * in a fixed order and throws on the first one that is absent. inflate attaches the layout to a
 * parent and then binds that parent as the root, so the binding and the parent share one root
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;
import ua.com.eldera.shop.R;

public final class BannerItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private BannerItemBinding(@NonNull View rootView, @NonNull ImageView badge,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.badge = badge;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    // The labeled block can end in only two ways: a fully built binding is returned, or a break
    // skips to the throw below.
    missingId: {
      id = R.id.image_view_4;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new BannerItemBinding(rootView, badge, icon, label);
    }
    // getResourceName turns the failing integer id into its full resource name so the message is
    // readable; an id with no matching resource would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // This two-argument inflate attaches the inflated views to parent and creates no separate
    // root, so parent is what gets bound and what getRoot later returns.
    inflater.inflate(R.layout.banner_item, parent);
    return bind(parent);
  }
}
