/*
 * Builds the empty reviews tab for one goods item. newInstance keeps the item's id in the
 * arguments, and the button passes that id to the activity mediator to open the review form.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

/**
 * The reviews tab of a goods item that has none: its button opens the review form for that item.
 */
public class GoodsNoCommentsFragment extends BaseFragmentNew {
    private static final String GOODS_ID = "goods_id";

    /**
     * The id is kept in the arguments so the button still targets the right item after the
     * fragment is recreated.
     */
    public static GoodsNoCommentsFragment newInstance(int goodsId) {
        GoodsNoCommentsFragment fragment = new GoodsNoCommentsFragment();
        Bundle args = new Bundle();
        args.putInt(GOODS_ID, goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_no_comments, container, false);
    }

    @OnClick(R.id.b_leave_comment)
    public void onLeaveCommentClick() {
        // The arguments must come from newInstance. Without them getArguments() is null and this
        // call fails, and getInt with a missing key gives 0.
        App.ACTIVITY_MEDIATOR.showCommentWriteActivity(getActivity(), getArguments().getInt(GOODS_ID));
    }
}
