/*
 * Binds a form screen with a coordinator root, a scroll view, name, phone and city inputs with
 * their layouts, an error label, a ChooseLocalityView and an apply button. bind looks up ten child
 * views by numeric id, casts the root to CoordinatorLayout for the coordinator field, and hands
 * all references to the private constructor. The first null lookup aborts with a
 * NullPointerException naming its id. rootView and coordinator refer to the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.ChooseLocalityView;

public final class LocalityFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button applyButton;

  /**
   * Same object as rootView; bind casts the root once for this field and once more for the
   * constructor's first argument.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputLayout nameLayout;

  /**
   * Typed as MaterialAutoCompleteTextView, unlike the other two inputs, so code reading it must
   * not assume a TextInputEditText.
   */
  @NonNull
  public final MaterialAutoCompleteTextView cityInput;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final ChooseLocalityView localityView;

  /**
   * Parameter order differs from field declaration order: scrollView comes before coordinator, and
   * the three inputs precede their layouts. A new argument must therefore be placed by position,
   * not by following the field list.
   */
  private LocalityFormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button applyButton,
      @NonNull NestedScrollView scrollView, @NonNull CoordinatorLayout coordinator,
      @NonNull TextInputEditText nameInput, @NonNull TextInputEditText phoneInput,
      @NonNull MaterialAutoCompleteTextView cityInput, @NonNull TextInputLayout nameLayout,
      @NonNull TextInputLayout phoneLayout, @NonNull TextInputLayout cityLayout,
      @NonNull TextView errorText, @NonNull ChooseLocalityView localityView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.coordinator = coordinator;
    this.scrollView = scrollView;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.cityInput = cityInput;
    this.nameLayout = nameLayout;
    this.phoneLayout = phoneLayout;
    this.cityLayout = cityLayout;
    this.errorText = errorText;
    this.localityView = localityView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalityFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in ascending id order, and id is set before each one. When several views are
    // absent the error names the first in this sequence; for example, an absent scroll view is
    // reported even if the phone input is also absent.
    missingId: {
      id = 2131362357;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = 2131362604;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast comes after two lookups, so a wrong root type is reported as ClassCastException
      // only when the apply button and scroll view exist.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = 2131362753;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = 2131362762;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = 2131362776;
      MaterialAutoCompleteTextView cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = 2131364034;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = 2131364041;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = 2131364055;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = 2131364367;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = 2131364571;
      ChooseLocalityView localityView = ViewBindings.findChildViewById(rootView, id);
      if (localityView == null) {
        break missingId;
      }

      return new LocalityFormBinding((CoordinatorLayout) rootView, applyButton,
          scrollView, coordinator, nameInput, phoneInput, cityInput, nameLayout,
          phoneLayout, cityLayout, errorText, localityView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
