package ua.com.eldera.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.manager.UserManager;
import ua.com.eldera.shop.model.dto.Offer;
import com.google.firebase.messaging.RemoteMessage;
import ua.com.eldera.shop.service.RozetkaFirebaseMessagingService;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.base.BaseViewModel;
import ua.com.eldera.shop.ui.base.adapter.OfferItem;
import ua.com.eldera.shop.ui.home.HomeFragment;
import ua.com.eldera.shop.ui.login.LoginFragment;
import ua.com.eldera.shop.ui.login.LoginViewModel;
import ua.com.eldera.shop.ui.more.MoreFragment;
import ua.com.eldera.shop.ui.more.MoreMenuAdapter;
import ua.com.eldera.shop.ui.offer.OfferFragment;
import ua.com.eldera.shop.ui.offer.services.ServicesFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;
import ua.com.eldera.shop.ui.search.SearchFragment;
import ua.com.eldera.shop.ui.searchresults.SearchResultsFragment;

/**
 * What the app tests share: the shop stand-in for the test class (the app reads its address from shop.api.url), the app
 * started from the manifest's launcher, and a wait for what the app's background work shows on the main looper.
 */
@RunWith(AppTestRunner.class)
public abstract class ShopAppTest {

    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The launcher's activity, started as Android starts it, with the main looper idled once. */
    protected static MainActivity launch() {
        return launchController().get();
    }

    /** As launch(), keeping the activity's controller: for intents to the running activity and recreation. */
    protected static ActivityController<MainActivity> launchController() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** A push message with the data, as Firebase hands it to the app's messaging service. */
    protected static void receivePush(Map<String, String> data) {
        Robolectric.buildService(RozetkaFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("shop@fcm.googleapis.com").setData(data).build());
    }

    /** Receives the push and opens its notification in the running activity, as a tap on it does. */
    protected static void openPush(ActivityController<MainActivity> controller, Map<String, String> data) throws InterruptedException {
        receivePush(data);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        controller.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
    }

