/*
 * Hosts the screen for answering a product review: it reads the goods id and the parent comment id
 * from the launching intent, passes both to the answer fragment, sets the toolbar title and
 * reports the screen opening to the tag manager.
 */
package ua.com.eldera.shop.ui.activity.goods.comments;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.fragment.goods.comments.CommentAnswerFragment;

public class CommentAnswerActivity extends BaseActivity<CommentAnswerFragment> {
    public static final String PARENT_COMMENT_ID_KEY = "parent_comment_id";

    @Override
    protected CommentAnswerFragment createFragment() {
        int goodsId = getIntent().getIntExtra("goods_id", 0);
        // The literal key has the same value as PARENT_COMMENT_ID_KEY. A missing extra yields 0,
        // as it does for goods_id.
        int parentCommentId = getIntent().getIntExtra("parent_comment_id", 0);

        return CommentAnswerFragment.newInstance(goodsId, parentCommentId);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.answer_review_title);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("CommentsAnswer");
    }
}
