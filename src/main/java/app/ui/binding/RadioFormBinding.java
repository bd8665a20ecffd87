/*
 * Binds a form layout rooted in a CoordinatorLayout, with a button, two radio groups, a nested
 * scroll view, two text views and three custom views. bind checks nine children in a fixed order
 * and throws with the resource name of the first one missing. Otherwise the root is passed twice,
 * so rootView and the public coordinatorLayout field refer to the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.AdditionalFieldsView;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;
import ua.com.eldera.shop.ui.view.StateView;

public final class RadioFormBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final Button button;

  /**
   * Identical to the private rootView, reachable either directly or through getRoot.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final RadioGroup radioGroup1;

  public final RadioGroup radioGroup2;

  public final NestedScrollView nestedScrollView;

  public final TextView textView1;

  public final TextView textView2;

  public final AdditionalFieldsView additionalFieldsView;

  public final ChooseLocalityView chooseLocalityView;

  public final StateView stateView;

  private RadioFormBinding(CoordinatorLayout coordinatorLayout, Button button,
      CoordinatorLayout coordinatorLayout2, RadioGroup radioGroup, RadioGroup radioGroup2,
      NestedScrollView nestedScrollView, TextView textView, TextView textView2,
      AdditionalFieldsView additionalFieldsView, ChooseLocalityView chooseLocalityView,
      StateView stateView) {
    this.rootView = coordinatorLayout;
    this.button = button;
    this.coordinatorLayout = coordinatorLayout2;
    this.radioGroup1 = radioGroup;
    this.radioGroup2 = radioGroup2;
    this.nestedScrollView = nestedScrollView;
    this.textView1 = textView;
    this.textView2 = textView2;
    this.additionalFieldsView = additionalFieldsView;
    this.chooseLocalityView = chooseLocalityView;
    this.stateView = stateView;
  }

  /**
   * Example: if the button and both radio groups are present but nothing carries 2131363971, id
   * stays 2131363971 and the scroll view is reported. The five later ids are never searched.
   */
  public static RadioFormBinding bind(View view) {
    // id holds the id being looked up, so a missing view can be reported by name
    int id;
    id = 2131362431;
    Button button = ViewBindings.findChildViewById(view, 2131362431);
    if (button != null) {
      // The cast is taken right after the button is found, before the later lookups; a root of
      // another type stops here with ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
      id = 2131363762;
      RadioGroup radioGroup = ViewBindings.findChildViewById(view, 2131363762);
      if (radioGroup != null) {
        id = 2131363768;
        RadioGroup radioGroup2 = ViewBindings.findChildViewById(view, 2131363768);
        if (radioGroup2 != null) {
          id = 2131363971;
          NestedScrollView nestedScrollView = ViewBindings.findChildViewById(view, 2131363971);
          if (nestedScrollView != null) {
            id = 2131364113;
            TextView textView = ViewBindings.findChildViewById(view, 2131364113);
            if (textView != null) {
              id = 2131364467;
              TextView textView2 = ViewBindings.findChildViewById(view, 2131364467);
              if (textView2 != null) {
                id = 2131364559;
                AdditionalFieldsView additionalFieldsView = ViewBindings.findChildViewById(view, 2131364559);
                if (additionalFieldsView != null) {
                  id = 2131364571;
                  ChooseLocalityView chooseLocalityView = ViewBindings.findChildViewById(view, 2131364571);
                  if (chooseLocalityView != null) {
                    id = 2131364651;
                    // This stateView id matches the one in the checkout and recycler bindings.
                    // Lookups are confined to the passed view, so the shared id is not a conflict.
                    StateView stateView = ViewBindings.findChildViewById(view, 2131364651);
                    if (stateView != null) {
                      return new RadioFormBinding(coordinatorLayout, button, coordinatorLayout, radioGroup, radioGroup2, nestedScrollView, textView, textView2, additionalFieldsView, chooseLocalityView, stateView);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    String missingId = view.getResources().getResourceName(id);
    // Failing by exception means a caller never gets a RadioFormBinding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
