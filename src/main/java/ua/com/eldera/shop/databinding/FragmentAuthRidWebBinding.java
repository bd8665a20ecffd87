/*
 * Binds the fragment_auth_rid_web layout, exposing its message TextView and its WebView alongside
 * the LinearLayout root. The constructor is private and only bind calls it, after checking each
 * required child, so no field of an instance is null.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_auth_rid_web.
 */
public final class FragmentAuthRidWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPhoneMessage;

  @NonNull
  public final WebView webView;

  private FragmentAuthRidWebBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPhoneMessage, @NonNull WebView webView) {
    this.rootView = rootView;
    this.tvPhoneMessage = tvPhoneMessage;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks tv_phone_message first and web_view second; if the text view is found but the web view
   * is not, id still holds R.id.web_view when the labeled block is left, and that name goes into
   * the error.
   */
  @NonNull
  public static FragmentAuthRidWebBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_phone_message;
      TextView tvPhoneMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneMessage == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentAuthRidWebBinding((LinearLayout) rootView, tvPhoneMessage, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
