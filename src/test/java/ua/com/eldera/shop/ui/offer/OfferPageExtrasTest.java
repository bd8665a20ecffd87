/*
 * Each test starts the app, reaches one offer's page from the search and checks a single feature
 * of that page against what the shop's server sends for it. The page's rows live in the list of
 * the page's all-in-one tab, so pageList looks that list up afresh on every call, and sizesBlock
 * finds the row holding the sizes. cartLists and heightField read the cart and the fit size sheet
 * once those screens are shown. Every check runs inside waitUntil, because screens and lists fill
 * in after the server's answers arrive.
 */
package ua.com.eldera.shop.ui.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.cart.CartItem;
import ua.com.eldera.shop.ui.cart.CartItemsAdapter;
import ua.com.eldera.shop.ui.offer.fit_size.empty.OfferFitSizeEmptyFragment;
import ua.com.eldera.shop.ui.offer.fit_size.suited.OfferFitSizeSuitedFragment;
import ua.com.eldera.shop.ui.offer.size_chart.SizeChartFragment;
import ua.com.eldera.shop.ui.offer.taball.expert.ExpertFragment;
import ua.com.eldera.shop.ui.offer.taball.expert.expertthanks.ExpertThanksFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment;
import ua.com.eldera.shop.ui.offer.taball.TabAllItem;
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter;
import ua.com.eldera.shop.ui.offer.tabvideos.TabVideosFragment;
import ua.com.eldera.shop.ui.order.OrderDetailsAdapter;
import ua.com.eldera.shop.ui.order.OrderFragment;
import ua.com.eldera.shop.ui.video_player.YouTubePlayerActivity;

/**
 * An offer's videos, size chart and fit size, labels, other sellers and expert, as the shop's server sends them,
 * show on its page and open; a good sold before it comes in is pre-ordered from its page.
 */
public class OfferPageExtrasTest extends ShopAppTest {

