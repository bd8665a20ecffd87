/*
 * Binds the controls of a locality form under a CoordinatorLayout root, which is also exposed as
 * containerLayout. The controls are a button, a checkbox, two edit texts, two dropdowns, a details
 * layout, four input layouts, a ChooseLocalityView and a StateView. bind runs thirteen lookups by
 * resource id in a fixed order and passes each found view to the private constructor. The first
 * absent view stops the search, and its resource name goes into a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.ChooseLocalityView;
import ua.com.eldera.shop.ui.view.StateView;

public final class LocalityFormBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CheckBox checkBox;

  /**
   * The same object as rootView; bind casts it instead of looking it up.
   */
  @NonNull
  public final CoordinatorLayout containerLayout;

  /**
   * Edit texts and input layouts are held separately, and bind does not check that an edit text
   * sits inside any particular input layout.
   */
  @NonNull
  public final TextInputEditText firstEditText;

  @NonNull
  public final TextInputEditText secondEditText;

  @NonNull
  public final MaterialAutoCompleteTextView firstDropdown;

  @NonNull
  public final MaterialAutoCompleteTextView secondDropdown;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final TextInputLayout fourthInputLayout;

  @NonNull
  public final ChooseLocalityView localityView;

  @NonNull
  public final StateView stateView;

  /**
   * The parameter order must match the call in bind. Several parameters share a type, so a swapped
   * pair would compile and bind fields to the wrong views.
   */
  private LocalityFormBinding2(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull CheckBox checkBox, @NonNull CoordinatorLayout containerLayout,
      @NonNull TextInputEditText firstEditText, @NonNull TextInputEditText secondEditText,
      @NonNull MaterialAutoCompleteTextView firstDropdown,
      @NonNull MaterialAutoCompleteTextView secondDropdown, @NonNull LinearLayout detailsLayout,
      @NonNull TextInputLayout firstInputLayout, @NonNull TextInputLayout secondInputLayout,
      @NonNull TextInputLayout thirdInputLayout, @NonNull TextInputLayout fourthInputLayout,
      @NonNull ChooseLocalityView localityView, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.button = button;
    this.checkBox = checkBox;
    this.containerLayout = containerLayout;
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.firstDropdown = firstDropdown;
    this.secondDropdown = secondDropdown;
    this.detailsLayout = detailsLayout;
    this.firstInputLayout = firstInputLayout;
    this.secondInputLayout = secondInputLayout;
    this.thirdInputLayout = thirdInputLayout;
    this.fourthInputLayout = fourthInputLayout;
    this.localityView = localityView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalityFormBinding2 bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = 2131362428;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362525;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // Cast after the button and checkbox lookups. For a root of another type, a missing button
      // or checkbox is reported first; otherwise ClassCastException is thrown here.
      CoordinatorLayout containerLayout = (CoordinatorLayout) rootView;

      id = 2131362754;
      TextInputEditText firstEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstEditText == null) {
        break missingId;
      }

      id = 2131362759;
      TextInputEditText secondEditText = ViewBindings.findChildViewById(rootView, id);
      if (secondEditText == null) {
        break missingId;
      }

      id = 2131362778;
      MaterialAutoCompleteTextView firstDropdown = ViewBindings.findChildViewById(rootView, id);
      if (firstDropdown == null) {
        break missingId;
      }

      id = 2131362791;
      MaterialAutoCompleteTextView secondDropdown = ViewBindings.findChildViewById(rootView, id);
      if (secondDropdown == null) {
        break missingId;
      }

      id = 2131363394;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = 2131364035;
      TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstInputLayout == null) {
        break missingId;
      }

      id = 2131364039;
      TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondInputLayout == null) {
        break missingId;
      }

      id = 2131364057;
      TextInputLayout thirdInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdInputLayout == null) {
        break missingId;
      }

      id = 2131364066;
      TextInputLayout fourthInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthInputLayout == null) {
        break missingId;
      }

      // ChooseLocalityView and StateView are app view classes. A view of another class under these
      // ids throws ClassCastException at the assignment instead of being reported as missing.
      id = 2131364571;
      ChooseLocalityView localityView = ViewBindings.findChildViewById(rootView, id);
      if (localityView == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new LocalityFormBinding2((CoordinatorLayout) rootView, button, checkBox,
          containerLayout, firstEditText, secondEditText, firstDropdown, secondDropdown,
          detailsLayout, firstInputLayout, secondInputLayout, thirdInputLayout, fourthInputLayout,
          localityView, stateView);
    }
    // For example, when everything is present except the fourth input layout, ten lookups succeed
    // and the message names that eleventh id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
