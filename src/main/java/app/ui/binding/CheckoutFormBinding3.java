/*
 * Holds typed references to the views of a form screen whose root is a CoordinatorLayout: eight
 * buttons, three text inputs, three input layouts, two linear containers, two nested scroll views,
 * a title, a custom StateView and a WebView. The static bind method finds every child by resource
 * id in a fixed order and hands them to the private constructor, so an instance exists only when
 * every view was found. Callers get the root through getRoot, as ViewBinding requires, and the
 * other views through the public final fields, which are set once and not reassigned.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.StateView;

/**
 * A view binding acting as a simple wrapper around the views in its layout, and facilitating
 * more convenient/efficient access to them.
 */
public final class CheckoutFormBinding3 implements ViewBinding {
  /**
   * The layout root is exposed only through getRoot; the layout field below refers to this same
   * object.
   */
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button lastButton;

  @NonNull
  public final Button middleButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final Button sixthButton;

  @NonNull
  public final Button seventhButton;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same instance that
   * getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout layout;

  @NonNull
  public final TextInputEditText nameText;

  @NonNull
  public final TextInputEditText emailText;

  @NonNull
  public final TextInputEditText phoneText;

  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final NestedScrollView firstScroll;

  @NonNull
  public final NestedScrollView secondScroll;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this constructor. Many parameters share a type, such as the eight Buttons, so
   * arguments swapped in the call in bind would still compile but bind the wrong views; keep that
   * call in step with this parameter order.
   */
  private CheckoutFormBinding3(
      @NonNull CoordinatorLayout root,
      @NonNull Button doneButton,
      @NonNull Button firstButton,
      @NonNull Button lastButton,
      @NonNull Button middleButton,
      @NonNull Button fourthButton,
      @NonNull Button fifthButton,
      @NonNull Button sixthButton,
      @NonNull Button seventhButton,
      @NonNull CoordinatorLayout layout,
      @NonNull TextInputEditText nameText,
      @NonNull TextInputEditText emailText,
      @NonNull TextInputEditText phoneText,
      @NonNull LinearLayout firstContainer,
      @NonNull LinearLayout secondContainer,
      @NonNull NestedScrollView firstScroll,
      @NonNull NestedScrollView secondScroll,
      @NonNull TextInputLayout firstInputLayout,
      @NonNull TextInputLayout secondInputLayout,
      @NonNull TextInputLayout thirdInputLayout,
      @NonNull TextView titleText,
      @NonNull StateView stateView,
      @NonNull WebView webView) {
    this.root = root;
    this.doneButton = doneButton;
    this.firstButton = firstButton;
    this.lastButton = lastButton;
    this.middleButton = middleButton;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.sixthButton = sixthButton;
    this.seventhButton = seventhButton;
    this.layout = layout;
    this.nameText = nameText;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.firstScroll = firstScroll;
    this.secondScroll = secondScroll;
    this.firstInputLayout = firstInputLayout;
    this.secondInputLayout = secondInputLayout;
    this.thirdInputLayout = thirdInputLayout;
    this.titleText = titleText;
    this.stateView = stateView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  /**
   * Requires rootView to be the inflated layout's CoordinatorLayout root. A root of another type
   * throws ClassCastException once the eight button lookups succeed. Children are searched below
   * rootView, so a view from a different layout fails with the exception at the end, naming the
   * first absent id.
   */
  @NonNull
  public static CheckoutFormBinding3 bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Every failed lookup breaks out of this labeled block and skips the return. The code after
    // the block therefore runs only on failure, and id holds the id that was just tried.
    missingId: {
      id = 2131362316;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = 2131362339;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131362367;
      Button lastButton = ViewBindings.findChildViewById(rootView, id);
      if (lastButton == null) {
        break missingId;
      }

      id = 2131362372;
      Button middleButton = ViewBindings.findChildViewById(rootView, id);
      if (middleButton == null) {
        break missingId;
      }

      id = 2131362383;
      Button fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = 2131362419;
      Button fifthButton = ViewBindings.findChildViewById(rootView, id);
      if (fifthButton == null) {
        break missingId;
      }

      id = 2131362437;
      Button sixthButton = ViewBindings.findChildViewById(rootView, id);
      if (sixthButton == null) {
        break missingId;
      }

      id = 2131362438;
      Button seventhButton = ViewBindings.findChildViewById(rootView, id);
      if (seventhButton == null) {
        break missingId;
      }

      // The root is reused here rather than looked up, because findChildViewById searches only the
      // views below rootView and never matches rootView itself.
      CoordinatorLayout layout = (CoordinatorLayout) rootView;

      id = 2131362751;
      TextInputEditText nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131362775;
      TextInputEditText emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = 2131362776;
      TextInputEditText phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = 2131363322;
      LinearLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = 2131363426;
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = 2131363631;
      NestedScrollView firstScroll = ViewBindings.findChildViewById(rootView, id);
      if (firstScroll == null) {
        break missingId;
      }

      id = 2131363632;
      NestedScrollView secondScroll = ViewBindings.findChildViewById(rootView, id);
      if (secondScroll == null) {
        break missingId;
      }

      id = 2131364032;
      TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstInputLayout == null) {
        break missingId;
      }

      id = 2131364054;
      TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondInputLayout == null) {
        break missingId;
      }

      id = 2131364055;
      TextInputLayout thirdInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdInputLayout == null) {
        break missingId;
      }

      id = 2131364484;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364651;
      // This lookup uses the same id value as the StateView lookup in ListScreenBinding3, so both
      // layouts give this view one shared id.
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = 2131364701;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The first argument and layout are the same rootView, so the root and layout fields alias
      // one object.
      return new CheckoutFormBinding3((CoordinatorLayout) rootView, doneButton, firstButton,
          lastButton, middleButton, fourthButton, fifthButton, sixthButton, seventhButton,
          layout, nameText, emailText, phoneText, firstContainer, secondContainer, firstScroll,
          secondScroll, firstInputLayout, secondInputLayout, thirdInputLayout, titleText,
          stateView, webView);
    }
    // Reached only through a break, with id holding the first missing view in lookup order.
    // Example: if doneButton and firstButton are found but lastButton is not, id still holds the
    // third id, 2131362367, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
