/*
 * Binds a search results layout under a LinearLayout root: a header panel, an icon, title and
 * subtitle labels, a RecyclerView list, a divider, a bottom panel and a footer label. bind looks
 * up eight child views by numeric id and passes the root twice to the constructor, once as the
 * root and once as footerPanel. The first lookup that returns null stops binding with a
 * NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomPanel;

  /**
   * Not found by id: bind fills it with the root view, so changes made through this field change
   * the root layout.
   */
  @NonNull
  public final LinearLayout footerPanel;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout headerPanel;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final View divider;

  private SearchResultsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomPanel,
      @NonNull LinearLayout footerPanel, @NonNull ImageView iconImage,
      @NonNull LinearLayout headerPanel, @NonNull RecyclerView itemsList,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView footerText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.footerPanel = footerPanel;
    this.iconImage = iconImage;
    this.headerPanel = headerPanel;
    this.itemsList = itemsList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultsBinding bind(@NonNull View rootView) {
    int id;
    // The root cast sits after the first two lookups, so a root that is not a LinearLayout throws
    // ClassCastException only once the icon and bottom panel are found.
    missingId: {
      id = 2131363190;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363331;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      // The root layout also serves as the footer panel.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = 2131363392;
      LinearLayout headerPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerPanel == null) {
        break missingId;
      }

      id = 2131363813;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = 2131364144;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364285;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364286;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131364564;
      // Typed as plain View, so any view class with this id satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // rootLayout fills both the first and third constructor slots, which keeps getRoot() and
      // footerPanel identical.
      return new SearchResultsBinding(rootLayout, bottomPanel, rootLayout, iconImage,
          headerPanel, itemsList, titleText, subtitleText, footerText, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
