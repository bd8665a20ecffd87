/*
 * Provides the shared base for the shop's screens: it inflates a layout, hosts one main fragment
 * of type T, and sets up a toolbar with a search box and a cart badge. Subclasses supply the
 * fragment, the title and the screen-open analytics event, which onCreate calls in a fixed order.
 * While the activity is started it listens on the default EventBus for cart, request-status,
 * retry, connection and deprecated-version events. Request failures swap an ErrorFragment into the
 * container, and retries put the saved main fragment back. The search box waits for a pause in
 * typing before it asks the search manager for results, and it lists saved suggestions for short
 * queries.
 */
package ua.com.eldera.shop.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.net.SocketException;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.result.GetSearchResults;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ConnectionRestoredEvent;
import ua.com.eldera.shop.model.eventbus.RequestStatusEvent;
import ua.com.eldera.shop.model.eventbus.RetryRequestEvent;
import ua.com.eldera.shop.model.eventbus.SearchTextEvent;
import ua.com.eldera.shop.model.eventbus.VersionIsDeprecatedEvent;
import ua.com.eldera.shop.ui.activity.search.SearchActivityNew;
import ua.com.eldera.shop.ui.adapter.SearchAdapterNew;
import ua.com.eldera.shop.ui.adapter.SearchSuggestAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.ErrorFragment;
import ua.com.eldera.shop.ui.interfaces.INoInternetNew;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

/**
 * T is the main fragment type; the activity also serves as the host interface that fragments use
 * to show or hide the loader.
 */
public abstract class BaseActivityNew<T extends BaseFragmentNew> extends AppCompatActivity implements INoInternetNew, BaseFragmentNew.Host {

    /**
     * This is kept so that onRetryRequest can put the same instance back after an ErrorFragment
     * has replaced it.
     */
    protected T mainFragment;
    /**
     * A query must be longer than this to trigger a live search, so with the value 2 a query needs
     * at least 3 characters.
     */
    private final int SEARCH_TEXT_MIN_COUNT = 2;
    /**
     * A query must be shorter than this to trigger a live search; at 100 characters or more,
     * suggestions are shown instead.
     */
    private final int SEARCH_TEXT_MAX_COUNT = 100;
    /**
     * This is the pause, in milliseconds, that must follow the last keystroke before the live
     * search request is sent.
     */
    private final int SEARCH_REQUEST_DELAY = 700;

    @BindView(R.id.toolbar)
    Toolbar vToolbar;
    /**
     * The fields marked Nullable may be missing from a layout returned by an overriding
     * getLayoutResId, so each use checks for null first.
     */
    @Nullable
    @BindView(R.id.fragment_container)
    protected FrameLayout fragmentContainer;
    @Nullable
    @BindView(R.id.loader)
    RelativeLayout vLoaderLayout;
    @Nullable
    @BindView(R.id.tv_loader_text)
    TextView vLoaderText;
    @Nullable
    @BindView(R.id.loader_toolbar)
    FrameLayout vLoaderToolbar;

    /**
     * The logger is built from the runtime class, so log lines carry the concrete subclass name.
     */
    protected Log LOG = new Log(getClass());
    /**
     * Live search skips a query equal to this value, ignoring case, and SearchActivityNew refills
     * the box with it when search opens.
     */
    public String mLastSearchText;
    private MenuItem mSearchItem;
    private MenuItem mBasketItem;
    private TextView mToolbarBasketBadge;
    private AutoCompleteTextView mQueryTextView;
    private boolean mShowSearch = true;
    private boolean mShowBasket = true;

    /**
     * Subclasses may override this to use a different layout; the toolbar id must still be present
     * because it is bound without Nullable.
     */
    protected int getLayoutResId() {
        return R.layout.activity_base_new;
    }

    protected abstract T createFragment();

    protected abstract String getToolbarTitle();

    protected abstract void sendOpenScreenEvent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tag manager is initialised before anything else so that the screen-open event at the
        // end of onCreate has an open container to send to.
        if (!App.getInstance().getTagManager().isContainerOpen()) {
            App.getInstance().getTagManager().init();
        }
        super.onCreate(savedInstanceState);
        LOG.i("onCreate activity: " + this.getClass().getSimpleName());

        // The layout must be set before ButterKnife binds views, and the binding must happen
        // before replaceFragment and initToolbar read the bound fields.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);

        if (Fabric.isInitialized()) {
            Crashlytics.setString("activity", this.getClass().getSimpleName());
        }

        // createFragment may return null; the activity then hosts no main fragment, and a retry
        // has nothing to restore.
        mainFragment = createFragment();
        if (mainFragment != null) {
            replaceFragment(mainFragment);
        }

        initToolbar();

        sendOpenScreenEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is set again on every resume, so a subclass whose getToolbarTitle changes gets
        // the new text when the user returns.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getToolbarTitle());
        }

        // The cart may have changed on another screen. The badge is null until the options menu
        // exists, which is why onCreateOptionsMenu refreshes it again.
        refreshToolbarBasketBadge();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are delivered only between onStart and onStop, so a stopped activity never swaps
        // fragments or shows the update dialog.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void initToolbar() {
        setSupportActionBar(vToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        try {
            // Reflection reaches Toolbar's private title view so that taps on the title call
            // onTitleClick. If the field is missing or empty, the exception is logged and the
            // title gets no listener.
            Field titleField = Toolbar.class.getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(vToolbar);
            barTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleClick();
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * This does nothing by default; subclasses override it to react to taps on the toolbar title.
     */
    protected void onTitleClick() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_toolbar, menu);
        mSearchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        searchView.setQueryHint(getResources().getString(R.string.find_hint));
        // Raising the maximum width lets the expanded search box stretch across most of the
        // toolbar.
        searchView.setMaxWidth(1000);

        mQueryTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the search screen refills the box with the previous query when it opens;
                // other screens start empty.
                if (BaseActivityNew.this instanceof SearchActivityNew) {
                    searchView.setQuery(mLastSearchText, false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // searchQuery is read by the runnable when it runs, so a delayed request always uses
            // the latest trimmed text rather than the text from when it was posted.
            String searchQuery;
            Handler handler = new Handler();
            private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    App.getInstance().getSearchManager().getSearchResults(searchQuery, 0, 15, new ua.com.eldera.shop.utils.Callback<GetSearchResults>() {
                        @Override
                        public void callback(GetSearchResults result) {
                            if (result.getResult() != null && result.getResult().getRecords() != null) {
                                // A submit clears searchQuery. A response that arrives after that
                                // sees length 0 and does not pop up the dropdown over the
                                // collapsed search.
                                if (searchQuery.length() > 0) {
                                    mQueryTextView.setAdapter(new SearchAdapterNew(BaseActivityNew.this, result.getResult().getRecords()));
                                    mQueryTextView.showDropDown();
                                }
                            }
                        }
                    });
                }
            };

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = "";

                if (Fabric.isInitialized()) {
                    Answers.getInstance().logSearch(new SearchEvent().putQuery(query));
                }
                FirebaseManager.getInstance().eventSearch(query);
                // On the search screen the new query goes out as an event so the current screen
                // reloads; any other screen opens the search screen with the query.
                if (BaseActivityNew.this instanceof SearchActivityNew) {
                    EventBus.getDefault().post(new SearchTextEvent(query));
                } else {
                    App.ACTIVITY_MEDIATOR.showSearch(BaseActivityNew.this, query);
                }

                MenuItemCompat.collapseActionView(mSearchItem);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText.trim();

                // Each qualifying change cancels the pending request and posts a new one, so only
                // the last keystroke in a burst reaches the server. For example, typing "ab" shows
                // suggestions, while "abc" schedules a search 700 ms later.
                if (searchQuery.length() > SEARCH_TEXT_MIN_COUNT && searchQuery.length() < SEARCH_TEXT_MAX_COUNT && !searchQuery.equalsIgnoreCase(mLastSearchText)) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, SEARCH_REQUEST_DELAY);
                } else {
                    // A short, overlong or repeated query cancels any pending request and falls
                    // back to the search manager's saved suggestion list.
                    handler.removeCallbacks(runnable);
                    mQueryTextView.setAdapter(new SearchSuggestAdapter(App.getInstance().getSearchManager().getSearchList()));
                }
                return true;
            }
        });

        // The visibility flags are applied only here, so showSearch and showBasket must be called
        // before the menu is created, or the menu must be rebuilt.
        mSearchItem.setVisible(mShowSearch);

        //Hack for searchView
        mQueryTextView.setSingleLine(true);

        try {
            // Reflection sets the private cursor drawable field on the search field; any failure
            // is logged and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(mQueryTextView, R.drawable.cursor); //Sets a custom cursor drawable on the search field
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // A threshold of 1 lets the dropdown filter and show from the first typed character.
        mQueryTextView.setThreshold(1);
        mQueryTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);

                // A String item comes from the suggestion adapter and runs a full search. A Goods
                // item comes from live results and opens that product directly.
                if (obj instanceof String) {
                    if (Fabric.isInitialized()) {
                        Answers.getInstance().logSearch(new SearchEvent().putQuery((String) obj));
                    }
                    FirebaseManager.getInstance().eventSearch((String) obj);
                    App.ACTIVITY_MEDIATOR.showSearch(BaseActivityNew.this, (String) obj);
                    // The event is posted as well as opening the search screen, so a search screen
                    // that is already showing also receives the query.
                    EventBus.getDefault().post(new SearchTextEvent((String) obj));
                    MenuItemCompat.collapseActionView(mSearchItem);
                } else if (obj instanceof Goods) {
                    if (Fabric.isInitialized()) {
                        // For a product pick, the analytics events record the text typed in the
                        // box, not the product.
                        Answers.getInstance().logSearch(new SearchEvent().putQuery(searchView.getQuery().toString()));
                    }
                    FirebaseManager.getInstance().eventSearch(searchView.getQuery().toString());
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(BaseActivityNew.this, (Goods) obj);
                }

            }
        });

        mBasketItem = menu.findItem(R.id.action_basket);
        View view = MenuItemCompat.getActionView(mBasketItem);
        mToolbarBasketBadge = (TextView) view.findViewById(R.id.tv_toolbar_basket_badge);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getTagManager().sendEventCartOpen("head");

                App.ACTIVITY_MEDIATOR.showBasketActivity(BaseActivityNew.this);
            }
        });
        // This is the first refresh that can succeed, because the badge view only exists once the
        // menu has been inflated.
        refreshToolbarBasketBadge();

        mBasketItem.setVisible(mShowBasket);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // This calls the base class's back handling directly, so any onBackPressed
                // override in a subclass is skipped for the Up button.
                super.onBackPressed();
                break;
            case R.id.action_search:
                // Tapping the search item shows whichever adapter is currently set, either the
                // suggestions or the last results.
                mQueryTextView.showDropDown();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * The badge shows the cart size when it is positive and is hidden at zero. Before the menu
     * exists it does nothing.
     */
    protected void refreshToolbarBasketBadge() {
        if (mToolbarBasketBadge != null) {
            if (App.getInstance().getGoodsManager().getCartSize() > 0) {
                mToolbarBasketBadge.setVisibility(View.VISIBLE);
                mToolbarBasketBadge.setText(String.valueOf(App.getInstance().getGoodsManager().getCartSize()));
            } else {
                mToolbarBasketBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * EventBus finds these handlers by the method name onEvent and calls the one whose parameter
     * type matches the posted event.
     */
    public void onEvent(CartRefreshEvent event) {
        refreshToolbarBasketBadge();
    }

    public void onEvent(RequestStatusEvent event) {
        LOG.e("RequestStatusEvent");
        // A SocketException is treated as lost connectivity; every other failure counts as a
        // failed request, and each case gets its own error fragment.
        if (event.getException() instanceof SocketException) {
            onInternetConnectionFailure();
        } else {
            onRequestFailure();
        }
    }

    public void onEvent(RetryRequestEvent event) {
        LOG.e("RequestRetryEvent");
        onRetryRequest();
    }

    public void onEvent(ConnectionRestoredEvent event) {
        LOG.e("ConnectionRestoredEvent");
        onRetryRequest();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is its button, which opens the Play
     * Market listing.
     */
    public void onEvent(VersionIsDeprecatedEvent event) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.update_app_message)
                .setPositiveButton(R.string.update_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.openPlayMarket(BaseActivityNew.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /*
     *    INoInternetNew implementation
     */
    @Override
    public void onInternetConnectionFailure() {
        LOG.e("onInternetConnectionFailure");
        // The loader is hidden first so that it does not cover the error fragment.
        showLoader(false);
        replaceFragment(ErrorFragment.newInstance(0));
    }

    @Override
    public void onRequestFailure() {
        LOG.e("onRequestFailure");
        showLoader(false);
        replaceFragment(ErrorFragment.newInstance(1));
    }

    @Override
    public void onRetryRequest() {
        // This reuses the same main fragment instance. If createFragment returned null,
        // replaceFragment ignores the call and the error fragment stays.
        replaceFragment(mainFragment);
    }

    /*
     *    BaseFragmentNew.Host implementation
     */

    protected void replaceFragment(Fragment fragment) {
        // This does nothing when the layout has no fragment container or the fragment is null. The
        // commit is asynchronous, so the swap happens on a later pass of the main thread.
        if (fragmentContainer != null && fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(fragmentContainer.getId(), fragment)
                    .commit();
        }
    }

    @Override
    public void showLoader(String text) {
        if (vLoaderText != null) {
            vLoaderText.setText(text);
        }
        showLoader(true);
    }

    @Override
    public void showLoader(boolean show) {
        if (vLoaderLayout != null) {
            vLoaderLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (vLoaderToolbar != null) {
            vLoaderToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The keyboard is hidden only when the loader is shown, so typing is not left open behind
        // the overlay.
        if (show) {
            hideKeyboard();
        }
    }

    protected void hideKeyboard() {
        // The keyboard is attached to the focused view, so nothing is done when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            Utils.hideKeyboard(this, view);
        }
    }

    /**
     * This only stores the flag for the next onCreateOptionsMenu call; it does not change a menu
     * that is already shown.
     */
    public void showSearch(boolean show) {
        mShowSearch = show;
    }

    public void showBasket(boolean show) {
        mShowBasket = show;
    }

}