    /** Restarts the shop's replacement on its port with a copy of the shipped data holding one more order (other tests count the shipped orders). */
    protected static void restartServerWithOrder(String order) throws Exception {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(ShopServer.class.getResourceAsStream("/shop-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonArray("orders").add(JsonParser.parseString(order));
        File file = File.createTempFile("shop-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        int port = server.port();
        server.stop();
        server = ShopServer.start(port, file.getPath());
    }

    protected static NavController navController(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_main);
    }

    /** The screen the main navigation shows. */
    protected static Fragment currentScreen(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Whether the shown screen is of the type and its view model of the type loads nothing: a user waits for a screen's loader before acting on it. */
    protected static boolean idleScreen(MainActivity activity, Class<? extends Fragment> screen, Class<? extends BaseViewModel> model) {
        Fragment shown = currentScreen(activity);
        return screen.isInstance(shown) && new ViewModelProvider(shown).get(model).getLoadingType() == BaseViewModel.LoadingType.NONE;
    }

    /**
     * Runs the main looper in 50 ms steps, each with 50 ms of real time for the app's background work, until the
     * condition holds, for at most about ten seconds; a condition that throws (a view not there yet) counts as not
     * holding. Returns whether it held.
     */
    protected static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                if (condition.getAsBoolean()) return true;
            } catch (RuntimeException notYet) {
                // the screen isn't there yet
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A form POST to the shop stand-in, as the app's calls send them, to set up what the app's screens can't quickly; returns the body. */
    protected static String post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The demo account's session token, signed in at the stand-in as the app signs in. */
    protected static String demoToken() throws Exception {
        return JsonParser.parseString(post("v3/oauth/sign-in", null, "login=demo%40example.com&password=demo1234"))
                .getAsJsonObject().getAsJsonObject("result").get("access_token").getAsString();
    }

    /** Lets the app run for [millis] of real time, its main looper with it, as a user who waits a moment. */
    protected static void pause(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > until);
    }

    /**
     * Taps the view, which must show, have room to tap (8 dp either way) and show a word or art, as a user taps it, and
     * lets the app's click debounce (300 ms) pass.
     */
    protected static void click(View view) {
        if (view == null || !view.isShown()) throw new AssertionError("the view to tap shows: " + name(view) + hiddenBy(view));
        // a user taps what the screen has drawn: a view not drawn yet (no size or nothing on it) lets its pending layout run
        // first; one already drawn is tapped at once, before the app's next work can replace it
        for (int i = 0; i < 10 && layoutPending(view) && !showsSomething(view); i++) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        if (!view.isShown()) throw new AssertionError("the view to tap still shows once laid out: " + name(view) + hiddenBy(view));
        float minimum = 8 * view.getResources().getDisplayMetrics().density;
        if (view.getWidth() < minimum || view.getHeight() < minimum) {
            throw new AssertionError("the view to tap has room to tap: " + name(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px");
        }
        if (!showsSomething(view)) throw new AssertionError("the view to tap shows a word or art: " + name(view));
        view.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Whether the view or a view within it waits for a layout pass. */
    private static boolean layoutPending(View view) {
        if (view.isLayoutRequested()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (layoutPending(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** Whether a shopper sees something on the view: a text, a drawable on it or within it (a group's or a text view's background aside). */
    protected static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return false;
        if (view instanceof TextView) {
            if (((TextView) view).getText().toString().trim().length() > 0) return true;
            for (Drawable drawable : ((TextView) view).getCompoundDrawables()) if (drawable != null) return true;
            // a button's background alone is no word
            if (view instanceof SwitchCompat) return ((SwitchCompat) view).getThumbDrawable() != null;
            return view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ProgressBar && ((ProgressBar) view).getProgressDrawable() != null) return true;
        if (!(view instanceof ViewGroup)) return view.getBackground() != null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) if (showsSomething(group.getChildAt(i))) return true;
        return false;
    }

    /** The More tab's sign-in button that shows (the large one or the one beside sign-up), or null. */
    private static View signInButton(MainActivity activity) {
        if (!(currentScreen(activity) instanceof MoreFragment)) return null;
        RecyclerView menu = findList(currentScreen(activity).getView(), MoreMenuAdapter.class);
        for (int id : new int[] {R.id.groupSecondButton, R.id.groupFirstButton}) {
            View button = viewInRows(menu, id);
            if (button != null && button.isShown()) return button;
        }
        return null;
    }

    /** Where the view is hidden, for messages: its first ancestor (or itself) that isn't visible, or its detached root. */
    private static String hiddenBy(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return " (hidden at " + name(v) + ")";
            if (v.getParent() == null) return " (not attached, under " + name(v) + ")";
        }
        return "";
    }

    /** The view's id name, for messages. */
    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return String.valueOf(view);
        }
    }

    /**
     * Taps the bottom navigation's tab as a user does: a screen without the bar (a good's page, the search) is left with the
     * back button first; under the first start's splash the bar shows once the splash closes.
     */
    protected static void tapTab(MainActivity activity, int tab) throws InterruptedException {
        for (int i = 0; i < 8 && !activity.findViewById(tab).isShown(); i++) {
            int shown = navController(activity).getCurrentDestination().getId();
            if (!(currentScreen(activity) instanceof HomeFragment) && shown != R.id.splashFragment && shown != R.id.splashFragmentDialog) {
                pressBack(activity);
            }
            pause(600);
        }
        assertTrue("the bottom navigation shows", waitUntil(() -> activity.findViewById(tab).isShown()));
        click(activity.findViewById(tab));
    }

    /** Signs in as the stand-in's demo account the way a guest does: the More tab's sign-in button, by e-mail and password. */
    protected static void signIn(MainActivity activity) throws InterruptedException {
        openLoginScreen(activity);
        signInOnLoginScreen(activity);
    }

    /** Opens the login screen as a guest does: the More tab's sign-in button. */
    protected static void openLoginScreen(MainActivity activity) throws InterruptedException {
        tapTab(activity, R.id.bottom_nav_more);
        assertTrue("the More tab offers to sign in", waitUntil(() -> signInButton(activity) != null));
        click(signInButton(activity));
        assertTrue("the login screen opens", waitUntil(() -> currentScreen(activity) instanceof LoginFragment));
    }

    /** On the login screen now shown: the e-mail form opened as a user opens it, and the screen idle. */
    protected static void openEmailForm(MainActivity activity) throws InterruptedException {
        assertTrue("the login screen shows", waitUntil(() -> activity.findViewById(R.id.ll_alt_login).getVisibility() == View.VISIBLE));
        click(activity.findViewById(R.id.b_alt_login));
        click(activity.findViewById(R.id.b_by_email));
        awaitIdleLoginForm(activity, R.id.ll_by_email);
    }

    /**
     * Waits until the login screen shows the form and is idle, and closes the alert that its automatic phone check answered
     * with: the screen checks the first phone its field holds by itself, the empty field too when the input patterns let it
     * pass, and it takes no sign-in until that check is answered. A user waits for it too.
     */
    protected static void awaitIdleLoginForm(MainActivity activity, int form) throws InterruptedException {
        assertTrue("the form shows and the screen is idle", waitUntil(() ->
                activity.findViewById(form).getVisibility() == View.VISIBLE && idleScreen(activity, LoginFragment.class, LoginViewModel.class)));
        Dialog alert = ShadowDialog.getLatestDialog();
        if (alert instanceof AlertDialog && alert.isShowing()) click(((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** On the login screen now shown: the demo account's e-mail and password sent, and the screen left. */
    protected static void signInOnLoginScreen(MainActivity activity) throws InterruptedException {
        openEmailForm(activity);
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("demo1234");
        click(activity.findViewById(R.id.b_sign_in));
        assertTrue("signed in: the login screen closes",
                waitUntil(() -> navController(activity).getCurrentDestination().getId() != R.id.dest_hilt_login_fragment));
        // the account's session fetched after the sign-in: its cart, lists and counters are synced from it next, so what a
        // test adds comes after them, as a user's would
        assertTrue("the app has the account's session", waitUntil(() -> UserManager.Companion.getInstance().getUser().getId() > 0));
    }

    /** Whether the view, or a view within it, is visible and shows the text. */
    protected static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Whether the view shows its whole height on the screen as it stands, nothing scrolled: its list or the window cuts none of it off. */
    protected static boolean onFirstScreen(View view) {
        Rect shown = new Rect();
        return view != null && view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** The digits of the text (a price, a count) that the text view with the id within the view shows; "" while it doesn't show. */
    protected static String shownDigits(View view, int id) {
        TextView text = view.findViewById(id);
        return text.isShown() ? text.getText().toString().replaceAll("\\D", "") : "";
    }

    /** The first list within the view whose adapter is of the type, or null. */
    protected static RecyclerView findList(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The goods the list shows (its offer rows), in its order; none while there is no list. */
    protected static List<Offer> listedOffers(RecyclerView list) {
        List<Offer> offers = new ArrayList<>();
        if (list == null || list.getAdapter() == null) return offers;
        for (Object item : ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList()) {
            if (item instanceof OfferItem) offers.add(((OfferItem) item).getOffer());
        }
        return offers;
    }

    /** The list's row at the position, scrolled into view as a user would and laid out. */
    protected static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        assertTrue("row " + position + " shows", waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's row that shows the text, scrolling the list to each row as a user would; null if none does. */
    protected static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < list.getChildCount(); c++) if (shows(list.getChildAt(c), text)) return list.getChildAt(c);
        }
        return null;
    }

    /** The first view with the id in the list's rows, scrolling the list to each row as a user would; null if no row has one. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T viewInRows(RecyclerView list, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < list.getChildCount(); c++) {
                View found = list.getChildAt(c).findViewById(id);
                if (found != null) return (T) found;
            }
        }
        return null;
    }

    /** The view of the shown screen's resumed inner screen (a tab) of the type, or null while none is shown. */
    protected static View innerScreen(MainActivity activity, Class<? extends Fragment> type) {
        Fragment screen = currentScreen(activity);
        if (screen == null || !screen.isAdded()) return null;
        for (Fragment inner : screen.getChildFragmentManager().getFragments()) {
            if (type.isInstance(inner) && inner.isResumed()) return inner.getView();
        }
        return null;
    }

    /** Opens the popup menu with the button and taps the menu's item that shows the text, as a user does. */
    protected static void chooseFromMenu(View button, String item) throws InterruptedException {
        click(button);
        assertTrue("the menu shows", waitUntil(() -> menuList() != null && menuList().getChildCount() > 0));
        ListView menu = menuList();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (shows(menu.getChildAt(i), item)) menu.performItemClick(menu.getChildAt(i), i, 0);
        }
    }

    /** The list of the popup menu shown last, or null while none shows. */
    private static ListView menuList() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : find(popup.getContentView(), ListView.class);
    }

    /** The first view of the type within the view (the view itself included), or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The cart's checkout button that shows, the list scrolled down to its checkout row as a user would: the fixed one while
     * the row is below it, else the row's (its text is the cart's total); null while neither shows.
     */
    protected static TextView shownCheckoutButton(MainActivity activity) {
        TextView row = viewInRows(activity.findViewById(R.id.recycler_view), R.id.bCartCheckout);
        TextView fixed = activity.findViewById(R.id.fab_checkout_fixed);
        return fixed.isShown() ? fixed : row != null && row.isShown() ? row : null;
    }

    /** The view of the cart screen whose checkout button tappedUntilCheckout tapped last. */
    private static View checkoutTappedOn;

    /**
     * Whether the checkout shows; taps the cart's shown checkout button when it doesn't, once while the cart shows (a
     * shopper waits for the loader): a tap while the cart loads opens the checkout once the cart has loaded, through an
     * event that the screen handles after the cart shows loaded, and a second tap in between opens a second checkout
     * under the first. The tap is followed by the click debounce, so that the checkout's own buttons answer the next
     * click.
     */
    protected static boolean tappedUntilCheckout(MainActivity activity) {
        if (navController(activity).getCurrentDestination().getId() == R.id.dest_checkout_fragment) return true;
        TextView button = shownCheckoutButton(activity);
        View cart = currentScreen(activity).getView();
        if (button != null && cart != checkoutTappedOn) {
            click(button);
            checkoutTappedOn = cart;
        }
        return false;
    }

    /**
     * On the phone's page now shown (offer 1001 of the stand-in's data, 12999): its extended warranty chosen on the services
     * screen (the first option, +12 months for 999) and the phone bought with the page's buy button, which opens the cart.
     */
    protected static void buyPhoneWithWarranty(MainActivity activity) throws InterruptedException {
        assertTrue("the page shows the phone's services", waitUntil(() -> rowShowing(offerPageList(activity), "+12 months of warranty") != null));
        click(rowShowing(offerPageList(activity), "+12 months of warranty").findViewById(R.id.b_edit));
        assertTrue("the services screen lists the services", waitUntil(() -> currentScreen(activity) instanceof ServicesFragment
                && rowShowing(findList(currentScreen(activity).getView(), RecyclerView.Adapter.class), "Extended warranty") != null));
        View warranty = rowShowing(findList(currentScreen(activity).getView(), RecyclerView.Adapter.class), "Extended warranty");
        ((CheckBox) warranty.findViewById(R.id.checkBox)).setChecked(true);
        click(currentScreen(activity).getView().findViewById(R.id.b_apply));
        assertTrue("back on the page with the service chosen", waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && rowShowing(offerPageList(activity), activity.getResources().getQuantityString(R.plurals.offer_services, 1, 1)) != null));
        buyOnShownOfferPage(activity);
    }

    /** Opens the good's page as a shopper does and buys it with the page's buy button, which opens the cart. */
    protected static void buyFromOfferPage(MainActivity activity, String title) throws InterruptedException {
        openOfferPage(activity, title);
        buyOnShownOfferPage(activity);
    }

    /**
     * Opens the good's page as a shopper does: the home tab's search bar tapped, the good's title typed into the search
     * field and its suggestion tapped; returns when the page shows the title.
     */
    protected static void openOfferPage(MainActivity activity, String title) throws InterruptedException {
        View search = openSearch(activity);
        EditText query = search.findViewById(R.id.et_query);
        long[] typedAt = {System.currentTimeMillis()};
        query.setText(title);
        assertTrue("the search suggests the good", waitUntil(() -> {
            retypeIfDropped(query, title, typedAt);
            return rowShowing(search.findViewById(R.id.list), title) != null;
        }));
        click(rowShowing(search.findViewById(R.id.list), title));
        assertTrue("the good's page shows", waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && shows(currentScreen(activity).getView(), title)));
    }

    /**
     * Clears the field and types the text again, as a shopper does whose typing the field dropped or who sees no
     * suggestion three seconds after typing: the search screen puts its opening text (empty) in the field once it has
     * started, which can come after the first keys, and listens for typing only once its background work has begun.
     */
    private static void retypeIfDropped(EditText field, String text, long[] typedAt) {
        if (!text.equals(field.getText().toString()) || System.currentTimeMillis() - typedAt[0] > 3000) {
            field.setText("");
            field.setText(text);
            typedAt[0] = System.currentTimeMillis();
        }
    }

    /** Opens the search screen from the home tab's search bar, as a shopper does; returns its view. */
    protected static View openSearch(MainActivity activity) throws InterruptedException {
        tapTab(activity, R.id.bottom_nav_home);
        assertTrue("the home tab shows its search bar", waitUntil(() -> searchBar(activity).isShown()));
        click(searchBar(activity));
        assertTrue("the search screen shows its field", waitUntil(() -> currentScreen(activity) instanceof SearchFragment
                && currentScreen(activity).getView().findViewById(R.id.et_query).isShown()));
        return currentScreen(activity).getView();
    }

    /** The search bar of the home tab's feed, the feed scrolled to it as a user would; null while the home tab doesn't show. */
    protected static View searchBar(MainActivity activity) {
        if (!(currentScreen(activity) instanceof HomeFragment) || currentScreen(activity).getView() == null) return null;
        return viewInRows(currentScreen(activity).getView().findViewById(R.id.rv_list), R.id.searchView);
    }

    /** Searches the text as a shopper does (the search bar, the text typed, the keyboard's search key); returns when the results show. */
    protected static void searchFor(MainActivity activity, String text) throws InterruptedException {
        EditText query = openSearch(activity).findViewById(R.id.et_query);
        query.setText(text);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the results show", waitUntil(() -> currentScreen(activity) instanceof SearchResultsFragment
                && !listedOffers(currentScreen(activity).getView().findViewById(R.id.rv_offers)).isEmpty()));
    }

    /** Taps the More tab and the row of its menu that shows the title, as a shopper does. */
    protected static void openFromMoreTab(MainActivity activity, int title) throws InterruptedException {
        String text = activity.getString(title);
        RecyclerView menu = MoreTab.open(activity);
        assertTrue("the More tab lists " + text, waitUntil(() -> rowShowing(menu, text) != null));
        click(rowShowing(menu, text));
    }

    /** Taps the toolbar's action of the menu item, as it shows on the toolbar. */
    protected static void tapAction(View toolbar, int item) throws InterruptedException {
        assertTrue("the toolbar shows its action", waitUntil(() -> toolbar.findViewById(item) != null && toolbar.findViewById(item).isShown()));
        click(toolbar.findViewById(item));
    }

    /** Taps the tab of the offer page now shown that is titled with the string, once the page shows it. */
    protected static void openOfferTab(MainActivity activity, int title) throws InterruptedException {
        assertTrue("the offer page shows the tab", waitUntil(() -> offerTab(activity, activity.getString(title)) != null));
        click(offerTab(activity, activity.getString(title)).view);
    }

    private static TabLayout.Tab offerTab(MainActivity activity, String title) {
        if (!(currentScreen(activity) instanceof OfferFragment)) return null;
        TabLayout tabs = currentScreen(activity).getView().findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) return tabs.getTabAt(i);
        }
        return null;
    }

    /** The system back, as a user presses it. */
    protected static void pressBack(MainActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static void buyOnShownOfferPage(MainActivity activity) throws InterruptedException {
        assertTrue("the offer page offers to buy the good", waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && currentScreen(activity).getView().findViewById(R.id.button_one).isShown()));
        click(currentScreen(activity).getView().findViewById(R.id.button_one));
        assertTrue("the cart opens", waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.screen_cart));
    }

    private static RecyclerView offerPageList(MainActivity activity) {
        return findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class);
    }
}
