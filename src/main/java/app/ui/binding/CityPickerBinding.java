/*
 * Resolves the twelve child views of a LinearLayout-rooted picker layout into final fields of one
 * binding object: a list, five rows, two icons, a button, a label and two custom views. Only the
 * static bind method creates instances. It looks up each child by id in a fixed order and stops at
 * the first one that is absent, reporting it by resource name. Otherwise it casts the root and
 * hands every view to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.ArrowButtonView;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;

public final class CityPickerBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ArrowButtonView arrowButton;

@NonNull
public final Button button;

@NonNull
public final ChooseLocalityView localityView;

@NonNull
public final ImageView iconEnd;

@NonNull
public final ImageView iconStart;

@NonNull
public final LinearLayout rowFifth;

@NonNull
public final LinearLayout rowFirst;

@NonNull
public final LinearLayout rowFourth;

@NonNull
public final LinearLayout rowSecond;

@NonNull
public final LinearLayout rowThird;

@NonNull
public final RecyclerView list;

@NonNull
public final TextView label;

/**
 * The parameter order differs from the field order, and bind must follow this parameter order;
 * five LinearLayout and two ImageView parameters share a type, so a swapped argument would still
 * compile.
 */
private CityPickerBinding(@NonNull LinearLayout rootView, @NonNull Button button,
    @NonNull ImageView iconStart, @NonNull ImageView iconEnd, @NonNull LinearLayout rowFirst,
    @NonNull LinearLayout rowSecond, @NonNull LinearLayout rowThird, @NonNull LinearLayout rowFourth,
    @NonNull LinearLayout rowFifth, @NonNull RecyclerView list, @NonNull TextView label,
    @NonNull ChooseLocalityView localityView, @NonNull ArrowButtonView arrowButton) {
  this.rootView = rootView;
  this.button = button;
  this.iconStart = iconStart;
  this.iconEnd = iconEnd;
  this.rowFirst = rowFirst;
  this.rowSecond = rowSecond;
  this.rowThird = rowThird;
  this.rowFourth = rowFourth;
  this.rowFifth = rowFifth;
  this.list = list;
  this.label = label;
  this.localityView = localityView;
  this.arrowButton = arrowButton;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

/**
 * rootView must be a LinearLayout; the cast happens only at construction, so a missing child is
 * reported before a wrong root type would be.
 */
@NonNull
public static CityPickerBinding bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = 2131362362;
    // findChildViewById searches the descendants of rootView and returns null when none has this
    // id; the result is cast to the declared type, so a view of another class under this id throws
    // ClassCastException.
    Button button = ViewBindings.findChildViewById(rootView, id);
    if (button == null) {
      break missingId;
    }

    id = 2131363168;
    ImageView iconStart = ViewBindings.findChildViewById(rootView, id);
    if (iconStart == null) {
      break missingId;
    }

    id = 2131363295;
    ImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
    if (iconEnd == null) {
      break missingId;
    }

    id = 2131363363;
    // The five row lookups share one type, so only their ids decide which LinearLayout lands in
    // which row field.
    LinearLayout rowFirst = ViewBindings.findChildViewById(rootView, id);
    if (rowFirst == null) {
      break missingId;
    }

    id = 2131363365;
    LinearLayout rowSecond = ViewBindings.findChildViewById(rootView, id);
    if (rowSecond == null) {
      break missingId;
    }

    id = 2131363366;
    LinearLayout rowThird = ViewBindings.findChildViewById(rootView, id);
    if (rowThird == null) {
      break missingId;
    }

    id = 2131363489;
    LinearLayout rowFourth = ViewBindings.findChildViewById(rootView, id);
    if (rowFourth == null) {
      break missingId;
    }

    id = 2131363491;
    LinearLayout rowFifth = ViewBindings.findChildViewById(rootView, id);
    if (rowFifth == null) {
      break missingId;
    }

    id = 2131363808;
    RecyclerView list = ViewBindings.findChildViewById(rootView, id);
    if (list == null) {
      break missingId;
    }

    id = 2131364542;
    TextView label = ViewBindings.findChildViewById(rootView, id);
    if (label == null) {
      break missingId;
    }

    id = 2131364572;
    ChooseLocalityView localityView = ViewBindings.findChildViewById(rootView, id);
    if (localityView == null) {
      break missingId;
    }

    id = 2131364617;
    ArrowButtonView arrowButton = ViewBindings.findChildViewById(rootView, id);
    if (arrowButton == null) {
      break missingId;
    }

    // Reached only when every lookup found a view; the arguments follow the constructor's order,
    // not the field list.
    return new CityPickerBinding((LinearLayout) rootView, button, iconStart, iconEnd, rowFirst,
        rowSecond, rowThird, rowFourth, rowFifth, list, label, localityView, arrowButton);
  }
  // getResourceName turns the id into its package:type/entry name for the message; it throws
  // Resources.NotFoundException if the id is not a known resource.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
