/*
 * Collects the required children of a product-card layout rooted in a ConstraintLayout. These
 * include barriers, groups and a space, which are ConstraintLayout and layout helpers, plus a
 * nested binding for an included section. bind searches twenty-four ids in a fixed order and wraps
 * the included view with EmptyStateBinding.bind as soon as it is found. It then passes everything
 * to the private constructor. If any lookup returns null, it throws with the resource name of that
 * id, and getRoot returns the view that was bound.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProductCardBinding16 implements ViewBinding {
  /**
   * The bound view cast to ConstraintLayout; this binding has no separate public field for the
   * root.
   */
  private final ConstraintLayout rootView;

  public final Barrier barrier1;

  public final Barrier barrier2;

  public final Button button1;

  public final Button button2;

  /**
   * Group is a ConstraintLayout helper whose visibility applies to the views it references, so
   * toggling group1 or group2 can show or hide several children at once.
   */
  public final Group group1;

  public final Group group2;

  public final ImageView imageView1;

  public final ImageView imageView2;

  public final ImageView imageView3;

  public final ImageView imageView4;

  public final ImageView imageView5;

  /**
   * A binding object built from the included view rather than a view itself; callers reach that
   * section through its members.
   */
  public final EmptyStateBinding emptyState;

  public final Space space;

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

  public final View view;

  /**
   * Only bind calls this. It assigns the twenty-five arguments to fields in order and makes no
   * null checks of its own.
   */
  private ProductCardBinding16(ConstraintLayout constraintLayout, Barrier barrier,
      Barrier barrier2, Button button, Button button2, Group group, Group group2,
      ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4,
      ImageView imageView5, EmptyStateBinding emptyStateBinding, Space space, TextView textView,
      TextView textView2, TextView textView3, TextView textView4, TextView textView5,
      TextView textView6, TextView textView7, TextView textView8, TextView textView9,
      TextView textView10, View view) {
    this.rootView = constraintLayout;
    this.barrier1 = barrier;
    this.barrier2 = barrier2;
    this.button1 = button;
    this.button2 = button2;
    this.group1 = group;
    this.group2 = group2;
    this.imageView1 = imageView;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.emptyState = emptyStateBinding;
    this.space = space;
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
    this.view = view;
  }

  /**
   * Each if block both checks a result and guards the next lookup, so the order of ids here
   * decides which view is reported when several are absent. Example: with both barriers found but
   * 2131362493 absent, id holds 2131362493 when the nesting unwinds, and the exception message
   * carries its name.
   */
  public static ProductCardBinding16 bind(View view) {
    // id holds the id being looked up, so a missing view can be reported by name
    int id;
    id = 2131362486;
    Barrier barrier = ViewBindings.findChildViewById(view, 2131362486);
    if (barrier != null) {
      id = 2131362487;
      Barrier barrier2 = ViewBindings.findChildViewById(view, 2131362487);
      if (barrier2 != null) {
        id = 2131362493;
        Button button = ViewBindings.findChildViewById(view, 2131362493);
        if (button != null) {
          id = 2131362495;
          Button button2 = ViewBindings.findChildViewById(view, 2131362495);
          if (button2 != null) {
            id = 2131362918;
            Group group = ViewBindings.findChildViewById(view, 2131362918);
            if (group != null) {
              id = 2131362919;
              Group group2 = ViewBindings.findChildViewById(view, 2131362919);
              if (group2 != null) {
                id = 2131363136;
                ImageView imageView = ViewBindings.findChildViewById(view, 2131363136);
                if (imageView != null) {
                  id = 2131363157;
                  ImageView imageView2 = ViewBindings.findChildViewById(view, 2131363157);
                  if (imageView2 != null) {
                    id = 2131363219;
                    ImageView imageView3 = ViewBindings.findChildViewById(view, 2131363219);
                    if (imageView3 != null) {
                      id = 2131363252;
                      ImageView imageView4 = ViewBindings.findChildViewById(view, 2131363252);
                      if (imageView4 != null) {
                        id = 2131363285;
                        ImageView imageView5 = ViewBindings.findChildViewById(view, 2131363285);
                        if (imageView5 != null) {
                          id = 2131363325;
                          // The include is looked up as a plain View because only its presence is
                          // checked here; typed access comes from the nested binding built next.
                          View layoutEmpty = ViewBindings.findChildViewById(view, 2131363325);
                          if (layoutEmpty != null) {
                            // Built before id moves on. If this nested bind throws, its exception
                            // propagates instead of this method's message, and no later lookup
                            // runs.
                            EmptyStateBinding emptyStateBinding = EmptyStateBinding.bind(layoutEmpty);
                            id = 2131363845;
                            Space space = ViewBindings.findChildViewById(view, 2131363845);
                            if (space != null) {
                              id = 2131364116;
                              // This id and 2131364225 also appear in the checkout binding, and
                              // 2131364503 appears in the tile binding. Each search is confined to
                              // the given view, so ids shared across layouts do not conflict.
                              TextView textView = ViewBindings.findChildViewById(view, 2131364116);
                              if (textView != null) {
                                id = 2131364129;
                                TextView textView2 = ViewBindings.findChildViewById(view, 2131364129);
                                if (textView2 != null) {
                                  id = 2131364210;
                                  TextView textView3 = ViewBindings.findChildViewById(view, 2131364210);
                                  if (textView3 != null) {
                                    id = 2131364211;
                                    TextView textView4 = ViewBindings.findChildViewById(view, 2131364211);
                                    if (textView4 != null) {
                                      id = 2131364225;
                                      TextView textView5 = ViewBindings.findChildViewById(view, 2131364225);
                                      if (textView5 != null) {
                                        id = 2131364289;
                                        TextView textView6 = ViewBindings.findChildViewById(view, 2131364289);
                                        if (textView6 != null) {
                                          id = 2131364397;
                                          TextView textView7 = ViewBindings.findChildViewById(view, 2131364397);
                                          if (textView7 != null) {
                                            id = 2131364445;
                                            TextView textView8 = ViewBindings.findChildViewById(view, 2131364445);
                                            if (textView8 != null) {
                                              id = 2131364446;
                                              TextView textView9 = ViewBindings.findChildViewById(view, 2131364446);
                                              if (textView9 != null) {
                                                id = 2131364503;
                                                TextView textView10 = ViewBindings.findChildViewById(view, 2131364503);
                                                if (textView10 != null) {
                                                  id = 2131364655;
                                                  View viewDivider = ViewBindings.findChildViewById(view, 2131364655);
                                                  if (viewDivider != null) {
                                                    // The root cast happens only here, after every
                                                    // lookup. A root that is not a ConstraintLayout but
                                                    // holds all the children throws ClassCastException
                                                    // at this point.
                                                    return new ProductCardBinding16((ConstraintLayout) view, barrier, barrier2, button, button2, group, group2, imageView, imageView2, imageView3, imageView4, imageView5, emptyStateBinding, space, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, viewDivider);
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
        }
      }
    }
    // Reached by falling out of any failed level of nesting. id is never unset, because it is
    // assigned before the first lookup.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
