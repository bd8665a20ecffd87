/*
 * Binds a CoordinatorLayout-rooted layout with an image, three inner layouts, two radio groups,
 * four text views and a StateView. bind casts the root, then looks up these eleven children by id
 * in field order. The first missing one stops the lookups and is named in a NullPointerException;
 * otherwise all are passed to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class StateWithFiltersBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView; it is the cast root, not a looked-up child.
   */
  public final CoordinatorLayout coordinator;

  public final ImageView image;

  /**
   * Uses the first_layout, second_layout and third_layout ids that MultiTextBinding also requires.
   */
  public final LinearLayout firstLayout;

  public final LinearLayout secondLayout;

  public final LinearLayout thirdLayout;

  public final RadioGroup firstRadioGroup;

  public final RadioGroup secondRadioGroup;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  /**
   * Filled from the fifth_text id; this binding looks up no fourth_text id.
   */
  public final TextView fourthText;

  public final StateView stateView;

  private StateWithFiltersBinding(CoordinatorLayout rootView, CoordinatorLayout coordinator,
      ImageView image, LinearLayout firstLayout, LinearLayout secondLayout,
      LinearLayout thirdLayout, RadioGroup firstRadioGroup, RadioGroup secondRadioGroup,
      TextView firstText, TextView secondText, TextView thirdText, TextView fourthText,
      StateView stateView) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.image = image;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.firstRadioGroup = firstRadioGroup;
    this.secondRadioGroup = secondRadioGroup;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.stateView = stateView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static StateWithFiltersBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // A root that is not a CoordinatorLayout throws ClassCastException here, before any id is
      // checked.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;
      // Each step stores the id first, so a break leaves it naming the view that was not found.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.third_layout;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.first_radio_group;
      // Both radio groups are required; a layout missing either one makes bind throw rather than
      // leave the field null.
      RadioGroup firstRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstRadioGroup == null) {
        break missingId;
      }

      id = R.id.second_radio_group;
      RadioGroup secondRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondRadioGroup == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The fourthText local and field take the view with id fifth_text.
      id = R.id.fifth_text;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.state_view;
      // The StateView is checked last, so a layout missing it still fails only after every earlier
      // child was found.
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Only reached after all eleven lookups returned non-null.
      return new StateWithFiltersBinding((CoordinatorLayout) rootView, coordinator, image,
          firstLayout, secondLayout, thirdLayout, firstRadioGroup, secondRadioGroup, firstText,
          secondText, thirdText, fourthText, stateView);
    }
    // id is the last one assigned, so the message names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
