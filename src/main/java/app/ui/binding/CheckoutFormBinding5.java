/*
 * Ties a form layout rooted in a CoordinatorLayout to typed, final fields. bind looks up fifteen
 * child views by resource id in a fixed order and hands them, with the root, to the private
 * constructor. The labeled block is left on the first missing view, so control falls through to a
 * NullPointerException naming that view's id. Only when every lookup succeeds does bind return,
 * and getRoot then gives back the root bind received.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.StateView;

public final class CheckoutFormBinding5 implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the root cast to CoordinatorLayout here and as container, so
   * both fields refer to one object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final Button buttonThird;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final ImageView imageView;

  /**
   * The three layouts come from form_layout_first, form_layout_second and layout_third; the third
   * id lacks the form_ prefix the other two carry.
   */
  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final LinearLayout layoutThird;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final StateView stateView;

  /**
   * Private, so bind is the only way in; it stores the arguments as given, with no checks of its
   * own, and relies on bind having rejected nulls.
   */
  private CheckoutFormBinding5(@NonNull CoordinatorLayout rootView, @NonNull Button buttonFirst,
      @NonNull Button buttonSecond, @NonNull Button buttonThird,
      @NonNull CoordinatorLayout container, @NonNull TextInputEditText editText,
      @NonNull ImageView imageView, @NonNull LinearLayout layoutFirst,
      @NonNull LinearLayout layoutSecond, @NonNull LinearLayout layoutThird,
      @NonNull TextInputLayout inputLayout, @NonNull TextView textFirst,
      @NonNull TextView textSecond, @NonNull TextView textThird, @NonNull TextView textFourth,
      @NonNull TextView textFifth, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.buttonThird = buttonThird;
    this.container = container;
    this.editText = editText;
    this.imageView = imageView;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.layoutThird = layoutThird;
    this.inputLayout = inputLayout;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
    this.textFifth = textFifth;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the binding from an already inflated root. Each lookup result is assigned to the
   * field's declared type, so a view with the right id but another class throws ClassCastException
   * instead of taking the missing-view path.
   */
  @NonNull
  public static CheckoutFormBinding5 bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the missing view. For example, if
    // button_first is found but button_second is not, id equals R.id.button_second at the break
    // and the later lookups never run.
    int id;
    missingId: {
      id = R.id.button_first;
      Button buttonFirst = ViewBindings.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = R.id.button_second;
      Button buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = R.id.button_third;
      Button buttonThird = ViewBindings.findChildViewById(rootView, id);
      if (buttonThird == null) {
        break missingId;
      }

      // Cast after the three button lookups, so a missing button is reported before a root of the
      // wrong type fails with ClassCastException.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.edit_text;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.form_layout_first;
      LinearLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.form_layout_second;
      LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = R.id.layout_third;
      LinearLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
      if (layoutThird == null) {
        break missingId;
      }

      id = R.id.form_input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.form_text_first;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.form_text_second;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.form_text_third;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.form_text_fourth;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.form_text_fifth;
      TextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is cast again for the rootView
      // argument, so rootView and container hold the same object.
      return new CheckoutFormBinding5((CoordinatorLayout) rootView, buttonFirst, buttonSecond,
          buttonThird, container, editText, imageView, layoutFirst, layoutSecond, layoutThird,
          inputLayout, textFirst, textSecond, textThird, textFourth, textFifth, stateView);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows the id's
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
