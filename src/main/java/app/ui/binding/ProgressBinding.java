/*
 * Binds a progress indicator and a message text placed directly under a caller-supplied parent.
 * inflate adds the progress layout's views into parent and then binds parent, so the binding's
 * root is that parent rather than a separate view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ua.com.eldera.shop.R;

public final class ProgressBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever view bind received; when built by inflate it is the
   * parent passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  private ProgressBinding(@NonNull View rootView,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent, so the lookups in bind find them among parent's descendants.
    inflater.inflate(R.layout.progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // No cast is applied to the root, so any View holding both ids can be bound.
      return new ProgressBinding(rootView, progressIndicator, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
