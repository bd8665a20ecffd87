/*
 * Holds direct references to the required children of a checkout-form layout whose root is a
 * CoordinatorLayout, so callers do not search the view tree again. The static bind method looks
 * the children up in a fixed order and checks each for null. It either passes all of them to the
 * private constructor or throws, naming the first one that is absent. Every field is final and set
 * only by that constructor, so an instance exists only after all twenty-one lookups succeed.
 * getRoot hands back the same root that bind received.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.StateView;

/**
 * Implements the ViewBinding contract, whose only required method is getRoot; everything else is
 * public fields read directly by screen code.
 */
public final class CheckoutFormBinding10 implements ViewBinding {
  /**
   * The view given to bind, cast to CoordinatorLayout; it is private and reachable only through
   * getRoot.
   */
  private final CoordinatorLayout rootView;

  public final Button button;

  /**
   * Refers to the same object as rootView, because bind passes the root for both parameters.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final MaterialCardView cardView1;

  public final MaterialCardView cardView2;

  public final TextInputEditText editText;

  public final LinearLayout linearLayout;

  public final TextInputLayout textInputLayout;

  public final TextView textView1;

  public final TextView textView2;

  public final TextView textView3;

  public final TextView textView4;

  public final TextView textView5;

  public final TextView textView6;

  public final TextView textView7;

  public final TextView textView8;

  public final TextView textView9;

  public final TextView textView10;

  public final TextView textView11;

  public final TextView textView12;

  public final TextView textView13;

  public final StateView stateView;

  /**
   * Typed only as View, so a view of any class with the last id passes the lookup; callers needing
   * a subclass must cast it themselves.
   */
  public final View view;

  /**
   * Private, so bind is the only way in. It stores the arguments in order without checking them,
   * relying on bind having rejected nulls already.
   */
  private CheckoutFormBinding10(CoordinatorLayout coordinatorLayout, Button button,
      CoordinatorLayout coordinatorLayout2, MaterialCardView materialCardView,
      MaterialCardView materialCardView2, TextInputEditText textInputEditText, LinearLayout linearLayout,
      TextInputLayout textInputLayout, TextView textView, TextView textView2, TextView textView3,
      TextView textView4, TextView textView5, TextView textView6, TextView textView7,
      TextView textView8, TextView textView9, TextView textView10, TextView textView11,
      TextView textView12, TextView textView13, StateView stateView, View view) {
    this.rootView = coordinatorLayout;
    this.button = button;
    this.coordinatorLayout = coordinatorLayout2;
    this.cardView1 = materialCardView;
    this.cardView2 = materialCardView2;
    this.editText = textInputEditText;
    this.linearLayout = linearLayout;
    this.textInputLayout = textInputLayout;
    this.textView1 = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.stateView = stateView;
    this.view = view;
  }

  /**
   * Builds the binding from an already inflated view. Each child id is written to id before its
   * lookup, and each successful lookup opens the next nested block. A null result therefore drops
   * straight to the throw below with id still naming that view. Example: if the button is found
   * but nothing has 2131362655, every later block is skipped and the message reports the name of
   * 2131362655.
   */
  public static CheckoutFormBinding10 bind(View view) {
    // id holds the id being looked up, so a missing view can be reported by name
    int id;
    id = 2131362430;
    // findChildViewById searches inside view, through its children, so the root's own id is never
    // matched here.
    Button button = ViewBindings.findChildViewById(view, 2131362430);
    if (button != null) {
      // The root is cast only after the first child is found. A root of another type fails here
      // with ClassCastException rather than the missing-view message, and only when the button
      // exists.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
      id = 2131362655;
      MaterialCardView materialCardView = ViewBindings.findChildViewById(view, 2131362655);
      if (materialCardView != null) {
        id = 2131362656;
        MaterialCardView materialCardView2 = ViewBindings.findChildViewById(view, 2131362656);
        if (materialCardView2 != null) {
          id = 2131362772;
          TextInputEditText textInputEditText = ViewBindings.findChildViewById(view, 2131362772);
          if (textInputEditText != null) {
            id = 2131363420;
            LinearLayout linearLayout = ViewBindings.findChildViewById(view, 2131363420);
            if (linearLayout != null) {
              id = 2131364051;
              TextInputLayout textInputLayout = ViewBindings.findChildViewById(view, 2131364051);
              if (textInputLayout != null) {
                id = 2131364116;
                TextView textView = ViewBindings.findChildViewById(view, 2131364116);
                if (textView != null) {
                  id = 2131364117;
                  TextView textView2 = ViewBindings.findChildViewById(view, 2131364117);
                  if (textView2 != null) {
                    id = 2131364118;
                    TextView textView3 = ViewBindings.findChildViewById(view, 2131364118);
                    if (textView3 != null) {
                      id = 2131364119;
                      TextView textView4 = ViewBindings.findChildViewById(view, 2131364119);
                      if (textView4 != null) {
                        id = 2131364225;
                        TextView textView5 = ViewBindings.findChildViewById(view, 2131364225);
                        if (textView5 != null) {
                          id = 2131364227;
                          TextView textView6 = ViewBindings.findChildViewById(view, 2131364227);
                          if (textView6 != null) {
                            id = 2131364229;
                            TextView textView7 = ViewBindings.findChildViewById(view, 2131364229);
                            if (textView7 != null) {
                              id = 2131364230;
                              TextView textView8 = ViewBindings.findChildViewById(view, 2131364230);
                              if (textView8 != null) {
                                id = 2131364251;
                                TextView textView9 = ViewBindings.findChildViewById(view, 2131364251);
                                if (textView9 != null) {
                                  id = 2131364295;
                                  TextView textView10 = ViewBindings.findChildViewById(view, 2131364295);
                                  if (textView10 != null) {
                                    id = 2131364296;
                                    TextView textView11 = ViewBindings.findChildViewById(view, 2131364296);
                                    if (textView11 != null) {
                                      id = 2131364488;
                                      TextView textView12 = ViewBindings.findChildViewById(view, 2131364488);
                                      if (textView12 != null) {
                                        id = 2131364489;
                                        TextView textView13 = ViewBindings.findChildViewById(view, 2131364489);
                                        if (textView13 != null) {
                                          id = 2131364651;
                                          // The same id appears in other bindings in this package.
                                          // Each lookup is limited to the passed view's subtree,
                                          // so the same id in separate layouts does not clash.
                                          StateView stateView = ViewBindings.findChildViewById(view, 2131364651);
                                          if (stateView != null) {
                                            id = 2131364652;
                                            View viewTemp = ViewBindings.findChildViewById(view, 2131364652);
                                            if (viewTemp != null) {
                                              // Reached only when all twenty-one lookups returned
                                              // non-null. The root goes in twice, filling both
                                              // rootView and coordinatorLayout.
                                              return new CheckoutFormBinding10(coordinatorLayout, button, coordinatorLayout, materialCardView, materialCardView2, textInputEditText, linearLayout, textInputLayout, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, stateView, viewTemp);
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName turns the stored integer into the id's resource name for the message; only
    // the failure path runs it.
    String missingId = view.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller gets either a complete binding or an
    // exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public CoordinatorLayout getRoot() {
    // Returns the stored root, the object passed to bind, without any new lookup.
    return rootView;
  }
}
