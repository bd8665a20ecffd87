/*
 * Collects ten named views of a profile screen, whose root is a LinearLayout, into one object with
 * public final fields. bind is the only way to build it. It looks each view up under the root by
 * its id, in the same order the fields are declared, and stops at the first one it cannot find by
 * throwing with that id's resource name. On success the root is cast to LinearLayout and every
 * view is passed to the private constructor, which only stores them.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_profile_personal_info.
 */
public final class FragmentProfilePersonalInfoBinding implements ViewBinding {
  /**
   * This is the root given to bind, and getRoot returns it, so callers reach the whole layout
   * through it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBirthday;

  @NonNull
  public final LinearLayout llSex;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final RadioGroup secondRadioGroup;

  @NonNull
  public final LinearLayout llBirthday;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final RadioGroup firstRadioGroup;

  private FragmentProfilePersonalInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBirthday, @NonNull LinearLayout llSex, @NonNull TextView fourthText,
      @NonNull RadioGroup secondRadioGroup, @NonNull LinearLayout llBirthday,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull LinearLayout llLanguage,
      @NonNull TextView thirdText, @NonNull RadioGroup firstRadioGroup) {
    this.rootView = rootView;
    this.ivBirthday = ivBirthday;
    this.llSex = llSex;
    this.fourthText = fourthText;
    this.secondRadioGroup = secondRadioGroup;
    this.llBirthday = llBirthday;
    this.firstText = firstText;
    this.secondText = secondText;
    this.llLanguage = llLanguage;
    this.thirdText = thirdText;
    this.firstRadioGroup = firstRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfilePersonalInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out, id still
    // holds the failing id for the message after the block. For example, if both ll_sex and
    // first_text are absent, the error names ll_sex because it is checked earlier.
    missingId: {
      id = R.id.iv_birthday;
      // The result is assigned to the declared type, so a view with this id that belongs to
      // another class throws ClassCastException instead of the missing-view error.
      ImageView ivBirthday = ViewBindings.findChildViewById(rootView, id);
      if (ivBirthday == null) {
        break missingId;
      }

      id = R.id.ll_sex;
      LinearLayout llSex = ViewBindings.findChildViewById(rootView, id);
      if (llSex == null) {
        break missingId;
      }

      id = R.id.fourth_text;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.second_radio_group;
      RadioGroup secondRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondRadioGroup == null) {
        break missingId;
      }

      id = R.id.ll_birthday;
      LinearLayout llBirthday = ViewBindings.findChildViewById(rootView, id);
      if (llBirthday == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.first_radio_group;
      RadioGroup firstRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstRadioGroup == null) {
        break missingId;
      }

      // The cast runs only after all ten lookups succeed, and a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new FragmentProfilePersonalInfoBinding((LinearLayout) rootView, ivBirthday, llSex,
          fourthText, secondRadioGroup, llBirthday, firstText, secondText, llLanguage, thirdText,
          firstRadioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