    /** Whether the cart now shown lists the offer. */
    private static boolean cartLists(MainActivity activity, int offerId) {
        // The cart must already be shown. The lookup takes the activity's first view with this id
        // and casts its adapter, so any other list under that id fails the cast.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (Object item : ((CartItemsAdapter) list.getAdapter()).getCurrentList()) {
            // Only offer rows are compared by id, and other kinds of cart row are skipped. An
            // empty cart, or one without the offer, falls through to false.
            if (item instanceof CartItem.OfferCartItem
                    && ((CartItem.OfferCartItem) item).getCartProduct().getOffer().getId() == offerId) return true;
        }
        return false;
    }

    /**
     * The list is looked up again on each call rather than kept, so a check that polls keeps
     * working after the page rebuilds its views.
     */
    private static RecyclerView pageList(MainActivity activity) {
        return findList(innerScreen(activity, TabAllFragment.class), TabAllItemsAdapter.class);
    }

    @Test
    public void videoOfTheVideosTabPlaysInTheYouTubePlayer() throws Exception {
        MainActivity activity = launch();
        // The device has the YouTube app: the page plays YouTube videos in its own player.
        ResolveInfo youTube = new ResolveInfo();
        youTube.activityInfo = new ActivityInfo();
        // The package is registered for its launcher intent, so a query of the package manager for
        // that intent resolves to this entry instead of to nothing.
        youTube.activityInfo.packageName = "com.google.android.youtube";
        youTube.activityInfo.name = "com.google.android.youtube.HomeActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.youtube"), youTube);
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_videos);
        assertTrue("the videos tab lists the offer's video", waitUntil(() ->
                rowShowing(findList(innerScreen(activity, TabVideosFragment.class), RecyclerView.Adapter.class), "Nokta X5: first look") != null));

        // The row is looked up again here because the one found inside the wait belongs to the
        // lambda.
        click(rowShowing(findList(innerScreen(activity, TabVideosFragment.class), RecyclerView.Adapter.class), "Nokta X5: first look"));

        // The page starts the player as a new activity, and this returns the intent of the next
        // activity started, in the order they were started.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        // Searching the printed extras for the video's id checks that the id is passed without
        // depending on the key it is passed under.
        assertTrue("the player gets the video's id", player.getExtras().toString().contains("nX5firstLook"));
        // The player is built from the very intent the page sent. setup() takes it through create,
        // start and resume, so the test sees whether it finishes at once or lays out its player
        // view.
        YouTubePlayerActivity playing = Robolectric.buildActivity(YouTubePlayerActivity.class, player).setup().get();
        assertTrue("the player shows", !playing.isFinishing() && playing.findViewById(R.id.player) != null);
    }

    @Test
    public void sizeChartOpensWithTheShopsSizes() throws Exception {
        MainActivity activity = launch();
        // Offer 3101 is a Trailo bicycle: the stand-in has a size chart for Trailo's bicycles.
        openOfferPage(activity, "Trailo Mountain 29");
        // sizesBlock gives -1 until the page's list holds its sizes row, so the wait polls until
        // the row arrives.
        assertTrue("the page offers the size chart", waitUntil(() -> sizesBlock(pageList(activity)) >= 0));
        // row() takes the row at that adapter position. The position comes from the adapter's list
        // and not from the attached children.
        View sizeChart = row(pageList(activity), sizesBlock(pageList(activity))).findViewById(R.id.v_size_chart);
        assertTrue("the size chart's button shows", sizeChart.isShown());

        click(sizeChart);

        assertTrue("the size chart shows the sizes", waitUntil(() -> currentScreen(activity) instanceof SizeChartFragment
                && shows(currentScreen(activity).getView(), "Trailo frame sizes")
                && shows(currentScreen(activity).getView(), "170-180")));
    }

    @Test
    public void fitCardLeadsASignedInShopperToTheSizeThatSuits() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        openOfferPage(activity, "Trailo Mountain 29");
        assertTrue("the page has the block of sizes", waitUntil(() -> sizesBlock(pageList(activity)) >= 0));
        // The same sizes row carries both the size chart button and the card asking whether the
        // good fits.
        View fitCard = row(pageList(activity), sizesBlock(pageList(activity))).findViewById(R.id.cv_fit_size_empty);
        assertTrue("the page asks whether it fits", fitCard.isShown() && shows(fitCard, "Will it fit you?"));
        click(fitCard);

        // No fit profile yet: the sheet asks for what the chart measures, the rider's height; the sizes sent make the
        // shopper's fit profile, and the shop answers with the size that suits it.
        assertTrue("the height is asked", waitUntil(() -> currentScreen(activity) instanceof OfferFitSizeEmptyFragment && heightField(activity) != null));
        // Only the height is filled in, because it is the only field the sheet asks for here.
        heightField(activity).setText("175");
        click(currentScreen(activity).getView().findViewById(R.id.b_update));

        assertTrue("the size that suits shows", waitUntil(() -> currentScreen(activity) instanceof OfferFitSizeSuitedFragment
                && shows(currentScreen(activity).getView(), "Your size: M")));
    }

    /** The height field of the fit size sheet's list, null while it doesn't show. */
    private static EditText heightField(MainActivity activity) {
        // Only the rows currently attached to the sheet's list are searched. A field scrolled off
        // screen is not found and gives null.
        RecyclerView list = currentScreen(activity).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextInputLayout field = list.getChildAt(i).findViewById(R.id.input_layout);
            // The field is matched by its hint, and it must be shown. heightField therefore stays
            // null until the sheet shows the height row, which is what the wait before it relies
            // on.
            if (field != null && field.isShown() && "Height".equals(String.valueOf(field.getHint()))) return field.getEditText();
        }
        return null;
    }

    /** The position of the page's block of sizes, -1 while there is none. */
    private static int sizesBlock(RecyclerView list) {
        // indexOf receives the first BonusBlock, or null when there is none. A list with no
        // BonusBlock and no null item gives -1. For rows [gallery, price, BonusBlock, …] the
        // result is 2.
        return ((TabAllItemsAdapter) list.getAdapter()).getCurrentList().indexOf(
                ((TabAllItemsAdapter) list.getAdapter()).getCurrentList().stream().filter(TabAllItem.BonusBlock.class::isInstance).findFirst().orElse(null));
    }

    @Test
    public void labelOnThePhotosTellsWhatItMeans() throws Exception {
        MainActivity activity = launch();
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        // findViewById on the list returns the first view with the label's id among all its rows,
        // which is the label over the photos.
        assertTrue("the photos carry the offer's label", waitUntil(() -> pageList(activity).findViewById(R.id.iv_label_first).isShown()));

        click(pageList(activity).findViewById(R.id.iv_label_first));

        // The newest dialog shown anywhere is checked. It must be an AlertDialog that is still
        // showing, and its standard message view must explain the label.
        assertTrue("the label's dialog tells what it means", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())
                        .contains("bought most often")));
    }

    @Test
    public void otherSellersOfferIsBoughtFromThePage() throws Exception {
        MainActivity activity = launch();
        // Gadget Corner sells offer 1001's phone too, as offer 1006.
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        assertTrue("the page shows the other seller's offer", waitUntil(() -> rowShowing(pageList(activity), "Gadget Corner") != null));

        // The cart icon is looked up inside the other seller's row, so it buys that seller's offer
        // rather than the page's own.
        click(rowShowing(pageList(activity), "Gadget Corner").findViewById(R.id.iv_cart));

        // Id 1006 is the other seller's offer, so finding it in the cart shows which offer the tap
        // added.
        assertTrue("the cart opens and lists the other seller's offer", waitUntil(() ->
                navController(activity).getCurrentDestination().getId() == R.id.screen_cart
                        && cartLists(activity, 1006)));
    }

    @Test
    public void expertTakesACallBackRequest() throws Exception {
        MainActivity activity = launch();
        // The shop's coffee machines have an expert (shop-data.json's experts), shown on their pages.
        openOfferPage(activity, "Kavo Barista 15 bar");
        assertTrue("the page shows the expert", waitUntil(() -> shows(viewInRows(pageList(activity), R.id.cl_expert), "Olena Koval, barista")));

        click(viewInRows(pageList(activity), R.id.cl_expert));
        // The wait also needs the phone field to be shown, so the text is not set before the form
        // is laid out.
        assertTrue("the expert's screen asks for a phone", waitUntil(() -> currentScreen(activity) instanceof ExpertFragment
                && currentScreen(activity).getView().findViewById(R.id.et_phone).isShown()));
        EditText phone = currentScreen(activity).getView().findViewById(R.id.et_phone);
        phone.setText("+380 50 765 43 21");
        // The request is sent with the phone that was typed. The thanks screen appearing
        // afterwards shows that the server accepted it.
        click(currentScreen(activity).getView().findViewById(R.id.b_send));

        assertTrue("the shop takes the request and the expert thanks", waitUntil(() -> currentScreen(activity) instanceof ExpertThanksFragment
                && currentScreen(activity).getView().findViewById(R.id.b_return).isShown()));
        click(currentScreen(activity).getView().findViewById(R.id.b_return));
        // Returning from the thanks screen must land on the same good's page, which the check
        // confirms through the row naming the good.
        assertTrue("back on the good's page", waitUntil(() -> currentScreen(activity) instanceof OfferFragment
                && rowShowing(pageList(activity), "Kavo Barista 15 bar") != null));
    }

    @Test
    public void goodSoldBeforeItComesInIsPreOrderedAndItsOrderMarksIt() throws Exception {
        MainActivity activity = launch();
        signIn(activity);
        // Offer 3202 is a pre-order (shop-data.json): its page's buy button pre-orders it, and its order marks it so.
        openOfferPage(activity, "Trailo Family 4");
        // button_one shows the pre-order text rather than the ordinary buy text, because the
        // server marks this offer as a pre-order.
        assertTrue("the page offers to pre-order the good", waitUntil(() ->
                shows(currentScreen(activity).getView().findViewById(R.id.button_one), activity.getString(R.string.button_preorder))));
        click(currentScreen(activity).getView().findViewById(R.id.button_one));
        // The helper's result is polled until it reports that the checkout is open.
        assertTrue("the cart's button opens the checkout", waitUntil(() -> tappedUntilCheckout(activity)));
        View confirm = activity.findViewById(R.id.btn_confirm_order);
        // The confirm button is read again on each poll. The checkout must show a total of 7999,
        // the single good's price, before the order is placed.
        assertTrue("the checkout sums the order", waitUntil(() -> confirm.isShown() && confirm.isEnabled()
                && shownDigits(activity.getWindow().getDecorView(), R.id.tv_amount).equals("7999")));
        click(confirm);
        assertTrue("the thank-you screen lists the placed order", waitUntil(() -> navController(activity).getCurrentDestination().getId() == R.id.thanksFragment
                && ((RecyclerView) activity.findViewById(R.id.items_list)).getChildCount() == 1));
        // Exactly one row is listed, so its card is the order just placed.
        click(((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0).findViewById(R.id.cv_background));
        // The good's row in the order details must also carry the pre-order text, so the mark is
        // checked on the good itself.
        assertTrue("the order marks its good as a pre-order", waitUntil(() -> currentScreen(activity) instanceof OrderFragment
                && shows(rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), "Trailo Family 4"),
                        activity.getString(R.string.offer_preorder))));
    }
}
