package ua.com.eldera.shop.ui.shop_review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.MoreTab;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.stubs.server.ShopServer;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.order.OrderDetailsAdapter;
import ua.com.eldera.shop.ui.view.ShopReviewMarkView;
import ua.com.eldera.shop.ui.view.ShowReviewVoteView;

/**
 * The shop review of a received order shows the order's sum and lists the shop's marks; a mark is sent only
 * once its field is rated, the review is thanked for, and the order takes no second review.
 */
public class ShopReviewFragmentTest extends ShopAppTest {

    @Test
    public void likedReviewIsSentOnceItsFieldIsRated() throws Exception {
        // the queue guide shows once over the first list with an order waiting in a queue: seen before here
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        NavController nav = navController(activity);
        signIn(activity);

        // order 600101 of shop-data.json was received and not reviewed yet: its page offers to review the service
        MoreTab.openOrder(activity, 600101);
        MoreTab.tapOrderButton(activity, R.string.button_leave_comment);
        assertTrue(waitUntil(() -> activity.findViewById(R.id.second_mark) != null
                && ((ViewGroup) activity.findViewById(R.id.second_mark).findViewById(R.id.ll_votes)).getChildCount() == 1));
        // the order's sum: the phone (12999) and the earbuds (1999)
        assertEquals("14998", ((TextView) activity.findViewById(R.id.third_label)).getText().toString().replaceAll("\\D", ""));
        View like = activity.findViewById(R.id.second_mark);
        click(like.findViewById(R.id.frame));
        assertEquals(View.VISIBLE, like.findViewById(R.id.ll_description).getVisibility());

        // the send button stays hidden until the mark's field is rated
        assertEquals(View.GONE, like.findViewById(R.id.b_send).getVisibility());
        ShowReviewVoteView staff = (ShowReviewVoteView) ((ViewGroup) like.findViewById(R.id.ll_votes)).getChildAt(0);
        staff.setRating(3);
        assertEquals(View.VISIBLE, like.findViewById(R.id.b_send).getVisibility());
        ((EditText) like.findViewById(R.id.et_message)).setText("Quick and friendly");
        click(like.findViewById(R.id.b_send));

        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        click(thanks.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitUntil(() -> nav.getCurrentDestination().getId() != R.id.shopReviewFragment));

        // reviewed: the order, opened again from the orders, offers its warranty cards but no review
        MoreTab.openOrder(activity, 600101);
        String warranty = activity.getString(R.string.order_warranties);
        assertTrue(waitUntil(() -> rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), warranty) != null));
        assertNull(rowShowing(findList(currentScreen(activity).getView(), OrderDetailsAdapter.class), activity.getString(R.string.button_leave_comment)));
    }

    @Test
    public void ratedMarkComesBackAfterTheAppWasKilled() throws Exception {
        // the stand-in keeps the review the other case sends: start it anew from the shipped data
        int port = server.port();
        server.stop();
        server = ShopServer.start(port);
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putBoolean("show_guide_queue", false).commit();
        MainActivity activity = launch();
        signIn(activity);
        MoreTab.openOrder(activity, 600101);
        MoreTab.tapOrderButton(activity, R.string.button_leave_comment);
        assertTrue(waitUntil(() -> activity.findViewById(R.id.second_mark) != null
                && ((ViewGroup) activity.findViewById(R.id.second_mark).findViewById(R.id.ll_votes)).getChildCount() == 1));
        ShopReviewMarkView like = activity.findViewById(R.id.second_mark);
        click(like.findViewById(R.id.frame));
        ShowReviewVoteView staff = (ShowReviewVoteView) ((ViewGroup) like.findViewById(R.id.ll_votes)).getChildAt(0);
        staff.setRating(3);
        EditText message = like.findViewById(R.id.et_message);
        message.setText("Quick and friendly");

        // the app goes to the background and is killed: the screen's view states are kept in a bundle,
        // written to a parcel, and read back from it when the shopper comes back
        SparseArray<Parcelable> states = new SparseArray<>();
        like.saveHierarchyState(states);
        Bundle saved = new Bundle();
        saved.putSparseParcelableArray("views", states);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(ShopReviewMarkView.class.getClassLoader());
        SparseArray<Parcelable> readStates = read.getSparseParcelableArray("views");
        parcel.recycle();

        // the mark comes back rated and with the message as the shopper left it
        staff.setRating(0);
        message.setText("");
        like.restoreHierarchyState(readStates);
        assertTrue(waitUntil(() -> staff.getRating() == 3 && "Quick and friendly".equals(message.getText().toString())));
    }
}
