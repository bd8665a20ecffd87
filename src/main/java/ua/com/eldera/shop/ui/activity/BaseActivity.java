/*
 * Supplies the shared screen frame for shop activities. It inflates a layout, binds the toolbar
 * and loader views, places a main fragment made by the subclass into the container, and builds a
 * toolbar menu with a product search field and a cart button. Text typed into search is debounced
 * and sent to the search manager, and the results fill the dropdown. While started, the activity
 * listens on the default EventBus: request failures swap in an error fragment, and retry or
 * reconnect events put the main fragment back.
 */
package ua.com.eldera.shop.ui.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import java.net.SocketException;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.GetSearchResults;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ConnectionRestoredEvent;
import ua.com.eldera.shop.model.eventbus.RequestStatusEvent;
import ua.com.eldera.shop.model.eventbus.RetryRequestEvent;
import ua.com.eldera.shop.model.eventbus.SearchTextEvent;
import ua.com.eldera.shop.model.eventbus.VersionIsDeprecatedEvent;
import ua.com.eldera.shop.ui.activity.search.SearchActivity;
import ua.com.eldera.shop.ui.adapter.SearchAdapter;
import ua.com.eldera.shop.ui.adapter.SearchSuggestAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.ErrorFragment;
import ua.com.eldera.shop.ui.interfaces.NoInternetListener;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

/**
 * The base activity for all activities.
 *
 * @param <T> class that extends {@link BaseFragmentNew}
 */
public abstract class BaseActivity<T extends BaseFragmentNew> extends AppCompatActivity implements NoInternetListener, BaseFragmentNew.Host {
    /**
     * Typed text equal to this, ignoring case, does not trigger a suggestion request. Inside
     * SearchActivity this value is also put back into the field when the search view opens.
     */
    public String mLastSearchText;
    @BindView(R.id.toolbar)
    Toolbar vToolbar;
    /**
     * These views are nullable because the layout from getLayoutResId may leave them out. Every
     * use of them checks for null first.
     */
    @Nullable
    @BindView(R.id.loader_toolbar)
    FrameLayout vLoaderToolbar;
    @Nullable
    @BindView(R.id.tv_loader_text)
    TextView vLoaderText;
    /**
     * If the layout has no such container, replaceFragment does nothing, and neither the main
     * fragment nor the error fragments are ever shown.
     */
    @Nullable
    @BindView(R.id.fragment_container)
    protected FrameLayout fragmentContainer;
    @Nullable
    @BindView(R.id.loader)
    RelativeLayout vLoaderLayout;
    protected MenuItem mSearchItem;
    /**
     * Kept from onCreate so that onRetryRequest can put the same instance back after an error
     * fragment replaced it.
     */
    protected T mainFragment;
    protected Log LOG = new Log(getClass());
    private AutoCompleteTextView mQueryTextView;
    private MenuItem mBasketItem;
    private TextView mToolbarBasketBadge;
    /**
     * Typed text must be longer than this value, so at least two characters, before a suggestion
     * request is scheduled.
     */
    private final int SEARCH_TEXT_MIN_COUNT = 1;
    /**
     * Text of 100 characters or more is never sent for suggestions.
     */
    private final int SEARCH_TEXT_MAX_COUNT = 100;
    /**
     * Milliseconds of pause in typing before the request runs. Each keystroke that passes the
     * length checks restarts the wait.
     */
    private final int SEARCH_REQUEST_DELAY = 500;
    /**
     * Both flags are read only while the options menu is built. A change through showSearch or
     * showBasket therefore shows up the next time the menu is created.
     */
    private boolean mShowSearch = true;
    private boolean mShowBasket = true;

    /**
     * The layout resource for child activity.
     *
     * @return The activity's resource id.
     */
    protected int getLayoutResId() {
        // Subclasses may return another layout, but it must still contain a view with the toolbar
        // id, because that binding is required.
        return R.layout.activity_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.i("onCreate activity: " + this.getClass().getSimpleName());

        // The content must be set before ButterKnife.bind so the fields can find their views.
        // Binding must in turn come before replaceFragment, which needs fragmentContainer.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        FabricManager.getInstance().logAction(getClass().getSimpleName());
        // create main fragment
        mainFragment = createFragment();
        replaceFragment(mainFragment);

        initToolbar();
        sendOpenScreenEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSupportActionBar() != null) {
            // The title is set again on every resume so it follows getToolbarTitle. The badge is
            // refreshed because the cart may have changed while the activity was in the
            // background.
            getSupportActionBar().setTitle(getToolbarTitle());
        }
        refreshToolbarBasketBadge();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means the onEvent handlers below run only
        // between start and stop. Events posted while the activity is stopped are not delivered to
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Creates main activity fragment.
     *
     * @return The fragment.
     */
    protected abstract T createFragment();

    /**
     * Returns the activity's toolbar title.
     *
     * @return The title.
     */
    protected abstract String getToolbarTitle();

