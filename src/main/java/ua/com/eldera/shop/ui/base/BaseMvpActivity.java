/*
 * Base activity for the shop screens. It sets the content view, binds views, sets up the toolbar
 * and hosts one main fragment under the tag "mainFragment", which it reuses after recreation or
 * else gets from the subclass. The toolbar menu offers search with delayed server suggestions and
 * a cart icon with a count badge. The activity serves as the fragment callback for titles, the
 * loading overlay and adding or removing fragments. While started it takes EventBus events: error
 * events put error fragments over the content, and retry or restored-connection events remove them
 * and make the main fragment repeat its request.
 */
package ua.com.eldera.shop.ui.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Calendar;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.result.GetSearchResults;
import ua.com.eldera.shop.model.eventbus.BadConnectionEvent;
import ua.com.eldera.shop.model.eventbus.BadRequestEvent;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ConnectionRestoredEvent;
import ua.com.eldera.shop.model.eventbus.RetryRequestEvent;
import ua.com.eldera.shop.model.eventbus.SearchTextEvent;
import ua.com.eldera.shop.model.eventbus.VersionIsDeprecatedEvent;
import ua.com.eldera.shop.ui.BadConnectionFragment;
import ua.com.eldera.shop.ui.BadRequestFragment;
import ua.com.eldera.shop.ui.BadServerFragment;
import ua.com.eldera.shop.ui.adapter.SearchAdapter;
import ua.com.eldera.shop.ui.adapter.SearchSuggestAdapter;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

/**
 * T is bounded by BaseMvpFragment so that onRetryRequest can be forwarded to the main fragment.
 */
public abstract class BaseMvpActivity<T extends BaseMvpFragment> extends AppCompatActivity implements BaseMvpFragment.Callback {
    /**
     * getClass() returns the runtime subclass, so each screen logs under its own class.
     */
    protected Log LOG = new Log(getClass());
    @BindView(R.id.toolbar) Toolbar vToolbar;
    @BindView(R.id.fragment_container) FrameLayout vFragmentContainer;
    /**
     * These three views are optional, because a subclass layout may omit the loader; showLoading
     * checks each for null.
     */
    @Nullable @BindView(R.id.loader) RelativeLayout vLoaderLayout;
    @Nullable @BindView(R.id.tv_loader_text) TextView vLoaderText;
    @Nullable @BindView(R.id.loader_toolbar) FrameLayout vLoaderToolbar;

    /**
     * Set only when the options menu is built, so updateToolbarCartBadge does nothing before that.
     */
    private TextView vToolbarCartBadge;

    protected T mMainFragment;

    private AutoCompleteTextView vQueryTextView;
    /**
     * Typed text that equals this value, ignoring case, requests no suggestions.
     */
    public String mLastSearchText;
    private MenuItem mSearchItem;
    private MenuItem mCartItem;

    /**
     * Read only in onCreateOptionsMenu, so the setters below affect the menu the next time it is
     * built.
     */
    private boolean mSearchIconVisibility = true;
    private boolean mCartIconVisibility = true;

    /**
     * Shared with the query listener so onDestroy can drop a pending suggestion request.
     */
    private final Handler mSearchHandler = new Handler();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        // Binding must follow setContentView, and initToolbar needs the bound toolbar.
        ButterKnife.bind(this);
        FabricManager.getInstance().logAction(getClass().getSimpleName());
        initToolbar();

