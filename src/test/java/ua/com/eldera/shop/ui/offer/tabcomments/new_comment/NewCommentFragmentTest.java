/*
 * Covers the comment form: two tests write reviews from the reviews tab and one asks a question
 * from the questions tab. Each test opens the form with the page bar's button_two, sends, confirms
 * the dialog and waits for the form to close. It then opens the page again to find the new entry
 * listed. The photo test plays the part of the system photo picker: it takes the intent the
 * gallery button started, registers the photo's bytes under a content Uri with the shadow content
 * resolver, and hands back an OK result. The video link is typed into a dialog.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import java.io.ByteArrayInputStream;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ShopAppTest;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.offer.tabcomments.TabCommentsFragment;
import ua.com.eldera.shop.ui.offer.tabquestions.TabQuestionsFragment;

/**
 * A signed-in user writes a review of an offer from its reviews tab, with a photo and a video link attached, or asks a
 * question from its questions tab; the form says it was sent, the server keeps them and the tab lists them.
 */
public class NewCommentFragmentTest extends ShopAppTest {

    @Test
    public void writtenReviewIsListedOnTheOffersCommentsTab() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        // The helper returns the form only once its view exists.
        View form = openReviewForm(activity);
        ((RatingBar) form.findViewById(R.id.rating_bar)).setRating(4f);
        ((EditText) form.findViewById(R.id.et_review)).setText("Still fine after a month.");
        // Sending shows a dialog; its positive button closes the form, and the test waits for that
        // before reopening the page.
        click(form.findViewById(R.id.b_send));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitUntil(() -> !(currentScreen(activity) instanceof NewCommentFragment)));

        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_comments);
        assertTrue(waitUntil(() -> rowShowing(innerScreen(activity, TabCommentsFragment.class).findViewById(R.id.list),
                "Still fine after a month.") != null));
    }

    @Test
    public void reviewWithPhotoAndVideoLinkShowsThem() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        View form = openReviewForm(activity);
        ((RatingBar) form.findViewById(R.id.rating_bar)).setRating(5f);
        ((EditText) form.findViewById(R.id.et_review)).setText("Came well packed, see the photo.");
        // the gallery button opens the system's photo picker, which gives back the chosen photo's content address (the
        // device's media provider serves the photo's bytes there)
        click(form.findViewById(R.id.b_gallery));
        // This yields the intent the gallery button started for a result, so the same intent can
        // later be used to deliver the picked photo.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        Uri photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
        // The bytes are registered before the result is delivered, so they are already there when
        // the form reads the Uri.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(Base64.decode(WIDE_PHOTO, Base64.DEFAULT)));
        Intent chosen = new Intent();
        // The chosen photo travels as clip data with no label, not as the intent's data.
        chosen.setClipData(ClipData.newRawUri(null, photo));
        // The result is matched to the request by the intent taken from the picker.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        // the video button asks for the link
        click(form.findViewById(R.id.b_add_video));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        // The link dialog is kept so that the later wait can tell the send's dialog apart from it.
        AlertDialog videoDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) videoDialog.findViewById(R.id.simple_et)).setText("https://youtu.be/Nx5Unboxing");
        click(videoDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Two attachment rows: the photo and the video.
        assertTrue("the form shows the photo and the video",
                waitUntil(() -> ((RecyclerView) form.findViewById(R.id.rv_attachments)).getChildCount() == 2));

        click(form.findViewById(R.id.b_send));
        // Until the send's dialog appears, the latest dialog is still the link dialog, so identity
        // alone tells them apart.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != videoDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The message is checked against a literal text here, not a string resource.
        assertEquals("Your review has been sent with its attachments", dialogMessage());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitUntil(() -> !(currentScreen(activity) instanceof NewCommentFragment)));

        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_comments);
        // The photo was 32 x 16, and 32 == 2 * 16; any scaling that keeps the proportions, such as
        // 64 x 32, still passes.
        assertTrue("the review shows its photo (twice as wide as high, as taken) and its video", waitUntil(() -> {
            RecyclerView attachments = rowShowing(innerScreen(activity, TabCommentsFragment.class).findViewById(R.id.list),
                    "Came well packed, see the photo.").findViewById(R.id.photosList);
            // In the review's attachments, child 0 is taken as the photo and child 1 as the video,
            // the order in which they were added.
            Bitmap shown = shownPicture(attachments.getChildAt(0));
            return shown.getWidth() == 2 * shown.getHeight() && attachments.getChildAt(1).findViewById(R.id.play_icon).isShown();
        }));
    }

    @Test
    public void questionAskedFromTheQuestionsTabIsSent() throws Exception {
        MainActivity activity = launch();
        signIn(activity);

        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_questions);
        // The same bar button opens the form on both tabs; on this tab it asks a question.
        assertTrue("the page's bar offers to ask a question", waitUntil(() -> activity.findViewById(R.id.button_two).isShown()));
        click(activity.findViewById(R.id.button_two));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof NewCommentFragment && currentScreen(activity).getView() != null));
        ((EditText) currentScreen(activity).getView().findViewById(R.id.et_review)).setText("Does it come with a case?");
        click(currentScreen(activity).getView().findViewById(R.id.b_send));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        // the form picks its "review_" texts for any type but a review's ("comment")
        assertEquals(activity.getString(R.string.review_save_error_no_attachments), dialogMessage());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitUntil(() -> !(currentScreen(activity) instanceof NewCommentFragment)));

        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_questions);
        assertTrue(waitUntil(() -> rowShowing(innerScreen(activity, TabQuestionsFragment.class).findViewById(R.id.vList),
                "Does it come with a case?") != null));
    }

    /** The text of the dialog shown last. */
    private static String dialogMessage() {
        // android.R.id.message is the TextView in which an AlertDialog shows its message.
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    /** A 32 x 16 red PNG, the photo a shopper picks. */
    private static final String WIDE_PHOTO = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAQCAIAAAD4YuoOAAAAHUlEQVR42mM4oaFBU8QwasGoBaMWjFowasFQsAAAKZ0wH/R/QlQAAAAASUVORK5CYII=";

    /** The picture that the attachment's row shows, as loaded (after its fade-in). */
    private static Bitmap shownPicture(View row) {
        Drawable shown = find(row, ImageView.class).getDrawable();
        // A TransitionDrawable fades from layer 0 to layer 1, so layer 1 is the loaded picture.
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        return ((BitmapDrawable) shown).getBitmap();
    }

    /** The "write a review" button of offer 1001's page, on its reviews tab. */
    private static View openReviewForm(MainActivity activity) throws InterruptedException {
        openOfferPage(activity, "Nokta X5 6/128GB Black");
        openOfferTab(activity, R.string.offer_tab_comments);
        // The bar's button is polled because it is expected to appear only after the comments tab
        // is chosen.
        assertTrue("the page's bar offers to write a review", waitUntil(() -> activity.findViewById(R.id.button_two).isShown()));
        click(activity.findViewById(R.id.button_two));
        assertTrue(waitUntil(() -> currentScreen(activity) instanceof NewCommentFragment && currentScreen(activity).getView() != null));
        return currentScreen(activity).getView();
    }
}
