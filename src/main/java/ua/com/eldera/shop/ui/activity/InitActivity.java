/*
 * Entry screen that sends the user to content named by an incoming link or by intent extras, or
 * else through a short splash to the home screen. onResume picks the route: a data URI goes to
 * openUri, a "type" extra goes to openBundle, and otherwise a fade animation and seasonal snow
 * lead to openHome. The open helpers ask API_MANAGER for the category or offer and hand the result
 * to ACTIVITY_MEDIATOR in their callbacks. Every route ends by calling finish, either at once or
 * after a 500 ms delay.
 */
package ua.com.eldera.shop.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.ui.widget.SnowView;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

@Deprecated
public class InitActivity extends AppCompatActivity {
    /**
     * Logger built from the runtime class; openUri uses it to log the normalised path.
     */
    Log LOG = new Log(getClass());
    ProgressWheel vProgressWheel;
    TextView vAppVersion;
    View vBackground;
    ImageView vLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws. Together with
        // the fullscreen flag, it removes the title bar and status bar for the splash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_init);
        vAppVersion = (TextView) findViewById(R.id.tv_app_version);
        vProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        vBackground = findViewById(R.id.iv_background);
        vLogo = (ImageView) findViewById(R.id.iv_logo);
        vAppVersion.setText(Utils.getVersionName(this));
        ImageView splash = (ImageView) findViewById(R.id.iv_splash);
        // The splash drawable is resized to the screen size with center-crop, so it is not loaded
        // at its full resolution.
        Picasso.get()
                .load(R.drawable.bg_splash)
                .centerCrop()
                .resize(Utils.getScreenWidth(), Utils.getScreenHeight())
                .into(splash);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Routing runs in onResume, so it runs again each time the activity returns to the
        // foreground. A data URI takes precedence over a "type" extra.
        if (getIntent().getData() != null) {
            openUri();
        } else if (getIntent().getStringExtra("type") != null) {
            openBundle();
        } else {
            showBackgroundAnimation();
            showSnow();
        }
    }

    private void openUri() {
        // Home is shown before parsing, so it is opened even when the path matches nothing or
        // parsing throws.
        App.ACTIVITY_MEDIATOR.showHome(this);
        Uri mUri = getIntent().getData();
        try {
            String path = mUri.getPath();
            // A trailing slash is added because every pattern needs a slash after the id; for
            // example "/tv/c12" becomes "/tv/c12/" and then matches p1.
            if (!path.endsWith("/")) {
                path += "/";
            }
            LOG.e("path " + path);
            int catalogId;
            String filters;
            Pattern p1, p2, p2_1, p3, p3_1, p4, p5, p6;
            Matcher m1, m2, m2_1, m3, m3_1, m4, m5, m6;
            p1 = Pattern.compile("/.*/c([0-9]+)/.*");
            p2 = Pattern.compile("/.*/c[0-9]+/filter/(.*)/.*");
            p2_1 = Pattern.compile("/.*/c[0-9]+/(.*)/.*");
            p3 = Pattern.compile(".*/catalog/([0-9]+)/.*");
            p3_1 = Pattern.compile(".*/catalog/[0-9]+/(.*)/.*");
            p4 = Pattern.compile("/.*/p([0-9]+)/.*");
            p5 = Pattern.compile(".*/offer/([0-9]+)/.*");
            p6 = Pattern.compile(".*/nodal/([0-9]+)/.*");
            m1 = p1.matcher(path);
            m2 = p2.matcher(path);
            m2_1 = p2_1.matcher(path);
            m3 = p3.matcher(path);
            m3_1 = p3_1.matcher(path);
            m4 = p4.matcher(path);
            m5 = p5.matcher(path);
            m6 = p6.matcher(path);
            // Checks run in order, so a path with a c<id> segment is treated as a category even if
            // it also contains /catalog/ or p<id>. For example, "/phones/c45/filter/brand=1/"
            // gives catalogId 45 from m1 and filters "brand=1" from m2.
            if (m1.matches()) {
                filters = null;
                if (m2.matches()) {
                    filters = m2.group(1);
                    FabricManager.getInstance().openByUrl("category filter");
                } else if (m2_1.matches()) {
                    filters = m2_1.group(1);
                    FabricManager.getInstance().openByUrl("category filter");
                } else {
                    FabricManager.getInstance().openByUrl("category");
                }
                // parseInt throws NumberFormatException for an id beyond int range, and the catch
                // below handles it.
                catalogId = Integer.parseInt(m1.group(1));
                openCategory(catalogId, filters);
            } else if (m3.matches()) {
                filters = null;
                if (m3_1.matches()) {
                    filters = m3_1.group(1);
                    FabricManager.getInstance().openByUrl("m category filter");
                } else {
                    FabricManager.getInstance().openByUrl("m category");
                }
                catalogId = Integer.parseInt(m3.group(1));
                openCategory(catalogId, filters);
            } else if (m4.matches()) {
                FabricManager.getInstance().openByUrl("goods");
                openOffer(Integer.parseInt(m4.group(1)));
            } else if (m5.matches()) {
                FabricManager.getInstance().openByUrl("m goods");
                openOffer(Integer.parseInt(m5.group(1)));
            } else if (m6.matches()) {
                FabricManager.getInstance().openByUrl("m portal");
                openPortal(Integer.parseInt(m6.group(1)));
            } else {
                FabricManager.getInstance().openByUrl("home");
                openHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.setString("mUri", new Gson().toJson(mUri));
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        // The activity finishes right after dispatching; openCategory and openOffer complete later
        // in their API callbacks.
        finish();
    }

    private void openBundle() {
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            // Types other than "category" and "offer" start no request, so only home is shown.
            switch (type) {
                case "category":
                    // The "id" extra defaults to 0 when absent, and that 0 is passed on as the id.
                    int categoryId = getIntent().getIntExtra("id", 0);
                    openCategory(categoryId, null);
                    break;
                case "offer":
                    int offerId = getIntent().getIntExtra("id", 0);
                    openOffer(offerId);
            }
        }
        // Home is shown after the request has been started, and for unknown types it is the only
        // screen opened.
        App.ACTIVITY_MEDIATOR.showHome(this);
        finish();
    }

    private void showBackgroundAnimation() {
        // Two 500 ms linear fades are set up. The background goes from opaque to transparent and
        // is then replaced by the progress wheel, while the logo fades in.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vBackground.setVisibility(View.GONE);
                vProgressWheel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        vBackground.startAnimation(animation);
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        vLogo.setAnimation(animation);
        // The end of the logo fade calls openHome, which adds its own 500 ms delay before home is
        // shown.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openHome();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showSnow() {
        try {
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so comparing against the named constants covers
            // December, January and February; for example, month 11 is December.
            if (month == Calendar.DECEMBER
                    || month == Calendar.JANUARY
                    || month == Calendar.FEBRUARY) {
                RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
                SnowView snowFlakeView = new SnowView(this);
                // The snow overlay is attached only when rl_main exists in the layout. Failures
                // are logged and do not stop the splash.
                if (mainLayout != null) {
                    mainLayout.addView(snowFlakeView);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void openHome() {
        // The no-argument Handler uses the calling thread's looper, which is the main thread here,
        // so showHome and finish run on the UI thread after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                App.ACTIVITY_MEDIATOR.showHome(InitActivity.this);
                finish();
            }
        }, 500);
    }

    private void openCategory(final int sectionId, final String filters) {
        App.API_MANAGER.getCategoryById(sectionId, new ua.com.eldera.shop.utils.Callback<GetOffersSectionsResult>() {
            @Override
            public void callback(GetOffersSectionsResult result) {
                // Navigation happens only when the call returned code 0 and a records list;
                // otherwise this callback opens nothing.
                if (result.getCode() == 0 && result.getResult() != null && result.getResult().getRecords() != null) {
                    Category category = new Category();
                    // The category is built locally with only the id, an empty title and, for
                    // non-final ones, the first record's mpath.
                    category.setId(sectionId);
                    category.setTitle("");
                    Bundle args = new Bundle();
                    // UTM parameters are copied from the launching intent, and any that are
                    // missing are stored as null.
                    args.putString("utm_source", getIntent().getStringExtra("utm_source"));
                    args.putString("utm_medium", getIntent().getStringExtra("utm_medium"));
                    args.putString("utm_campaign", getIntent().getStringExtra("utm_campaign"));
                    args.putString("utm_term", getIntent().getStringExtra("utm_term"));
                    args.putString("utm_content", getIntent().getStringExtra("utm_content"));
                    // An empty records list marks the category final, and it opens as a catalog
                    // with the link's filters. Otherwise the category screen opens, and the
                    // filters are not passed on.
                    if (result.getResult().getRecords().isEmpty()) {
                        category.setFinal(true);
                        args.putSerializable(Category.class.getSimpleName(), category);
                        args.putString("applied_filters", filters);
                        App.ACTIVITY_MEDIATOR.showHome(InitActivity.this);
                        App.ACTIVITY_MEDIATOR.showCatalog(InitActivity.this, args);
                        finish();
                    } else {
                        category.setMpath(result.getResult().getRecords().get(0).getMpath());
                        category.setFinal(false);
                        args.putSerializable(Category.class.getSimpleName(), category);
                        App.ACTIVITY_MEDIATOR.showHome(InitActivity.this);
                        App.ACTIVITY_MEDIATOR.showCategory(InitActivity.this, args);
                        finish();
                    }
                }
            }
        });
    }

    private void openOffer(int odderId) {
        // The offer is fetched with a one-element id list, and the first returned record is
        // opened. An error code or an empty result opens nothing.
        App.API_MANAGER.getOffersInfo(new ua.com.eldera.shop.utils.Callback<GetOffersInfoResult>() {
            @Override
            public void callback(GetOffersInfoResult result) {
                if (result.getCode() == 0 && result.getResult() != null &&
                        result.getResult().getRecords() != null && result.getResult().getRecords().size() > 0) {
                    Goods mOffer = result.getResult().getRecords().get(0);
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(InitActivity.this, mOffer);
                }
            }
        }, Collections.singletonList(odderId));
    }

    /**
     * The portal opens directly, with no API request.
     */
    private void openPortal(int sectionId) {
        App.ACTIVITY_MEDIATOR.showPortal(this, sectionId);
    }
}