    /**
     * Sends an event when the activity is open.
     */
    protected abstract void sendOpenScreenEvent();

    public void initToolbar() {
        setSupportActionBar(vToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        try {
            // Toolbar keeps its title TextView in a private field, so the field is read by
            // reflection to make the title clickable. If the field does not exist, or the title
            // view is still null, the exception is logged to Crashlytics and the title stays
            // unclickable.
            Field titleField = Toolbar.class.getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            final TextView barTitleView = (TextView) titleField.get(vToolbar);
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
     * Called when the toolbar title is tapped. It does nothing here, and subclasses override it to
     * react.
     */
    protected void onTitleClick() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_toolbar, menu);
        final MenuItem search = menu.findItem(R.id.action_search);
        mSearchItem = search;
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);

        searchView.setQueryHint(getResources().getString(R.string.find_hint));
        // The maximum width is in pixels, so 1000 lets the expanded field fill most of the
        // toolbar.
        searchView.setMaxWidth(1000);

        // The SearchView's inner text field is treated as an AutoCompleteTextView, so the activity
        // can attach its own adapters and open its dropdown.
        mQueryTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous query is restored only inside SearchActivity, when the search icon
                // is tapped.
                if (BaseActivity.this instanceof SearchActivity) {
                    searchView.setQuery(mLastSearchText, false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Holds the latest trimmed query and is shared with the delayed runnable. The runnable
            // reads the value when it fires, not when it was posted.
            String searchQuery;
            // The Handler is created on the thread that builds the menu. Reusing one runnable lets
            // removeCallbacks cancel any earlier wait that is still pending.
            Handler handler = new Handler();
            private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Asks for 15 results starting at offset 0.
                    App.getInstance().getSearchManager().getSearchResults(searchQuery, 0, 15, new ua.com.eldera.shop.utils.Callback<GetSearchResults>() {
                        @Override
                        public void callback(GetSearchResults result) {
                            // The result is dropped when it or its records are null. It is also
                            // dropped when a submit has emptied searchQuery in the meantime, so a
                            // late response cannot reopen the dropdown.
                            if (result.getResult() != null && ((BaseListResult) result.getResult()).getRecords() != null && searchQuery.length() > 0) {
                                mQueryTextView.setAdapter(new SearchAdapter(BaseActivity.this, ((BaseListResult) result.getResult()).getRecords()));
                                mQueryTextView.showDropDown();
                            }
                        }
                    });
                }
            };

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Emptying the query makes the callback above ignore any suggestion response still
                // on its way.
                searchQuery = "";
                FabricManager.getInstance().logSearch(query);
                FirebaseManager.getInstance().eventSearch(query);
                // Inside SearchActivity the query reaches the open search screen as an event. In
                // any other activity a search screen is started instead.
                if (BaseActivity.this instanceof SearchActivity) {
                    EventBus.getDefault().post(new SearchTextEvent(query));
                } else {
                    App.ACTIVITY_MEDIATOR.showSearch(BaseActivity.this, query);
                }
                // Collapsing the action view closes the field and its dropdown once the search is
                // under way.
                MenuItemCompat.collapseActionView(mSearchItem);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText.trim();
                // For example, "ab" passes the checks, while "a", or text equal to mLastSearchText
                // ignoring case, goes to the else branch. Text that passes cancels any waiting
                // request and schedules a new one 500 ms later, so typing "pho" quickly sends a
                // single request for "pho".
                if (searchQuery.length() > SEARCH_TEXT_MIN_COUNT && searchQuery.length() < SEARCH_TEXT_MAX_COUNT && !searchQuery.equalsIgnoreCase(mLastSearchText)) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, SEARCH_REQUEST_DELAY);

                } else {
                    handler.removeCallbacks(runnable);
                    // The pending request is cancelled, and the dropdown source becomes the list
                    // from the search manager's getSearchList.
                    mQueryTextView.setAdapter(new SearchSuggestAdapter(App.getInstance().getSearchManager().getSearchList()));
                }

                return true;
            }
        });

        search.setVisible(mShowSearch);

        mQueryTextView.setSingleLine(true);
        try {
            // Sets TextView's private cursor drawable to R.drawable.cursor through reflection. On
            // any failure the exception is logged and the default cursor stays.
            java.lang.reflect.Field cursor = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursor.setAccessible(true);
            cursor.set(mQueryTextView, R.drawable.cursor);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // A threshold of 1 lets the dropdown open from the first typed character.
        mQueryTextView.setThreshold(1);
        mQueryTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dropdown items are either strings from the suggestion list or Goods from search
                // results. A string logs the search, starts a search screen and posts
                // SearchTextEvent. A Goods item logs the typed query and opens that product. Items
                // of any other type are ignored.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof String) {
                    FabricManager.getInstance().logSearch((String) obj);
                    FirebaseManager.getInstance().eventSearch((String) obj);
                    App.ACTIVITY_MEDIATOR.showSearch(BaseActivity.this, (String) obj);
                    EventBus.getDefault().post(new SearchTextEvent((String) obj));
                    MenuItemCompat.collapseActionView(mSearchItem);
                } else if (obj instanceof Goods) {
                    FabricManager.getInstance().logSearch(searchView.getQuery().toString());
                    FirebaseManager.getInstance().eventSearch(searchView.getQuery().toString());
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(BaseActivity.this, (Goods) obj);
                }
            }
        });

        mBasketItem = menu.findItem(R.id.action_basket);
        View view = MenuItemCompat.getActionView(mBasketItem);
        // The badge sits inside the cart item's own action view. Clicks are therefore set on that
        // view and never reach onOptionsItemSelected.
        mToolbarBasketBadge = (TextView) view.findViewById(R.id.tv_toolbar_basket_badge);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtmManager.getInstance().sendEventCartOpen("head");
                App.ACTIVITY_MEDIATOR.showCartActivity(BaseActivity.this);
            }
        });
        // The badge is refreshed here as well, because onResume can run before the menu exists,
        // while the badge is still null.
        refreshToolbarBasketBadge();

        mBasketItem.setVisible(mShowBasket);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow calls super.onBackPressed directly, so the "back" logging
                // in this class's onBackPressed does not run for it.
                super.onBackPressed();
                break;
            case R.id.action_search:
                // Reopens the dropdown with whichever adapter is attached at that moment.
                mQueryTextView.showDropDown();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Updates cart size on the toolbar button.
     */
    protected void refreshToolbarBasketBadge() {
        // The badge is null until the menu is created. A positive cart size shows the count, for
        // example 3 shows "3", and a size of zero hides the badge.
        if (mToolbarBasketBadge != null) {
            if (App.getInstance().getGoodsManager().getCartSize() > 0) {
                mToolbarBasketBadge.setVisibility(View.VISIBLE);
                mToolbarBasketBadge.setText(String.valueOf(App.getInstance().getGoodsManager().getCartSize()));
            } else {
                mToolbarBasketBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FabricManager.getInstance().logActionDescription("back");
    }

    @Override
    public void setTitle(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void onEvent(CartRefreshEvent event) {
        refreshToolbarBasketBadge();
    }

    /**
     * A SocketException counts as a lost internet connection. Any other exception, or a null one,
     * is handled as a failed request.
     */
    public void onEvent(RequestStatusEvent event) {
        LOG.e("RequestStatusEvent");
        if (event.getException() instanceof SocketException) {
            onInternetConnectionFailure();
        } else {
            onRequestFailure();
        }
    }

    /**
     * A retry request and a restored connection both lead to the same path, which puts the main
     * fragment back.
     */
    public void onEvent(RetryRequestEvent event) {
        LOG.e("RequestRetryEvent");
        onRetryRequest();
    }

    public void onEvent(ConnectionRestoredEvent event) {
        LOG.e("ConnectionRestoredEvent");
        onRetryRequest();
    }

    public void onEvent(VersionIsDeprecatedEvent event) {
        // The dialog cannot be cancelled, so neither back nor an outside tap closes it. Its only
        // button calls Utils.openPlayMarket.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.update_app_message)
                .setPositiveButton(R.string.update_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.openPlayMarket(BaseActivity.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void onInternetConnectionFailure() {
        LOG.e("onInternetConnectionFailure");
        showLoader(false);
        // The loader is hidden first so it does not cover the error screen. Argument 0 is passed
        // here for a connection failure, and 1 below for a request failure.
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
        // Puts back the instance created in onCreate instead of building a new one.
        replaceFragment(mainFragment);
    }

    protected void replaceFragment(final Fragment fragment) {
        // Does nothing when the container or the fragment is null. The transaction uses commit, so
        // calling this after the activity state has been saved throws IllegalStateException.
        if (fragmentContainer != null && fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(fragmentContainer.getId(), fragment).commit();
        }
    }

    public void showFragment(Fragment emptyFragment) {

    }

    public void hideFragment(String tag) {

    }

    @Override
    public void showLoader(String text) {
        // The text changes only if the layout has the label. The loader is shown either way.
        if (vLoaderText != null) {
            vLoaderText.setText(text);
        }
        showLoader(true);
    }

    @Override
    public void showLoader(boolean show) {
        // Tinting the status bar needs API 21 or higher. It uses bg_loader while loading and
        // transparent otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, show ? R.color.bg_loader : android.R.color.transparent));
        }
        if (vLoaderLayout != null) {
            vLoaderLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (vLoaderToolbar != null) {
            vLoaderToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        // The keyboard is hidden when the loader appears, so it does not sit over the loading
        // screen.
        if (show) {
            ua.com.eldera.shop.utils.Utils.hideKeyboard(this);
        }
    }

    /**
     * The flag takes effect only when the options menu is next built.
     */
    public void showSearch(boolean show) {
        mShowSearch = show;
    }

    public void showBasket(boolean show) {
        mShowBasket = show;
    }
}
