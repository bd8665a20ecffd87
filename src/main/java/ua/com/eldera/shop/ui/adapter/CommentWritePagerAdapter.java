/*
 * Supplies two tabs for writing about a product with the given id. Position 0 gives the review
 * fragment with a review title, and every other position gives the comment fragment with a comment
 * title. The count is fixed at two, and titles are read as strings from the activity passed in.
 */
package ua.com.eldera.shop.ui.adapter;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.goods.comments.CommentWriteFragment;
import ua.com.eldera.shop.ui.fragment.goods.comments.CommentWriteReviewFragment;

public class CommentWritePagerAdapter extends FragmentPagerAdapter {

    private static final int TAB_COUNT = 2;
    private Activity activity;
    private int goodsId;

    public CommentWritePagerAdapter(FragmentManager fm, Activity activity, int goodsId) {
        super(fm);
        this.activity = activity;
        this.goodsId = goodsId;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls through to the comment fragment, matching the else
        // branch of getPageTitle.
        if (position == 0) {
            return CommentWriteReviewFragment.newInstance(goodsId);
        } else {
            return CommentWriteFragment.newInstance(goodsId);
        }
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return activity.getString(R.string.write_review_review);
        } else {
            return activity.getString(R.string.write_review_comment);
        }
    }
}
