/*
 * Holds typed references to the children of a CoordinatorLayout screen: text inputs and their
 * layouts, buttons, check boxes, rows, labels, a list, a nested row binding and a state view. The
 * static bind method is the only way to build an instance, because the constructor is private.
 * bind looks up each child by a fixed numeric resource ID in a set order and stops at the first
 * one not found. Otherwise it passes every reference to the constructor. Callers then read the
 * final public fields and reach the root through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.RatingBarSvg;
import ua.com.eldera.shop.ui.view.StateView;

public final class CheckoutFormBinding6 implements ViewBinding {
  /**
   * The root keeps its concrete CoordinatorLayout type, stays private and is exposed only through
   * getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final CheckBox secondCheckBox;

  /**
   * Refers to the same object as the root, because bind casts the root view itself rather than
   * searching for a child.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final TextInputEditText firstInput;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final TextInputEditText thirdInput;

  @NonNull
  public final TextInputEditText fourthInput;

  @NonNull
  public final TextInputEditText fifthInput;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final RatingBarSvg ratingBar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final TextInputLayout fourthInputLayout;

  @NonNull
  public final TextInputLayout fifthInputLayout;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  /**
   * Not a view but a binding, built by passing the child view found in bind to
   * TextRowBinding2.bind.
   */
  @NonNull
  public final TextRowBinding2 includedBinding;

  /**
   * Looked up under the same numeric ID as the state view in SearchToolbarBinding2 and
   * WebViewStateBinding.
   */
  @NonNull
  public final StateView stateView;

  /**
   * Private, so instances come only from bind, which checks each looked-up view for null before
   * calling it.
   */
  private CheckoutFormBinding6(@NonNull CoordinatorLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton,
      @NonNull CheckBox firstCheckBox, @NonNull CheckBox secondCheckBox,
      @NonNull CoordinatorLayout container, @NonNull TextInputEditText firstInput,
      @NonNull TextInputEditText secondInput, @NonNull TextInputEditText thirdInput,
      @NonNull TextInputEditText fourthInput, @NonNull TextInputEditText fifthInput,
      @NonNull LoadableImageView image, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull LinearLayout thirdRow,
      @NonNull RatingBarSvg ratingBar, @NonNull RecyclerView list,
      @NonNull TextInputLayout firstInputLayout, @NonNull TextInputLayout secondInputLayout,
      @NonNull TextInputLayout thirdInputLayout, @NonNull TextInputLayout fourthInputLayout,
      @NonNull TextInputLayout fifthInputLayout, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull TextView thirdLabel, @NonNull TextView fourthLabel,
      @NonNull TextRowBinding2 includedBinding, @NonNull StateView stateView) {
    // Plain assignments in parameter order; the constructor does no lookups or checks of its own.
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.container = container;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.fourthInput = fourthInput;
    this.fifthInput = fifthInput;
    this.image = image;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.ratingBar = ratingBar;
    this.list = list;
    this.firstInputLayout = firstInputLayout;
    this.secondInputLayout = secondInputLayout;
    this.thirdInputLayout = thirdInputLayout;
    this.fourthInputLayout = fourthInputLayout;
    this.fifthInputLayout = fifthInputLayout;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.includedBinding = includedBinding;
    this.stateView = stateView;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to CoordinatorLayout, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Works on a view tree that is already inflated and inflates nothing itself. A missing child
   * throws NullPointerException naming that resource, and a root that is not a CoordinatorLayout
   * throws ClassCastException at the casts.
   */
  @NonNull
  public static CheckoutFormBinding6 bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the lines after the labeled block know which ID
    // to report when a lookup returns null.
    int id;
    // The labeled block gives every failure a single exit: each break jumps past the return to the
    // error lines, and the block never completes normally because it ends in a return.
    missingId: {
      // Each step sets id before its lookup and breaks on null. For example, if the first two
      // buttons are found but the third is not, id holds 2131362379 at the break, so the message
      // names that resource.
      id = 2131362310;
      // findChildViewById searches below the root and returns null instead of throwing when
      // nothing matches. Its generic return type lets the result be assigned to Button without a
      // cast.
      Button firstButton = ViewBindings.findChildViewById(rootView, 2131362310);
      if (firstButton == null) {
        break missingId;
      }
      id = 2131362311;
      Button secondButton = ViewBindings.findChildViewById(rootView, 2131362311);
      if (secondButton == null) {
        break missingId;
      }
      id = 2131362379;
      Button thirdButton = ViewBindings.findChildViewById(rootView, 2131362379);
      if (thirdButton == null) {
        break missingId;
      }
      id = 2131362434;
      Button fourthButton = ViewBindings.findChildViewById(rootView, 2131362434);
      if (fourthButton == null) {
        break missingId;
      }
      id = 2131362532;
      CheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, 2131362532);
      if (firstCheckBox == null) {
        break missingId;
      }
      id = 2131362537;
      CheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, 2131362537);
      if (secondCheckBox == null) {
        break missingId;
      }
      // The container is the root itself, cast rather than searched for. This cast runs after the
      // six earlier lookups, so a root of the wrong type throws ClassCastException only once those
      // children were found.
      CoordinatorLayout container = (CoordinatorLayout) rootView;
      id = 2131362751;
      TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, 2131362751);
      if (firstInput == null) {
        break missingId;
      }
      id = 2131362766;
      TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, 2131362766);
      if (secondInput == null) {
        break missingId;
      }
      id = 2131362767;
      TextInputEditText thirdInput = ViewBindings.findChildViewById(rootView, 2131362767);
      if (thirdInput == null) {
        break missingId;
      }
      id = 2131362777;
      TextInputEditText fourthInput = ViewBindings.findChildViewById(rootView, 2131362777);
      if (fourthInput == null) {
        break missingId;
      }
      id = 2131362784;
      TextInputEditText fifthInput = ViewBindings.findChildViewById(rootView, 2131362784);
      if (fifthInput == null) {
        break missingId;
      }
      id = 2131363193;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, 2131363193);
      if (image == null) {
        break missingId;
      }
      id = 2131363411;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, 2131363411);
      if (firstRow == null) {
        break missingId;
      }
      id = 2131363430;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, 2131363430);
      if (secondRow == null) {
        break missingId;
      }
      id = 2131363439;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, 2131363439);
      if (thirdRow == null) {
        break missingId;
      }
      id = 2131363740;
      RatingBarSvg ratingBar = ViewBindings.findChildViewById(rootView, 2131363740);
      if (ratingBar == null) {
        break missingId;
      }
      id = 2131363793;
      RecyclerView list = ViewBindings.findChildViewById(rootView, 2131363793);
      if (list == null) {
        break missingId;
      }
      id = 2131364032;
      TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, 2131364032);
      if (firstInputLayout == null) {
        break missingId;
      }
      id = 2131364045;
      TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, 2131364045);
      if (secondInputLayout == null) {
        break missingId;
      }
      id = 2131364046;
      TextInputLayout thirdInputLayout = ViewBindings.findChildViewById(rootView, 2131364046);
      if (thirdInputLayout == null) {
        break missingId;
      }
      id = 2131364056;
      TextInputLayout fourthInputLayout = ViewBindings.findChildViewById(rootView, 2131364056);
      if (fourthInputLayout == null) {
        break missingId;
      }
      id = 2131364060;
      TextInputLayout fifthInputLayout = ViewBindings.findChildViewById(rootView, 2131364060);
      if (fifthInputLayout == null) {
        break missingId;
      }
      id = 2131364404;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, 2131364404);
      if (firstLabel == null) {
        break missingId;
      }
      id = 2131364423;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, 2131364423);
      if (secondLabel == null) {
        break missingId;
      }
      id = 2131364444;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, 2131364444);
      if (thirdLabel == null) {
        break missingId;
      }
      id = 2131364503;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, 2131364503);
      if (fourthLabel == null) {
        break missingId;
      }
      id = 2131364565;
      // The included row is first found as a plain View and null-checked like the others. Only
      // then is it handed to TextRowBinding2.bind, and any exception from that call propagates out
      // of bind unchanged.
      View maskText = ViewBindings.findChildViewById(rootView, 2131364565);
      if (maskText == null) {
        break missingId;
      }
      TextRowBinding2 binding = TextRowBinding2.bind(maskText);
      // The state view is looked up after the nested binding is built, so a failure inside that
      // nested bind surfaces before a missing state view would be reported.
      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, 2131364651);
      if (stateView == null) {
        break missingId;
      }
      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // argument, so rootView and container end up as the same object.
      return new CheckoutFormBinding6((CoordinatorLayout) rootView, firstButton, secondButton,
          thirdButton, fourthButton, firstCheckBox, secondCheckBox, container, firstInput,
          secondInput, thirdInput, fourthInput, fifthInput, image, firstRow, secondRow, thirdRow,
          ratingBar, list, firstInputLayout, secondInputLayout, thirdInputLayout, fourthInputLayout,
          fifthInputLayout, firstLabel, secondLabel, thirdLabel, fourthLabel, binding, stateView);
    }
    // Converts the numeric ID to its resource name using the root's Resources. If the ID is not
    // defined there, getResourceName throws Resources.NotFoundException instead of this method's
    // own exception.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name, which has the form
    // package:type/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
