/*
 * Wraps a layout with a LinearLayout root and ten child views: a background container, three
 * LinearLayout groups, and a title and a value TextView for each of sex, birthday and language.
 * bind searches for each id in a fixed order and stops at the first that is absent, so an instance
 * exists only when every field is non-null. On failure it throws a NullPointerException carrying
 * the full resource name of that first absent id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout view_multi_text.
 */
public final class ViewMultiTextBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final LinearLayout llSex;

  @NonNull
  public final TextView tvSexTitle;

  @NonNull
  public final LinearLayout llBirthday;

  @NonNull
  public final TextView tvBirthdayTitle;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final TextView tvLanguageTitle;

  @NonNull
  public final TextView tvSexValue;

  @NonNull
  public final TextView tvBirthdayValue;

  @NonNull
  public final TextView tvLanguageValue;

  /**
   * Called only from bind once all ten lookups have succeeded; parameters are positional, and most
   * share a type, so their order must match the call in bind.
   */
  private ViewMultiTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull LinearLayout llSex, @NonNull TextView tvSexTitle, @NonNull LinearLayout llBirthday,
      @NonNull TextView tvBirthdayTitle, @NonNull LinearLayout llLanguage,
      @NonNull TextView tvLanguageTitle, @NonNull TextView tvSexValue,
      @NonNull TextView tvBirthdayValue, @NonNull TextView tvLanguageValue) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.llSex = llSex;
    this.tvSexTitle = tvSexTitle;
    this.llBirthday = llBirthday;
    this.tvBirthdayTitle = tvBirthdayTitle;
    this.llLanguage = llLanguage;
    this.tvLanguageTitle = tvLanguageTitle;
    this.tvSexValue = tvSexValue;
    this.tvBirthdayValue = tvBirthdayValue;
    this.tvLanguageValue = tvLanguageValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout; the cast is done only after the ten lookups succeed, so a
   * wrong root type surfaces as ClassCastException, not as the missing-view error.
   */
  @NonNull
  public static ViewMultiTextBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed check breaks out of this labeled block to the throw below, leaving id set to the
    // view that was not found.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.ll_sex;
      LinearLayout llSex = ViewBindings.findChildViewById(rootView, id);
      if (llSex == null) {
        break missingId;
      }

      id = R.id.tv_sex_title;
      TextView tvSexTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSexTitle == null) {
        break missingId;
      }

      id = R.id.ll_birthday;
      LinearLayout llBirthday = ViewBindings.findChildViewById(rootView, id);
      if (llBirthday == null) {
        break missingId;
      }

      id = R.id.tv_birthday_title;
      TextView tvBirthdayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayTitle == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.tv_language_title;
      TextView tvLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageTitle == null) {
        break missingId;
      }

      // Value views are looked up after all three title views, so if both tv_sex_title and
      // tv_sex_value are missing, the title's id is the one reported.
      id = R.id.tv_sex_value;
      TextView tvSexValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSexValue == null) {
        break missingId;
      }

      id = R.id.tv_birthday_value;
      TextView tvBirthdayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayValue == null) {
        break missingId;
      }

      id = R.id.tv_language_value;
      TextView tvLanguageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageValue == null) {
        break missingId;
      }

      // Reached only when every lookup found its view.
      return new ViewMultiTextBinding((LinearLayout) rootView, llBackground, llSex, tvSexTitle,
          llBirthday, tvBirthdayTitle, llLanguage, tvLanguageTitle, tvSexValue, tvBirthdayValue,
          tvLanguageValue);
    }
    // Example: a layout lacking only ll_language passes the first five lookups and reports the
    // full resource name of ll_language.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
