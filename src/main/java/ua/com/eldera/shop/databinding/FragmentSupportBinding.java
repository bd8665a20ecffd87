/*
 * Ties the support layout's root LinearLayout to fifteen child views for message, name and email
 * inputs, a reason label and group, departments, a sent label, a send control, a list and an
 * EmptyView. bind searches each id under the root in a fixed order. It fills the private
 * constructor when all fifteen are found, or throws naming the first one missing. Most of these
 * are held as plain View, so callers must cast them before using any subclass methods. getRoot
 * returns the bound root.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_support.
 */
public final class FragmentSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View, so any view type with id vMessageLayout is accepted; the same holds for the other
   * View-typed fields.
   */
  @NonNull
  public final View vMessageLayout;

  @NonNull
  public final View vMessage;

  @NonNull
  public final View vNameLayout;

  @NonNull
  public final View vName;

  @NonNull
  public final View vEmailLayout;

  @NonNull
  public final View vEmail;

  @NonNull
  public final TextView reasonLabel;

  /**
   * Held as View even though it is a group; RadioGroup methods need a cast by the caller.
   */
  @NonNull
  public final View reasonRadioGroup;

  @NonNull
  public final View vLayoutDepartments;

  /**
   * Typed as RadioButton, so bind fails with a ClassCastException if departmentRadio is another
   * view class.
   */
  @NonNull
  public final RadioButton departmentRadio;

  @NonNull
  public final TextView sentText;

  @NonNull
  public final View vSend;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Must be the app's EmptyView, whereas the same id name v_empty is taken as a plain View in the
   * size-chart binding.
   */
  @NonNull
  public final EmptyView vEmpty;

  /**
   * Positional assignment: many parameters share the View type, so swapping two in the call from
   * bind, such as vName and vEmail, compiles and crosses the fields.
   */
  private FragmentSupportBinding(@NonNull LinearLayout rootView, @NonNull View vMessageLayout, @NonNull View vMessage, @NonNull View vNameLayout, @NonNull View vName, @NonNull View vEmailLayout, @NonNull View vEmail, @NonNull TextView reasonLabel, @NonNull View reasonRadioGroup, @NonNull View vLayoutDepartments, @NonNull RadioButton departmentRadio, @NonNull TextView sentText, @NonNull View vSend, @NonNull RecyclerView recyclerView, @NonNull EmptyView vEmpty) {
    this.rootView = rootView;
    this.vMessageLayout = vMessageLayout;
    this.vMessage = vMessage;
    this.vNameLayout = vNameLayout;
    this.vName = vName;
    this.vEmailLayout = vEmailLayout;
    this.vEmail = vEmail;
    this.reasonLabel = reasonLabel;
    this.reasonRadioGroup = reasonRadioGroup;
    this.vLayoutDepartments = vLayoutDepartments;
    this.departmentRadio = departmentRadio;
    this.sentText = sentText;
    this.vSend = vSend;
    this.recyclerView = recyclerView;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Fifteen lookups, each setting id before searching, so a break leaves id on the view that was
   * absent. If vName is missing, the three earlier views were found and the eleven later ids are
   * never searched.
   */
  @NonNull
  public static FragmentSupportBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // The ids here are written in camelCase while recycler_view and v_empty below use
      // underscores; each must match the layout exactly.
      id = R.id.vMessageLayout;
      View vMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (vMessageLayout == null) {
        break missingId;
      }

      id = R.id.vMessage;
      View vMessage = ViewBindings.findChildViewById(rootView, id);
      if (vMessage == null) {
        break missingId;
      }

      id = R.id.vNameLayout;
      View vNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (vNameLayout == null) {
        break missingId;
      }

      id = R.id.vName;
      View vName = ViewBindings.findChildViewById(rootView, id);
      if (vName == null) {
        break missingId;
      }

      id = R.id.vEmailLayout;
      View vEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (vEmailLayout == null) {
        break missingId;
      }

      id = R.id.vEmail;
      View vEmail = ViewBindings.findChildViewById(rootView, id);
      if (vEmail == null) {
        break missingId;
      }

      id = R.id.reasonLabel;
      TextView reasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (reasonLabel == null) {
        break missingId;
      }

      id = R.id.reasonRadioGroup;
      View reasonRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (reasonRadioGroup == null) {
        break missingId;
      }

      id = R.id.vLayoutDepartments;
      View vLayoutDepartments = ViewBindings.findChildViewById(rootView, id);
      if (vLayoutDepartments == null) {
        break missingId;
      }

      id = R.id.departmentRadio;
      RadioButton departmentRadio = ViewBindings.findChildViewById(rootView, id);
      if (departmentRadio == null) {
        break missingId;
      }

      id = R.id.sentText;
      TextView sentText = ViewBindings.findChildViewById(rootView, id);
      if (sentText == null) {
        break missingId;
      }

      id = R.id.vSend;
      View vSend = ViewBindings.findChildViewById(rootView, id);
      if (vSend == null) {
        break missingId;
      }

      // recycler_view is searched only under this root, so the same id in another layout does not
      // count.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException after all fifteen lookups succeed.
      return new FragmentSupportBinding((LinearLayout) rootView, vMessageLayout, vMessage, vNameLayout, vName, vEmailLayout, vEmail, reasonLabel, reasonRadioGroup, vLayoutDepartments, departmentRadio, sentText, vSend, recyclerView, vEmpty);
    }
    // id holds the failed lookup's value, e.g. ua.com.eldera.shop:id/sentText, converted into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
