/*
 * Binds a button, a text view, a StateView and a WebView held under a CoordinatorLayout root, and
 * exposes the root again as coordinator. bind runs the four lookups in a fixed order and casts the
 * root after the first one. Any lookup that returns null ends the method with a
 * NullPointerException naming that id, so the binding is built only when all four views exist.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;

public final class ButtonTextWebBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Not looked up: bind stores the cast root here, so this field and getRoot() return the same
   * object.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextView text;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final WebView webView;

  private ButtonTextWebBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull CoordinatorLayout coordinator, @NonNull TextView text,
      @NonNull StateView stateView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.button = button;
    this.coordinator = coordinator;
    this.text = text;
    this.stateView = stateView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTextWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362302;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Runs after the button lookup, so a missing button is reported as a NullPointerException
      // even when the root also has the wrong type.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = 2131364105;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Uses the same numeric id as the stateView lookups in ButtonListStateBinding,
      // MainScreenBinding and RecyclerStateBinding3.
      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The last lookup; if it returns null, the message names this id even though the three views
      // before it were found.
      id = 2131364700;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ButtonTextWebBinding((CoordinatorLayout) rootView, button, coordinator, text,
          stateView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
