/*
 * Binds the fragment_developer layout, whose root is a ScrollView, to 30 typed view fields. bind
 * looks up each id beneath the root in the order the fields are declared and stops at the first
 * one not found. It turns that id into a resource name for a NullPointerException. When all 30 are
 * found, it casts the root and passes everything to the private constructor, so an instance exists
 * only with every field set. Callers read the public final fields directly and use getRoot for the
 * scroll container.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_developer.
 */
public final class FragmentDeveloperBinding implements ViewBinding {
  /**
   * This field is private and exposed through getRoot. A platform ScrollView holds only one direct
   * child, so the views below sit inside that child, not directly under this root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivGooglePay;

  /**
   * regionInput is one of eight TextInputEditText fields. findChildViewById returns its result
   * through an unchecked cast that is checked on assignment in bind, so a view of another class
   * under region_input throws ClassCastException.
   */
  @NonNull
  public final TextInputEditText regionInput;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageButton ibClearDeadTime;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton ibDateShowEnablePushNotifications;

  @NonNull
  public final TextInputEditText commentInput;

  /**
   * ibServerIpTest1, ibServerIpClear and ibServerIp are three separate required ids. If the layout
   * lacks any one of them, every call to bind fails.
   */
  @NonNull
  public final ImageButton ibServerIpTest1;

  @NonNull
  public final ImageButton ibServerIpClear;

  @NonNull
  public final ImageButton ibServerIp;

  /**
   * SwitchCompat is the AppCompat class and does not extend the platform Switch. The layout must
   * declare these switches as SwitchCompat or a subclass for the typed lookup to succeed.
   */
  @NonNull
  public final SwitchCompat autoSaveSwitch;

  @NonNull
  public final SwitchCompat notifySwitch;

  @NonNull
  public final TextView tvShowNotificationMenu;

  @NonNull
  public final TextView tvShowDeeplinks;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final SwitchCompat darkModeSwitch;

  @NonNull
  public final SwitchCompat syncSwitch;

  /**
   * These are four MaterialButton fields. A view of a wider class such as Button under the same id
   * fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final MaterialButton bGoogleLocation;

  @NonNull
  public final MaterialButton bHuaweiLocation;

  @NonNull
  public final TextInputEditText etRidSmsCode;

  @NonNull
  public final TextView tvShowRequestsHistory;

  @NonNull
  public final TextInputEditText etCookieAccessToken;

  @NonNull
  public final MaterialButton bClearCookies;

  @NonNull
  public final TextInputEditText etNewPhone;

  @NonNull
  public final MaterialButton bAddPhone;

  /**
   * valueText, hintText and statusText are the last three lookups. Their ids are reported only
   * when every earlier view was found.
   */
  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView statusText;

  /**
   * The argument order must match the call in bind. With eight TextView and eight
   * TextInputEditText parameters, swapping two of the same type still compiles but binds the wrong
   * view to a field.
   */
  private FragmentDeveloperBinding(@NonNull ScrollView rootView, @NonNull ImageView ivGooglePay,
      @NonNull TextInputEditText regionInput, @NonNull TextView subtitleText,
      @NonNull ImageButton ibClearDeadTime, @NonNull TextView titleText,
      @NonNull ImageButton ibDateShowEnablePushNotifications,
      @NonNull TextInputEditText commentInput, @NonNull ImageButton ibServerIpTest1,
      @NonNull ImageButton ibServerIpClear, @NonNull ImageButton ibServerIp,
      @NonNull SwitchCompat autoSaveSwitch, @NonNull SwitchCompat notifySwitch,
      @NonNull TextView tvShowNotificationMenu, @NonNull TextView tvShowDeeplinks,
      @NonNull TextInputEditText nameInput, @NonNull TextInputEditText addressInput,
      @NonNull TextInputEditText phoneInput, @NonNull SwitchCompat darkModeSwitch,
      @NonNull SwitchCompat syncSwitch, @NonNull MaterialButton bGoogleLocation,
      @NonNull MaterialButton bHuaweiLocation, @NonNull TextInputEditText etRidSmsCode,
      @NonNull TextView tvShowRequestsHistory, @NonNull TextInputEditText etCookieAccessToken,
      @NonNull MaterialButton bClearCookies, @NonNull TextInputEditText etNewPhone,
      @NonNull MaterialButton bAddPhone, @NonNull TextView valueText, @NonNull TextView hintText,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.ivGooglePay = ivGooglePay;
    this.regionInput = regionInput;
    this.subtitleText = subtitleText;
    this.ibClearDeadTime = ibClearDeadTime;
    this.titleText = titleText;
    this.ibDateShowEnablePushNotifications = ibDateShowEnablePushNotifications;
    this.commentInput = commentInput;
    this.ibServerIpTest1 = ibServerIpTest1;
    this.ibServerIpClear = ibServerIpClear;
    this.ibServerIp = ibServerIp;
    this.autoSaveSwitch = autoSaveSwitch;
    this.notifySwitch = notifySwitch;
    this.tvShowNotificationMenu = tvShowNotificationMenu;
    this.tvShowDeeplinks = tvShowDeeplinks;
    this.nameInput = nameInput;
    this.addressInput = addressInput;
    this.phoneInput = phoneInput;
    this.darkModeSwitch = darkModeSwitch;
    this.syncSwitch = syncSwitch;
    this.bGoogleLocation = bGoogleLocation;
    this.bHuaweiLocation = bHuaweiLocation;
    this.etRidSmsCode = etRidSmsCode;
    this.tvShowRequestsHistory = tvShowRequestsHistory;
    this.etCookieAccessToken = etCookieAccessToken;
    this.bClearCookies = bClearCookies;
    this.etNewPhone = etNewPhone;
    this.bAddPhone = bAddPhone;
    this.valueText = valueText;
    this.hintText = hintText;
    this.statusText = statusText;
  }

