/*
 * Binds a CoordinatorLayout-rooted layout holding three Buttons, a MaterialCardView, an ImageView,
 * a LinearLayout, a RecyclerView, two TextViews, a MannequinView and a FitSizeTitlesView. The root
 * is stored as both rootView and container. bind looks up the eleven children in a fixed order,
 * casting the root after the third button. It throws a NullPointerException naming the first
 * resource it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.FitSizeTitlesView;
import ua.com.eldera.shop.ui.view.MannequinView;

public final class SizeGuideBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final Button actionCancel;

  public final Button actionOK;

  public final Button actionReset;

  /**
   * Same object as rootView; together they give a public and a private handle to the root.
   */
  public final CoordinatorLayout container;

  /**
   * A child card found by id, separate from container.
   */
  public final MaterialCardView container1;

  public final ImageView image;

  public final LinearLayout optionsContainer;

  public final RecyclerView recyclerView;

  public final TextView title;

  public final TextView titleSize;

  public final MannequinView viewMannequin;

  public final FitSizeTitlesView viewSizes;

  private SizeGuideBinding(CoordinatorLayout rootView, Button actionCancel,
      Button actionOK, Button actionReset, CoordinatorLayout container,
      MaterialCardView container1, ImageView image,
      LinearLayout optionsContainer, RecyclerView recyclerView,
      TextView title, TextView titleSize, MannequinView viewMannequin,
      FitSizeTitlesView viewSizes) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionOK = actionOK;
    this.actionReset = actionReset;
    this.container = container;
    this.container1 = container1;
    this.image = image;
    this.optionsContainer = optionsContainer;
    this.recyclerView = recyclerView;
    this.title = title;
    this.titleSize = titleSize;
    this.viewMannequin = viewMannequin;
    this.viewSizes = viewSizes;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * A root that is not a ViewGroup makes the first lookup return null, so it is reported as
   * actionCancel's view missing. This follows from findChildViewById searching only descendants.
   */
  public static SizeGuideBinding bind(View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = 2131362432;
      Button actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = 2131362441;
      Button actionOK = ViewBindings.findChildViewById(rootView, id);
      if (actionOK == null) {
        break missingId;
      }

      id = 2131362456;
      Button actionReset = ViewBindings.findChildViewById(rootView, id);
      if (actionReset == null) {
        break missingId;
      }

      // Placed after the three button checks, so a ViewGroup root of the wrong class passes those
      // and throws ClassCastException here rather than a missing-view error.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      // From here each failure reports the id set just before it; a missing card leaves id at
      // 2131362643.
      id = 2131362643;
      MaterialCardView container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = 2131363181;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363462;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = 2131363834;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364255;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131364494;
      TextView titleSize = ViewBindings.findChildViewById(rootView, id);
      if (titleSize == null) {
        break missingId;
      }

      id = 2131364602;
      MannequinView viewMannequin = ViewBindings.findChildViewById(rootView, id);
      if (viewMannequin == null) {
        break missingId;
      }

      id = 2131364649;
      FitSizeTitlesView viewSizes = ViewBindings.findChildViewById(rootView, id);
      if (viewSizes == null) {
        break missingId;
      }

      // The cast container is passed both as rootView and as the container argument, so getRoot()
      // and container return one object.
      return new SizeGuideBinding(container, actionCancel, actionOK, actionReset,
          container, container1, image, optionsContainer, recyclerView, title, titleSize,
          viewMannequin, viewSizes);
    }
    // Turns the last assigned id into its package:type/entry name. An id unknown to the root's
    // resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
