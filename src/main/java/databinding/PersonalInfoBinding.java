/*
 * Exposes the ten child views of the personal_info layout as final typed fields. bind looks them
 * up in a fixed order below a root view that already exists. It builds the object only when every
 * lookup succeeds, and otherwise throws a NullPointerException that names the missing id. The
 * layout holds three title-and-value text pairs, each inside its own LinearLayout row, and callers
 * reach them only through this object.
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
 * Holds the views of layout personal_info.
 */
public final class PersonalInfoBinding implements ViewBinding {
  /**
   * The root passed to bind; it must be a LinearLayout, because bind casts it to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like the other public fields, never null once built, because a missing view stops bind before
   * construction.
   */
  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final LinearLayout llSex;

  @NonNull
  public final TextView tvSexTitle;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final LinearLayout llBirthday;

  @NonNull
  public final TextView tvBirthdayTitle;

  @NonNull
  public final TextView tvBirthdayValue;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final TextView tvLanguageTitle;

  @NonNull
  public final TextView tvLanguageValue;

  /**
   * Copies the looked-up views into the fields; private, so bind is the only caller.
   */
  private PersonalInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull LinearLayout llSex, @NonNull TextView tvSexTitle, @NonNull TextView tvSex,
      @NonNull LinearLayout llBirthday, @NonNull TextView tvBirthdayTitle,
      @NonNull TextView tvBirthdayValue, @NonNull LinearLayout llLanguage,
      @NonNull TextView tvLanguageTitle, @NonNull TextView tvLanguageValue) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.llSex = llSex;
    this.tvSexTitle = tvSexTitle;
    this.tvSex = tvSex;
    this.llBirthday = llBirthday;
    this.tvBirthdayTitle = tvBirthdayTitle;
    this.tvBirthdayValue = tvBirthdayValue;
    this.llLanguage = llLanguage;
    this.tvLanguageTitle = tvLanguageTitle;
    this.tvLanguageValue = tvLanguageValue;
  }

  /**
   * Returns the LinearLayout given to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Runs ten lookups in the listed order and stops at the first null. If tv_sex and
   * tv_language_value are both absent, only tv_sex is reported, since it comes earlier.
   */
  @NonNull
  public static PersonalInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Breaking out of this block skips the return and lands on the error code with id still set to
    // the failed lookup.
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being searched for when a
      // break happens.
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

      id = R.id.tv_sex;
      TextView tvSex = ViewBindings.findChildViewById(rootView, id);
      if (tvSex == null) {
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

      id = R.id.tv_birthday_value;
      TextView tvBirthdayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayValue == null) {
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

      id = R.id.tv_language_value;
      TextView tvLanguageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageValue == null) {
        break missingId;
      }

      // Reached only after all ten views were found; a root that is not a LinearLayout throws a
      // ClassCastException here.
      return new PersonalInfoBinding((LinearLayout) rootView, llBackground, llSex, tvSexTitle, tvSex,
          llBirthday, tvBirthdayTitle, tvBirthdayValue, llLanguage, tvLanguageTitle, tvLanguageValue);
    }
    // Turns the failed id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial object is built; the caller gets the exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