  /**
   * Returns the ScrollView type in place of the plain View declared by ViewBinding, so callers get
   * the narrower type without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Takes a root already inflated from fragment_developer and does no inflation itself. It either
   * returns a fully populated binding or throws; it never returns null or a partly filled
   * instance.
   */
  @NonNull
  public static FragmentDeveloperBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // id is assigned just before each findChildViewById call, so after a break it still holds the
    // id of the lookup that failed. Because every path into the code below assigns it first,
    // Java's definite-assignment check also accepts its use after the block.
    missingId: {
      // The order of the lookups decides which id is reported when several are absent. For
      // example, if both title_text and comment_input are missing, bind stops at title_text, the
      // fifth lookup, and never reaches comment_input, the seventh.
      id = R.id.iv_google_pay;
      ImageView ivGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (ivGooglePay == null) {
        break missingId;
      }

      id = R.id.region_input;
      TextInputEditText regionInput = ViewBindings.findChildViewById(rootView, id);
      if (regionInput == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.ib_clear_dead_time;
      ImageButton ibClearDeadTime = ViewBindings.findChildViewById(rootView, id);
      if (ibClearDeadTime == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ib_date_show_enable_push_notifications;
      ImageButton ibDateShowEnablePushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (ibDateShowEnablePushNotifications == null) {
        break missingId;
      }

      id = R.id.comment_input;
      TextInputEditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.ib_server_ip_test1;
      ImageButton ibServerIpTest1 = ViewBindings.findChildViewById(rootView, id);
      if (ibServerIpTest1 == null) {
        break missingId;
      }

      id = R.id.ib_server_ip_clear;
      ImageButton ibServerIpClear = ViewBindings.findChildViewById(rootView, id);
      if (ibServerIpClear == null) {
        break missingId;
      }

      id = R.id.ib_server_ip;
      ImageButton ibServerIp = ViewBindings.findChildViewById(rootView, id);
      if (ibServerIp == null) {
        break missingId;
      }

      // Only presence under the id is checked. A view that is hidden or disabled still satisfies
      // this lookup and every other one.
      id = R.id.auto_save_switch;
      SwitchCompat autoSaveSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveSwitch == null) {
        break missingId;
      }

      id = R.id.notify_switch;
      SwitchCompat notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.tv_show_notification_menu;
      TextView tvShowNotificationMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvShowNotificationMenu == null) {
        break missingId;
      }

      id = R.id.tv_show_deeplinks;
      TextView tvShowDeeplinks = ViewBindings.findChildViewById(rootView, id);
      if (tvShowDeeplinks == null) {
        break missingId;
      }

      id = R.id.name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.address_input;
      TextInputEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.phone_input;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.dark_mode_switch;
      SwitchCompat darkModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (darkModeSwitch == null) {
        break missingId;
      }

      id = R.id.sync_switch;
      SwitchCompat syncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (syncSwitch == null) {
        break missingId;
      }

      id = R.id.b_google_location;
      MaterialButton bGoogleLocation = ViewBindings.findChildViewById(rootView, id);
      if (bGoogleLocation == null) {
        break missingId;
      }

      id = R.id.b_huawei_location;
      MaterialButton bHuaweiLocation = ViewBindings.findChildViewById(rootView, id);
      if (bHuaweiLocation == null) {
        break missingId;
      }

      id = R.id.et_rid_sms_code;
      TextInputEditText etRidSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (etRidSmsCode == null) {
        break missingId;
      }

      id = R.id.tv_show_requests_history;
      TextView tvShowRequestsHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvShowRequestsHistory == null) {
        break missingId;
      }

      id = R.id.et_cookie_access_token;
      TextInputEditText etCookieAccessToken = ViewBindings.findChildViewById(rootView, id);
      if (etCookieAccessToken == null) {
        break missingId;
      }

      id = R.id.b_clear_cookies;
      MaterialButton bClearCookies = ViewBindings.findChildViewById(rootView, id);
      if (bClearCookies == null) {
        break missingId;
      }

      id = R.id.et_new_phone;
      TextInputEditText etNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (etNewPhone == null) {
        break missingId;
      }

      id = R.id.b_add_phone;
      MaterialButton bAddPhone = ViewBindings.findChildViewById(rootView, id);
      if (bAddPhone == null) {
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

      // This is the last lookup, so reaching the return means all 30 ids resolved.
      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after every child lookup. A root of another
      // class surfaces as ClassCastException only when no view is absent; otherwise the
      // missing-view error comes first.
      return new FragmentDeveloperBinding((ScrollView) rootView, ivGooglePay, regionInput,
          subtitleText, ibClearDeadTime, titleText, ibDateShowEnablePushNotifications, commentInput,
          ibServerIpTest1, ibServerIpClear, ibServerIp, autoSaveSwitch, notifySwitch,
          tvShowNotificationMenu, tvShowDeeplinks, nameInput, addressInput, phoneInput,
          darkModeSwitch, syncSwitch, bGoogleLocation, bHuaweiLocation, etRidSmsCode,
          tvShowRequestsHistory, etCookieAccessToken, bClearCookies, etNewPhone, bAddPhone,
          valueText, hintText, statusText);
    }
    // This is reached only by a break. The name has the form package:id/entry, for example
    // ...:id/status_text.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to catch it. A layout lacking
    // any of the 30 ids fails on every call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
