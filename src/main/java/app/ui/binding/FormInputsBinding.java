/*
 * Binds a form screen inside a CoordinatorLayout root: a submit Button, five TextInputEditText
 * fields, two LinearLayout groups, four RadioButtons, three RadioGroups, five TextInputLayouts and
 * five TextView labels. That is twenty-five lookups in all, plus the root itself exposed as
 * container. bind walks these ids in a fixed order, stops at the first one it cannot find and
 * throws a NullPointerException naming it, so a returned binding always has every field filled.
 * The private constructor only stores the references, and both getRoot and container hand back the
 * root; nothing here reads or checks what the user enters.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

public final class FormInputsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button submitButton;

  /**
   * Same object as rootView: bind derives it by casting the root, not by searching, so it can
   * never be reported as missing.
   */
  @NonNull
  public final CoordinatorLayout container;

  /**
   * The edit texts are found by their own ids, independently of the TextInputLayouts, and bind
   * does not check which layout holds which edit text.
   */
  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputEditText commentInput;

  @NonNull
  public final LinearLayout firstGroupLayout;

  @NonNull
  public final LinearLayout secondGroupLayout;

  /**
   * The four RadioButtons and three RadioGroups are bound separately; bind records no link between
   * a button and its group.
   */
  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioTwo;

  @NonNull
  public final RadioButton radioThree;

  @NonNull
  public final RadioButton radioFour;

  @NonNull
  public final RadioGroup radioGroupOne;

  @NonNull
  public final RadioGroup radioGroupTwo;

  @NonNull
  public final RadioGroup radioGroupThree;

  @NonNull
  public final TextInputLayout inputLayoutOne;

  @NonNull
  public final TextInputLayout inputLayoutTwo;

  @NonNull
  public final TextInputLayout inputLayoutThree;

  @NonNull
  public final TextInputLayout inputLayoutFour;

  @NonNull
  public final TextInputLayout inputLayoutFive;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  /**
   * The twenty-seven parameters are passed by position, so this order must match the argument
   * order in bind. Many share a type, so a swapped pair would still compile but would bind the
   * wrong view.
   */
  private FormInputsBinding(@NonNull CoordinatorLayout rootView, @NonNull Button submitButton,
      @NonNull CoordinatorLayout container, @NonNull TextInputEditText nameInput,
      @NonNull TextInputEditText emailInput, @NonNull TextInputEditText phoneInput,
      @NonNull TextInputEditText addressInput, @NonNull TextInputEditText commentInput,
      @NonNull LinearLayout firstGroupLayout, @NonNull LinearLayout secondGroupLayout,
      @NonNull RadioButton radioOne, @NonNull RadioButton radioTwo, @NonNull RadioButton radioThree,
      @NonNull RadioButton radioFour, @NonNull RadioGroup radioGroupOne,
      @NonNull RadioGroup radioGroupTwo, @NonNull RadioGroup radioGroupThree,
      @NonNull TextInputLayout inputLayoutOne, @NonNull TextInputLayout inputLayoutTwo,
      @NonNull TextInputLayout inputLayoutThree, @NonNull TextInputLayout inputLayoutFour,
      @NonNull TextInputLayout inputLayoutFive, @NonNull TextView labelOne,
      @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull TextView labelFour,
      @NonNull TextView labelFive) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.container = container;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.phoneInput = phoneInput;
    this.addressInput = addressInput;
    this.commentInput = commentInput;
    this.firstGroupLayout = firstGroupLayout;
    this.secondGroupLayout = secondGroupLayout;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.radioGroupOne = radioGroupOne;
    this.radioGroupTwo = radioGroupTwo;
    this.radioGroupThree = radioGroupThree;
    this.inputLayoutOne = inputLayoutOne;
    this.inputLayoutTwo = inputLayoutTwo;
    this.inputLayoutThree = inputLayoutThree;
    this.inputLayoutFour = inputLayoutFour;
    this.inputLayoutFive = inputLayoutFive;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormInputsBinding bind(@NonNull View rootView) {
    // noinspection SimplifiableIfStatement
    int id;
    // One labeled block serves as the shared failure exit for all twenty-five lookups; each step
    // assigns id before searching, so the exit reports the one that failed.
    missingId: {
      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // This cast comes right after the first lookup, so a root that is not a CoordinatorLayout
      // fails with ClassCastException before any input field is searched. It needs no null check
      // because it does not go through findChildViewById.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      // From here on the lookups follow the field order. For example, if nameInput and emailInput
      // exist but phoneInput does not, the block exits with id equal to R.id.phoneInput, and
      // addressInput and every later id are never searched.
      id = R.id.nameInput;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.addressInput;
      TextInputEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.commentInput;
      TextInputEditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.firstGroupLayout;
      LinearLayout firstGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstGroupLayout == null) {
        break missingId;
      }

      id = R.id.secondGroupLayout;
      LinearLayout secondGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondGroupLayout == null) {
        break missingId;
      }

      id = R.id.radioOne;
      RadioButton radioOne = ViewBindings.findChildViewById(rootView, id);
      if (radioOne == null) {
        break missingId;
      }

      id = R.id.radioTwo;
      RadioButton radioTwo = ViewBindings.findChildViewById(rootView, id);
      if (radioTwo == null) {
        break missingId;
      }

      id = R.id.radioThree;
      RadioButton radioThree = ViewBindings.findChildViewById(rootView, id);
      if (radioThree == null) {
        break missingId;
      }

      id = R.id.radioFour;
      RadioButton radioFour = ViewBindings.findChildViewById(rootView, id);
      if (radioFour == null) {
        break missingId;
      }

      id = R.id.radioGroupOne;
      RadioGroup radioGroupOne = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupOne == null) {
        break missingId;
      }

      id = R.id.radioGroupTwo;
      RadioGroup radioGroupTwo = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTwo == null) {
        break missingId;
      }

      id = R.id.radioGroupThree;
      RadioGroup radioGroupThree = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupThree == null) {
        break missingId;
      }

      // A view found under one of these ids must actually be a TextInputLayout. A different class
      // with the same id fails with ClassCastException at the assignment, not through the
      // missing-view path.
      id = R.id.inputLayoutOne;
      TextInputLayout inputLayoutOne = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutOne == null) {
        break missingId;
      }

      id = R.id.inputLayoutTwo;
      TextInputLayout inputLayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutTwo == null) {
        break missingId;
      }

      id = R.id.inputLayoutThree;
      TextInputLayout inputLayoutThree = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutThree == null) {
        break missingId;
      }

      id = R.id.inputLayoutFour;
      TextInputLayout inputLayoutFour = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutFour == null) {
        break missingId;
      }

      id = R.id.inputLayoutFive;
      TextInputLayout inputLayoutFive = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutFive == null) {
        break missingId;
      }

      id = R.id.labelOne;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.labelThree;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.labelFour;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.labelFive;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups succeed. The root is cast a second time for
      // rootView, giving the same instance that container holds.
      return new FormInputsBinding((CoordinatorLayout) rootView, submitButton, container, nameInput,
          emailInput, phoneInput, addressInput, commentInput, firstGroupLayout, secondGroupLayout,
          radioOne, radioTwo, radioThree, radioFour, radioGroupOne, radioGroupTwo, radioGroupThree,
          inputLayoutOne, inputLayoutTwo, inputLayoutThree, inputLayoutFour, inputLayoutFive,
          labelOne, labelTwo, labelThree, labelFour, labelFive);
    }
    // getResourceName converts the numeric id into its full package, type and entry name, so the
    // message points at the layout id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
