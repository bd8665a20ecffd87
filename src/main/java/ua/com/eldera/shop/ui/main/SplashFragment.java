/*
 * Shows a splash over the host and removes itself after a fixed delay, or at once on a
 * bad-connection event. Picasso loads the background image at screen size, and only a successful
 * load starts a one-second cross-fade that hides the overlay view and reveals the logo. The device
 * clock drives two seasonal touches: snow in winter months, and a holiday logo when Utils reports
 * New Year time. The close timer is armed in onResume and cancelled in onPause, so the timed close
 * can fire only while the fragment is resumed.
 */
package ua.com.eldera.shop.ui.main;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.BadConnectionEvent;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;
import ua.com.eldera.shop.ui.widget.SnowView;
import ua.com.eldera.shop.utils.Utils;

public class SplashFragment extends BaseMvpFragment {

    /**
     * Milliseconds from each onResume to automatic removal; the count restarts after every pause
     * because onPause cancels the pending close.
     */
    private static final long SPLASH_DURATION = 5000;

    @BindView(R.id.rl_splash)
    RelativeLayout vLayoutSplash;
    @BindView(R.id.iv_background)
    ImageView vBackgroundImage;
    @BindView(R.id.v_background)
    View vBackground;
    @BindView(R.id.iv_logo)
    ImageView vLogo;
    @BindView(R.id.tv_app_version)
    TextView vAppVersion;

    private Handler mHandler;
    /**
     * One Runnable instance is both posted and removed, which lets removeCallbacks in onPause find
     * and cancel it.
     */
    private Runnable mAutoClosing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mAutoClosing = new Runnable() {
            @Override
            public void run() {
                // Removes by a tag equal to the class's simple name, the same tag the
                // bad-connection handler uses.
                removeFragmentByTag(SplashFragment.class.getSimpleName());
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Picasso.get()
                .load(R.drawable.bg_splash)
                .centerCrop()
                .resize(Utils.getScreenWidth(), Utils.getScreenHeight())
                .into(vBackgroundImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The fade starts only once the image is in place, so the overlay never
                        // uncovers an empty ImageView.
                        showBackgroundAnimation();
                    }

                    // On a load failure nothing happens: the overlay stays and the logo is not
                    // animated in.
                    @Override
                    public void onError(Exception e) {

                    }
                });
        if (isTimeToShowSnow()) {
            showSnow();
        }
        if (Utils.isNewYearTime()) {
            vLogo.setImageResource(R.drawable.splash_logo_new_year);
        }
        vAppVersion.setText(Utils.getVersionName(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.e("onResume");
        mHandler.postDelayed(mAutoClosing, SPLASH_DURATION);
    }

    @Override
    public void onPause() {
        LOG.e("onPause");
        // The pending close is cancelled before super.onPause, so the splash is not removed while
        // the fragment is paused or stopped.
        mHandler.removeCallbacks(mAutoClosing);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LOG.e("onDestroy");
        super.onDestroy();
    }

    /**
     * Closes the splash immediately when a bad connection is reported, without waiting for the
     * timer.
     */
    public void onEvent(BadConnectionEvent event) {
        LOG.e("BadConnectionEvent");
        removeFragmentByTag(SplashFragment.class.getSimpleName());
    }

    private void showBackgroundAnimation() {
        // The overlay goes from opaque to transparent linearly over 1000 ms, and onAnimationEnd
        // then sets it GONE so it no longer draws or takes part in layout.
        Animation disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
        disappearAnimation.setDuration(1000);
        disappearAnimation.setInterpolator(new LinearInterpolator());
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vBackground.startAnimation(disappearAnimation);

        // The logo fades in over the same 1000 ms; setAnimation runs it when the now-visible view
        // next draws, in step with the overlay fade.
        Animation appearAnimation = new AlphaAnimation(0.0f, 1.0f);
        appearAnimation.setInterpolator(new LinearInterpolator());
        appearAnimation.setDuration(1000);
        vLogo.setAnimation(appearAnimation);
        vLogo.setVisibility(View.VISIBLE);
    }

    private boolean isTimeToShowSnow() {
        // Calendar.MONTH is zero-based, but it is compared with Calendar's own constants, so the
        // check holds in December, January and February of the device's local calendar.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        return currentMonth == Calendar.DECEMBER
                || currentMonth == Calendar.JANUARY
                || currentMonth == Calendar.FEBRUARY;
    }

    private void showSnow() {
        // Any failure while creating or adding the snow view is reported to Crashlytics, and the
        // splash carries on without snow.
        try {
            SnowView snowView = new SnowView(getContext());
            vLayoutSplash.addView(snowView);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /** The host of a splash that a tap ends (the splash screens of ui.main.splash). */
    public interface OnClickListener {
        void onSplashClick();
    }
}
