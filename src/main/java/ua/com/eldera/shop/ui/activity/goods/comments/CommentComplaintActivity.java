/*
 * Hosts the screen for filing a complaint about one review. It takes the comment id from the
 * launching intent under COMMENT_ID and hands it to the complaint fragment.
 */
package ua.com.eldera.shop.ui.activity.goods.comments;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.goods.comments.CommentComplaintFragment;

public class CommentComplaintActivity extends BaseActivity<CommentComplaintFragment> {
    public static final String COMMENT_ID = "comment_id";

    @Override
    protected CommentComplaintFragment createFragment() {
        // Falls back to 0 when the launching intent carries no comment id, so the fragment then
        // gets 0 rather than a real review id.
        int commentId = getIntent().getIntExtra(COMMENT_ID, 0);

        return CommentComplaintFragment.newInstance(commentId);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.review_complain_title);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("CommentComplain");
    }
}