        // After recreation the fragment manager restores the fragment under this tag, so reusing
        // it avoids stacking a second copy in the container.
        mMainFragment = (T) getSupportFragmentManager().findFragmentByTag("mainFragment");
        LOG.e("mMainFragment is null " + (mMainFragment == null));
        if (mMainFragment == null) {
            mMainFragment = createMainFragment();

            addFragment(mMainFragment, "mainFragment");
        }
    }

    @Override protected void onResume() {
        super.onResume();
        updateToolbarCartBadge();
    }

    @Override protected void onStart() {
        super.onStart();
        // Every onEvent method here and in subclasses receives events only between onStart and
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override protected void onDestroy() {
        // Removes any delayed suggestion runnable so that no search request starts after
        // destruction.
        mSearchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected int getLayoutResId() {
        return R.layout.activity_base;
    }

    public void initToolbar() {
        setSupportActionBar(vToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // the toolbar does not expose its title view, so it is reached through reflection
        try {
            Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView barTitleView = (TextView) f.get(vToolbar);
            barTitleView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    onTitleClick();
                }
            });
        } catch (Exception ex) {
            // If reflection fails, the error is only logged, and title clicks do nothing.
            Crashlytics.logException(ex);
        }
    }

    /**
     * Hook for title clicks; empty by default.
     */
    protected void onTitleClick() {

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_toolbar, menu);

        mSearchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        searchView.setQueryHint(getResources().getString(R.string.find_hint));
        searchView.setMaxWidth(1000);

        // The SearchView's inner text field is an AutoCompleteTextView, which lets suggestions be
        // shown through its adapter and dropdown.
        vQueryTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            String searchQuery;

            Handler handler = mSearchHandler;


            // searchQuery is read when the runnable runs, not when it is posted, so the latest
            // text is sent. A result that arrives after the text changed or submit cleared
            // searchQuery is ignored by the query check.
            private Runnable runnable = new Runnable() {
                @Override public void run() {
                    final String sentQuery = searchQuery;
                    App.getInstance().getSearchManager().getSearchResults(sentQuery, 0, 15, new ua.com.eldera.shop.utils.Callback<GetSearchResults>() {
                        @Override public void callback(GetSearchResults result) {
                            if (result.getResult() != null && result.getResult().getRecords() != null && sentQuery.equals(searchQuery)) {
                                vQueryTextView.setAdapter(new SearchAdapter(BaseMvpActivity.this, result.getResult().getRecords()));
                                vQueryTextView.showDropDown();
                            }
                        }
                    });
                }
            };

            @Override public boolean onQueryTextSubmit(String query) {
                // Clearing searchQuery makes any suggestion result still in flight fail the
                // equality check, so no dropdown opens over the search screen.
                searchQuery = "";
                FabricManager.getInstance().logSearch(query);
                FirebaseManager.getInstance().eventSearch(query);
                App.ACTIVITY_MEDIATOR.showSearch(BaseMvpActivity.this, query);
                MenuItemCompat.collapseActionView(mSearchItem);
                return true;
            }

            // suggestions are requested with a delay so that fast typing does not trigger a request per key
            @Override public boolean onQueryTextChange(String newText) {
                searchQuery = newText.trim();
                // Example: "ab" (length 2) sends nothing and shows the stored search list, while
                // "abc" is sent after 700 ms; each keystroke within that time cancels and reposts,
                // so only the last text is sent.
                if (searchQuery.length() > 2 && searchQuery.length() < 100 && !searchQuery.equalsIgnoreCase(mLastSearchText)) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 700);
                } else {
                    handler.removeCallbacks(runnable);
                    vQueryTextView.setAdapter(new SearchSuggestAdapter(App.getInstance().getSearchManager().getSearchList()));
                }
                return true;
            }
        });

        mSearchItem.setVisible(mSearchIconVisibility);
        vQueryTextView.setSingleLine(true);
        try {
            // Same fallback as the title view: on failure the default cursor stays and the error
            // is logged.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(vQueryTextView, R.drawable.cursor);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // A threshold of 1 lets the dropdown open after a single character.
        vQueryTextView.setThreshold(1);
        vQueryTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are Strings from the stored search list or Goods from server results. A
                // String opens the search screen and posts SearchTextEvent; a Goods opens its
                // product screen; any other type is ignored.
                Object o = parent.getAdapter().getItem(position);
                if (o instanceof String) {
                    FabricManager.getInstance().logSearch((String) o);
                    FirebaseManager.getInstance().eventSearch((String) o);
                    App.ACTIVITY_MEDIATOR.showSearch(BaseMvpActivity.this, (String) o);
                    EventBus.getDefault().post(new SearchTextEvent((String) o));
                    MenuItemCompat.collapseActionView(mSearchItem);
                } else if (o instanceof Goods) {
                    FabricManager.getInstance().logSearch(searchView.getQuery().toString());
                    FirebaseManager.getInstance().eventSearch(searchView.getQuery().toString());
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(BaseMvpActivity.this, (Goods) o);
                }
            }
        });


        mCartItem = menu.findItem(R.id.action_basket);
        // The cart item uses a custom action view, so its click is handled by a listener on that
        // view rather than in onOptionsItemSelected.
        View view = MenuItemCompat.getActionView(mCartItem);

        vToolbarCartBadge = (TextView) view.findViewById(R.id.tv_toolbar_basket_badge);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                GtmManager.getInstance().sendEventCartOpen("head");
                App.ACTIVITY_MEDIATOR.showCartActivity(BaseMvpActivity.this);
            }
        });
        // onResume may run before the menu exists, so the badge is also filled in here once the
        // view is found.
        updateToolbarCartBadge();
        mCartItem.setVisible(mCartIconVisibility);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the platform back directly, which skips the logging in this class's
                // onBackPressed; BaseMenuMvpActivity handles home itself instead.
                super.onBackPressed();
                break;

            case R.id.action_search:
                vQueryTextView.showDropDown();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void updateToolbarCartBadge() {
        if (vToolbarCartBadge != null) {
            // Example: a cart size of 3 shows "3", while 0 hides the badge.
            if (App.getInstance().getGoodsManager().getCartSize() > 0) {
                vToolbarCartBadge.setVisibility(View.VISIBLE);
                vToolbarCartBadge.setText(String.valueOf(App.getInstance().getGoodsManager().getCartSize()));
            } else {
                vToolbarCartBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override public void setTitle(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    @Override public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override public void showLoading(int resId) {
        // The loader text is set only if the layout has it; then the call works like
        // showLoading(true).
        if (vLoaderText != null) {
            vLoaderText.setText(resId);
        }
        showLoading(true);
    }


    @Override public void showLoading(boolean visible) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The status bar takes the loader color while loading and turns transparent when
            // hidden; this needs API 21.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, visible ? R.color.bg_loader : android.R.color.transparent));
        }
        if (vLoaderLayout != null) {
            vLoaderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (vLoaderToolbar != null) {
            vLoaderToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Hiding the keyboard keeps it from covering the loader.
        if (visible) Utils.hideKeyboard(this);
    }


    @Override public void onBackPressed() {
        super.onBackPressed();
        FabricManager.getInstance().logActionDescription("back");
    }

    @Override public void addFragment(Fragment fragment) {
        // The tag defaults to the class's simple name, so two fragments of one class share a tag,
        // and removeFragmentByTag removes the first one found.
        addFragment(fragment, fragment.getClass().getSimpleName());
    }

    public void addFragment(Fragment fragment, String tag) {
        LOG.e("addFragment " + tag);
        // commit runs asynchronously, so findFragmentByTag called right afterwards may not see
        // this fragment yet.
        getSupportFragmentManager().beginTransaction()
                .add(vFragmentContainer.getId(), fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @Override public void removeFragmentByTag(String tag) {
        LOG.e("removeFragmentByTag " + tag);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit();
        }
    }

    public void onEvent(CartRefreshEvent event) {
        updateToolbarCartBadge();
    }

    public void onEvent(BadConnectionEvent event) {
        LOG.e("## BadConnectionEvent");
        showLoading(false);
        // Running pending commits first lets the tag check see a fragment added by an earlier
        // event, so repeated events leave one badConnection fragment.
        getSupportFragmentManager().executePendingTransactions();
        if (getSupportFragmentManager().findFragmentByTag("badConnection") == null) {
            addFragment(new BadConnectionFragment(), "badConnection");
        }

        Calendar c = Calendar.getInstance();
        // Inside one fixed calendar window, a fragment tagged badServer is also added;
        // onRetryRequest removes it along with the others.
        if (c.get(Calendar.MONTH) == Calendar.JANUARY && c.get(Calendar.YEAR) == 2017 &&
                (c.get(Calendar.DAY_OF_MONTH) == 6 && c.get(Calendar.HOUR_OF_DAY) >= 21 || c.get(Calendar.DAY_OF_MONTH) == 7 && c.get(Calendar.HOUR_OF_DAY) < 12)) {
            addFragment(new BadServerFragment(), "badServer");
        }
    }

    public void onEvent(BadRequestEvent event) {
        LOG.e("## BadRequestEvent");
        showLoading(false);
        // Nothing checks the tag here, so each event adds another BadRequestFragment.
        addFragment(new BadRequestFragment(), "badRequest");
    }

    public void onEvent(ConnectionRestoredEvent event) {
        LOG.e("## ConnectionRestoredEvent");
        onRetryRequest();
    }

    public void onEvent(RetryRequestEvent event) {
        LOG.e("## RequestRetryEvent");
        onRetryRequest();
    }

    /**
     * Tags with no fragment are skipped. mMainFragment is set in onCreate, so this must not run
     * before onCreate.
     */
    public void onRetryRequest() {
        removeFragmentByTag("badConnection");
        removeFragmentByTag("badRequest");
        removeFragmentByTag("badServer");
        mMainFragment.onRetryRequest();
    }

    public void onEvent(VersionIsDeprecatedEvent event) {
        // The dialog cannot be cancelled, so its only button, which goes to the app's update page,
        // is the one way out.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.update_app_message)
                .setPositiveButton(R.string.update_app, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Utils.openPlayMarket(BaseMvpActivity.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * These setters take effect only when the options menu is next created.
     */
    public void setSearchIconVisible(boolean visible) {
        mSearchIconVisibility = visible;
    }

    public void setCartIconVisible(boolean visible) {
        mCartIconVisibility = visible;
    }

    /**
     * Called only when no fragment tagged "mainFragment" exists, on first creation or when none
     * was restored.
     */
    protected abstract T createMainFragment();

}
