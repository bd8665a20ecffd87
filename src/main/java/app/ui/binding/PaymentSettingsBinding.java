/*
 * Binds the payment settings screen's views to typed final fields from an already inflated tree.
 * These are the navigation and action buttons, eight text inputs, a frame container, five option
 * buttons and a more button, four switches, a limit input layout and five text lines. bind is the
 * only factory: it looks up each required view under the root in a fixed order and calls the
 * private constructor only after all thirty-two lookups succeed. The first missing view ends the
 * search with a NullPointerException naming its resource id. contentRoot is not a looked-up child
 * but the root cast to CoordinatorLayout, so it and getRoot return one object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

public final class PaymentSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. The same instance is stored as contentRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The only plain Button here; the other buttons are MaterialButton. The view at back_button only
   * has to be a Button for the cast to pass.
   */
  @NonNull
  public final Button backButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final MaterialButton resetButton;

  /**
   * The root itself, assigned in bind by a cast rather than by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout contentRoot;

  /**
   * The first of eight TextInputEditText fields, filled in order from email_input through
   * eighth_input. All share one type, so a swapped id or argument would still compile.
   */
  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final TextInputEditText thirdInput;

  @NonNull
  public final TextInputEditText fourthInput;

  @NonNull
  public final TextInputEditText fifthInput;

  @NonNull
  public final TextInputEditText sixthInput;

  @NonNull
  public final TextInputEditText seventhInput;

  @NonNull
  public final TextInputEditText eighthInput;

  /**
   * Found by the frame_container id among the root's children, not taken from the root.
   */
  @NonNull
  public final FrameLayout frameContainer;

  /**
   * Five option buttons of one type follow, bound from first_option_button through
   * fifth_option_button. Their order in the constructor call decides which field gets which view.
   */
  @NonNull
  public final MaterialButton firstOptionButton;

  @NonNull
  public final MaterialButton secondOptionButton;

  @NonNull
  public final MaterialButton thirdOptionButton;

  @NonNull
  public final MaterialButton fourthOptionButton;

  @NonNull
  public final MaterialButton fifthOptionButton;

  @NonNull
  public final MaterialButton moreButton;

  /**
   * Declared as SwitchCompat while two of the other switches are SwitchMaterial. Since
   * SwitchMaterial extends SwitchCompat, either kind of view at notify_switch passes the cast.
   */
  @NonNull
  public final SwitchCompat notifySwitch;

  /**
   * Typed as SwitchMaterial, so the view at first_material_switch must be that class or a
   * subclass. A plain SwitchCompat there throws ClassCastException in bind.
   */
  @NonNull
  public final SwitchMaterial firstMaterialSwitch;

  @NonNull
  public final SwitchMaterial secondMaterialSwitch;

  @NonNull
  public final SwitchCompat extraSwitch;

  /**
   * The only TextInputLayout, looked up by its own id. bind does not tie it to any of the eight
   * inputs.
   */
  @NonNull
  public final TextInputLayout limitLayout;

  /**
   * Filled from settings_title_text, not from an id matching the field name.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  /**
   * Filled from settings_apply_button, not from an id matching the field name.
   */
  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final MaterialButton removeButton;

  @NonNull
  public final MaterialButton addButton;

  /**
   * Takes thirty-four views in the exact order bind passes them. Private so that each argument has
   * already passed bind's null check. Many parameters share a type, so reordering them compiles
   * but binds the wrong views.
   */
  private PaymentSettingsBinding(@NonNull CoordinatorLayout rootView, @NonNull Button backButton,
      @NonNull MaterialButton confirmButton, @NonNull MaterialButton skipButton,
      @NonNull MaterialButton resetButton, @NonNull CoordinatorLayout contentRoot,
      @NonNull TextInputEditText emailInput, @NonNull TextInputEditText secondInput,
      @NonNull TextInputEditText thirdInput, @NonNull TextInputEditText fourthInput,
      @NonNull TextInputEditText fifthInput, @NonNull TextInputEditText sixthInput,
      @NonNull TextInputEditText seventhInput, @NonNull TextInputEditText eighthInput,
      @NonNull FrameLayout frameContainer, @NonNull MaterialButton firstOptionButton,
      @NonNull MaterialButton secondOptionButton, @NonNull MaterialButton thirdOptionButton,
      @NonNull MaterialButton fourthOptionButton, @NonNull MaterialButton fifthOptionButton,
      @NonNull MaterialButton moreButton, @NonNull SwitchCompat notifySwitch,
      @NonNull SwitchMaterial firstMaterialSwitch, @NonNull SwitchMaterial secondMaterialSwitch,
      @NonNull SwitchCompat extraSwitch, @NonNull TextInputLayout limitLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView statusText,
      @NonNull TextView valueText, @NonNull TextView hintText, @NonNull MaterialButton applyButton,
      @NonNull MaterialButton removeButton, @NonNull MaterialButton addButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.skipButton = skipButton;
    this.resetButton = resetButton;
    this.contentRoot = contentRoot;
    this.emailInput = emailInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.fourthInput = fourthInput;
    this.fifthInput = fifthInput;
    this.sixthInput = sixthInput;
    this.seventhInput = seventhInput;
    this.eighthInput = eighthInput;
    this.frameContainer = frameContainer;
    this.firstOptionButton = firstOptionButton;
    this.secondOptionButton = secondOptionButton;
    this.thirdOptionButton = thirdOptionButton;
    this.fourthOptionButton = fourthOptionButton;
    this.fifthOptionButton = fifthOptionButton;
    this.moreButton = moreButton;
    this.notifySwitch = notifySwitch;
    this.firstMaterialSwitch = firstMaterialSwitch;
    this.secondMaterialSwitch = secondMaterialSwitch;
    this.extraSwitch = extraSwitch;
    this.limitLayout = limitLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.applyButton = applyButton;
    this.removeButton = removeButton;
    this.addButton = addButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so that it can be reported.
    int id;
    // The labelled block lets any failed lookup skip the constructor. id always holds the last id
    // tried, so after a break it names the missing view. For example, if back_button,
    // confirm_button and skip_button are found but reset_button is not, the message names
    // reset_button.
    missingId: {
      id = R.id.back_button;
      // The generic lookup result is cast to Button on assignment. A view of an unrelated type at
      // back_button throws ClassCastException rather than reaching the missing-id message.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.reset_button;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // This cast comes after four lookups. A root that is not a CoordinatorLayout throws
      // ClassCastException here, before the inputs and switches are checked.
      CoordinatorLayout contentRoot = (CoordinatorLayout) rootView;

      id = R.id.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.second_input;
      TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.third_input;
      TextInputEditText thirdInput = ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = R.id.fourth_input;
      TextInputEditText fourthInput = ViewBindings.findChildViewById(rootView, id);
      if (fourthInput == null) {
        break missingId;
      }

      id = R.id.fifth_input;
      TextInputEditText fifthInput = ViewBindings.findChildViewById(rootView, id);
      if (fifthInput == null) {
        break missingId;
      }

      id = R.id.sixth_input;
      TextInputEditText sixthInput = ViewBindings.findChildViewById(rootView, id);
      if (sixthInput == null) {
        break missingId;
      }

      id = R.id.seventh_input;
      TextInputEditText seventhInput = ViewBindings.findChildViewById(rootView, id);
      if (seventhInput == null) {
        break missingId;
      }

      id = R.id.eighth_input;
      TextInputEditText eighthInput = ViewBindings.findChildViewById(rootView, id);
      if (eighthInput == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.first_option_button;
      MaterialButton firstOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionButton == null) {
        break missingId;
      }

      id = R.id.second_option_button;
      MaterialButton secondOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionButton == null) {
        break missingId;
      }

      id = R.id.third_option_button;
      MaterialButton thirdOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdOptionButton == null) {
        break missingId;
      }

      id = R.id.fourth_option_button;
      MaterialButton fourthOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthOptionButton == null) {
        break missingId;
      }

      id = R.id.fifth_option_button;
      MaterialButton fifthOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (fifthOptionButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      MaterialButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.notify_switch;
      // Accepts a SwitchCompat or any subclass found at notify_switch. Only a null result breaks
      // out to the missing-id report.
      SwitchCompat notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.first_material_switch;
      SwitchMaterial firstMaterialSwitch = ViewBindings.findChildViewById(rootView, id);
      if (firstMaterialSwitch == null) {
        break missingId;
      }

      id = R.id.second_material_switch;
      SwitchMaterial secondMaterialSwitch = ViewBindings.findChildViewById(rootView, id);
      if (secondMaterialSwitch == null) {
        break missingId;
      }

      id = R.id.extra_switch;
      SwitchCompat extraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (extraSwitch == null) {
        break missingId;
      }

      id = R.id.limit_layout;
      TextInputLayout limitLayout = ViewBindings.findChildViewById(rootView, id);
      if (limitLayout == null) {
        break missingId;
      }

      // The lookup uses settings_title_text while the field is titleText. Any change to the id in
      // the layout must be made here too.
      id = R.id.settings_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.settings_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The lookup uses settings_apply_button while the field is applyButton. Any change to the id
      // in the layout must be made here too.
      id = R.id.settings_apply_button;
      MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.remove_button;
      MaterialButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.add_button;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // Reached only when all thirty-two lookups succeeded. The root is cast again, so the first
      // and sixth arguments are the same instance.
      return new PaymentSettingsBinding((CoordinatorLayout) rootView, backButton, confirmButton,
          skipButton, resetButton, contentRoot, emailInput, secondInput, thirdInput, fourthInput,
          fifthInput, sixthInput, seventhInput, eighthInput, frameContainer, firstOptionButton,
          secondOptionButton, thirdOptionButton, fourthOptionButton, fifthOptionButton, moreButton,
          notifySwitch, firstMaterialSwitch, secondMaterialSwitch, extraSwitch, limitLayout,
          titleText, subtitleText, statusText, valueText, hintText, applyButton, removeButton,
          addButton);
    }
    // Resolves the id left by the failed lookup into its full resource name, so the exception
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
