/*
 * Binds five setting rows of the same custom view type, found under a LinearLayout root, to typed
 * public fields. bind looks them up by id in the order they are declared and throws naming the
 * first one missing. Otherwise it builds the binding, whose getRoot returns the root it received.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.TitleValueButtonView;

/**
 * Holds the views of layout fragment_settings.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleValueButtonView vLanguage;

  @NonNull
  public final TitleValueButtonView vDarkMode;

  @NonNull
  public final TitleValueButtonView vCity;

  @NonNull
  public final TitleValueButtonView vHomeButton;

  @NonNull
  public final TitleValueButtonView vSubscriptions;

  /**
   * Five parameters share one type, so swapping two arguments would still compile; their order
   * must match the return statement in bind.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull TitleValueButtonView vLanguage, @NonNull TitleValueButtonView vDarkMode, @NonNull TitleValueButtonView vCity, @NonNull TitleValueButtonView vHomeButton, @NonNull TitleValueButtonView vSubscriptions) {
    this.rootView = rootView;
    this.vLanguage = vLanguage;
    this.vDarkMode = vDarkMode;
    this.vCity = vCity;
    this.vHomeButton = vHomeButton;
    this.vSubscriptions = vSubscriptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups only read the tree and change nothing on the views, so binding the same root twice
   * gives two instances over the same view objects.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.v_language;
      // The generic return type of findChildViewById is inferred from this declaration, so a view
      // with this id but of another class fails with ClassCastException at this assignment, not
      // with the missing-view error.
      TitleValueButtonView vLanguage = ViewBindings.findChildViewById(rootView, id);
      if (vLanguage == null) {
        break missingId;
      }

      id = R.id.v_dark_mode;
      TitleValueButtonView vDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (vDarkMode == null) {
        break missingId;
      }

      id = R.id.v_city;
      TitleValueButtonView vCity = ViewBindings.findChildViewById(rootView, id);
      if (vCity == null) {
        break missingId;
      }

      id = R.id.v_home_button;
      TitleValueButtonView vHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (vHomeButton == null) {
        break missingId;
      }

      id = R.id.v_subscriptions;
      TitleValueButtonView vSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (vSubscriptions == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((LinearLayout) rootView, vLanguage, vDarkMode, vCity, vHomeButton, vSubscriptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
