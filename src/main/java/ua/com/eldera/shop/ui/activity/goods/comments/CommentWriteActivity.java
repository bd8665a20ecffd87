/*
 * Hosts the write-a-review screen as tabbed pages instead of a single fragment. onCreate builds a
 * pager adapter for the goods id taken from the intent and links the tabs to it. On each resume it
 * checks login; a logged-out user is sent to the auth chooser with REQUEST_CODE, and any non-OK
 * result from that chooser closes the screen. An AddCommentResultEvent arriving through EventBus
 * either reopens the auth chooser or shows a thank-you dialog whose OK button finishes the
 * activity.
 */
package ua.com.eldera.shop.ui.activity.goods.comments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.AddCommentResultEvent;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.adapter.CommentWritePagerAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class CommentWriteActivity extends BaseActivity {
    public static final int REQUEST_CODE = 70;

    @BindView(R.id.tab_layout) TabLayout tabLayout;
    @BindView(R.id.view_pager) ViewPager viewPager;

    @Override
    protected BaseFragmentNew createFragment() {
        // No fragment is supplied; the content comes from the tabbed pager in the layout returned
        // by getLayoutResId.
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.write_review_title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_write_review;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is dereferenced directly, so the launching intent must carry extras. If
        // goods_id is absent, the value is 0.
        int goodsId = getIntent().getExtras().getInt("goods_id");

        viewPager.setAdapter(new CommentWritePagerAdapter(getSupportFragmentManager(), this, goodsId));
        // Ties the tabs to the pager so tab taps and page swipes stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is checked on every resume, not only at creation. A user who returns to this screen
        // without being logged in is sent to the auth chooser again.
        if (!App.DATA_MANAGER.isUserLogged()) {
            App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE);
        }
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("CommentWrite");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for the auth request closes the review screen, including
        // when the user backs out. Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE && resultCode != RESULT_OK) {
            finish();
        }
    }

    public void onEvent(AddCommentResultEvent event) {
        // Removes the sticky event so it is not delivered again when a subscriber later registers
        // for sticky events.
        EventBus.getDefault().removeStickyEvent(event);

        showLoader(false);

        // Code 31 sends the user back through the auth chooser on the same REQUEST_CODE path.
        // Every other code is treated as success and shows the thank-you dialog.
        if (event.getAddCommentResult().getCode() == 31) {
            App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE);
        } else {
            showSuccessfulDialog();
        }
    }

    private void showSuccessfulDialog() {
        // The dialog cannot be cancelled, so its OK button is the only way out, and that finishes
        // the activity.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.write_review_thanks))
                .setMessage(getString(R.string.write_review_success))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .show();
    }
}
