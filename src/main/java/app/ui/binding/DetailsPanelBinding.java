/*
 * Gives typed access to the views of a panel layout: a button, header and footer containers, four
 * text views and one more linear layout. Its root is typed as a plain View, so bind makes no cast.
 * The layout is meant to be inflated straight into an existing parent: inflate adds the layout's
 * views to that parent and then binds the parent itself. Lookups use R.id constants, and the order
 * of the checks in bind decides which id an error names when several are missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * A view binding acting as a simple wrapper around the views in its layout, and facilitating
 * more convenient/efficient access to them.
 */
public final class DetailsPanelBinding implements ViewBinding {
  /**
   * Typed as View because, after inflate, this is whatever parent the panel was added to, not a
   * view created by this layout.
   */
  @NonNull
  private final View root;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout llWindowNumber;

  private DetailsPanelBinding(
      @NonNull View root,
      @NonNull Button button,
      @NonNull LinearLayout footerContainer,
      @NonNull LinearLayout headerContainer,
      @NonNull TextView priceText,
      @NonNull TextView statusText,
      @NonNull TextView subtitleText,
      @NonNull TextView titleText,
      @NonNull LinearLayout llWindowNumber) {
    this.root = root;
    this.button = button;
    this.footerContainer = footerContainer;
    this.headerContainer = headerContainer;
    this.priceText = priceText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.llWindowNumber = llWindowNumber;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * Checks the eight ids in the order written and stops at the first one that is absent. Because
   * rootView is stored without a cast, any view type works as long as these children are found
   * below it.
   */
  @NonNull
  public static DetailsPanelBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.button_21;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.footer_container;
      LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.price_text_5;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.status_text_2;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_16;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text_24;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ll_window_number;
      LinearLayout llWindowNumber = ViewBindings.findChildViewById(rootView, id);
      if (llWindowNumber == null) {
        break missingId;
      }

      // rootView is passed as is; when called from inflate, it is the parent given there.
      return new DetailsPanelBinding(rootView, button, footerContainer, headerContainer, priceText,
          statusText, subtitleText, titleText, llWindowNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DetailsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Kept despite the annotation because Java callers can still pass null; the check fails at
    // once with the parameter name as its message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views directly to
    // parent. The returned view is ignored because bind then searches parent's children, and
    // getRoot will return parent.
    inflater.inflate(R.layout.details_panel, parent);
    return bind(parent);
  }
}
