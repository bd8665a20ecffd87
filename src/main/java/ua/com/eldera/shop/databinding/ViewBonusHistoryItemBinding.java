/*
 * Wraps one inflated bonus-history row: bind finds six text views and three constraint groups
 * under a LinearLayout root by id and keeps them as final fields. The lookups run in a fixed order
 * and stop at the first id that is not found, which is reported by its resource name.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout view_bonus_history_item.
 */
public final class ViewBonusHistoryItemBinding implements ViewBinding {
  /**
   * The view passed to bind, returned as the root. The children were searched for under this same
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView text5;

  @NonNull
  public final TextView text6;

  @NonNull
  public final TextView text7;

  @NonNull
  public final Group gAdded;

  @NonNull
  public final Group gActivation;

  @NonNull
  public final Group gUsed;

  /**
   * Private, so bind is the only way to get an instance, and every field it sets has already been
   * checked for null.
   */
  private ViewBonusHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text4, @NonNull TextView text5, @NonNull TextView text6, @NonNull TextView text7, @NonNull Group gAdded, @NonNull Group gActivation, @NonNull Group gUsed) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
    this.gAdded = gAdded;
    this.gActivation = gActivation;
    this.gUsed = gUsed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must itself be a LinearLayout. The cast when building throws ClassCastException
   * otherwise, and that happens only after all nine children were found.
   */
  @NonNull
  public static ViewBonusHistoryItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step stores its id before it searches, so a break leaves id naming the missing view.
    // For example, if text1 and text2 are found but text4 is not, the message names text4 and the
    // later ids are never looked up.
    missingId: {
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.text5;
      TextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = R.id.text6;
      TextView text6 = ViewBindings.findChildViewById(rootView, id);
      if (text6 == null) {
        break missingId;
      }

      id = R.id.text7;
      TextView text7 = ViewBindings.findChildViewById(rootView, id);
      if (text7 == null) {
        break missingId;
      }

      id = R.id.gAdded;
      Group gAdded = ViewBindings.findChildViewById(rootView, id);
      if (gAdded == null) {
        break missingId;
      }

      id = R.id.gActivation;
      Group gActivation = ViewBindings.findChildViewById(rootView, id);
      if (gActivation == null) {
        break missingId;
      }

      id = R.id.gUsed;
      Group gUsed = ViewBindings.findChildViewById(rootView, id);
      if (gUsed == null) {
        break missingId;
      }

      return new ViewBonusHistoryItemBinding((LinearLayout) rootView, text1, text2, text4, text5, text6, text7, gAdded, gActivation, gUsed);
    }
    // getResourceName gives the full package:type/entry name. It throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
