/*
 * Ties the splash layout's root LinearLayout to eight child views: three ImageViews, a
 * RelativeLayout, a ConstraintLayout, a plain background View, an app-version TextView and the
 * app's TimerView. bind looks each id up under the root in a fixed order. It builds the binding
 * only when all eight are found; otherwise it throws a NullPointerException naming the first
 * missing id. getRoot returns the root that was bound.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.TimerView;

/**
 * Holds the views of layout fragment_splash.
 */
public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * splash_iv_logo and iv_logo are separate required ids, so both logo images must exist in the
   * layout.
   */
  @NonNull
  public final ImageView splashIvLogo;

  @NonNull
  public final RelativeLayout rlSplash;

  @NonNull
  public final ImageView ivBackground;

  /**
   * Plain View, so any view type with id v_background is accepted, unlike the typed ImageView
   * under iv_background.
   */
  @NonNull
  public final View vBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final ConstraintLayout clBackground;

  /**
   * Typed as the app's TimerView, so the view with id v_timer must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TimerView vTimer;

  /**
   * Private and positional: the call in bind must list the views in this order, since the three
   * ImageViews could be swapped without a compile error.
   */
  private FragmentSplashBinding(@NonNull LinearLayout rootView, @NonNull ImageView splashIvLogo, @NonNull RelativeLayout rlSplash, @NonNull ImageView ivBackground, @NonNull View vBackground, @NonNull ImageView ivLogo, @NonNull TextView tvAppVersion, @NonNull ConstraintLayout clBackground, @NonNull TimerView vTimer) {
    this.rootView = rootView;
    this.splashIvLogo = splashIvLogo;
    this.rlSplash = rlSplash;
    this.ivBackground = ivBackground;
    this.vBackground = vBackground;
    this.ivLogo = ivLogo;
    this.tvAppVersion = tvAppVersion;
    this.clBackground = clBackground;
    this.vTimer = vTimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each step sets id before its search, so a break leaves id naming that step's view. If
   * rl_splash is missing, splash_iv_logo has been found and the six later ids are skipped.
   */
  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.splash_iv_logo;
      ImageView splashIvLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashIvLogo == null) {
        break missingId;
      }

      id = R.id.rl_splash;
      RelativeLayout rlSplash = ViewBindings.findChildViewById(rootView, id);
      if (rlSplash == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.v_background;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.cl_background;
      ConstraintLayout clBackground = ViewBindings.findChildViewById(rootView, id);
      if (clBackground == null) {
        break missingId;
      }

      // The last lookup; passing its null check means all eight views were found.
      id = R.id.v_timer;
      TimerView vTimer = ViewBindings.findChildViewById(rootView, id);
      if (vTimer == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root throws ClassCastException
      // here.
      return new FragmentSplashBinding((LinearLayout) rootView, splashIvLogo, rlSplash, ivBackground, vBackground, ivLogo, tvAppVersion, clBackground, vTimer);
    }
    // Gives the readable name of the missing view, e.g. ua.com.eldera.shop:id/tv_app_version, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
