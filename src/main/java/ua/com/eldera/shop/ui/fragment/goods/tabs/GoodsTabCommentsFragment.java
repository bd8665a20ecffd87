/*
 * Shows a product's comments in a paged list inside a tab, with a loading overlay and child
 * fragments for the error and no-comments states. Setup is driven by EventBus events rather than
 * view creation: the first usable goods-content event stores the product and builds the adapter
 * and listeners, and comment pages requested through the API manager come back as
 * GetCommentsByOfferEvent and are appended to the adapter. The flags mIsVisibleToUser and
 * mIsDataLoaded decide when a request fires, when bottom-bar events are posted and when failures
 * replace the content. The sort type is kept in preferences, and a change of sort type or of login
 * state clears the list and reloads it from offset 0.
 */
package ua.com.eldera.shop.ui.fragment.goods.tabs;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import java.net.SocketException;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Comment;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.eventbus.AddCommentVoteEvent;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.BottomBarVisibilityEvent;
import ua.com.eldera.shop.model.eventbus.CommentsSortEvent;
import ua.com.eldera.shop.model.eventbus.ConnectionRestoredEvent;
import ua.com.eldera.shop.model.eventbus.GetCommentsByOfferEvent;
import ua.com.eldera.shop.model.eventbus.GetGoodsContentEventNew;
import ua.com.eldera.shop.model.eventbus.RequestStatusEvent;
import ua.com.eldera.shop.model.eventbus.RetryRequestEvent;
import ua.com.eldera.shop.model.eventbus.SetTabSelectedEvent;
import ua.com.eldera.shop.ui.activity.goods.GoodsActivity;
import ua.com.eldera.shop.ui.adapter.BaseRecyclerViewFooterAdapter;
import ua.com.eldera.shop.ui.adapter.CommentsAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.ErrorFragment;
import ua.com.eldera.shop.ui.fragment.goods.GoodsNoCommentsFragment;
import ua.com.eldera.shop.ui.interfaces.BottomBarVisibilityOnScrollListener;
import ua.com.eldera.shop.ui.interfaces.NoInternetListener;

public class GoodsTabCommentsFragment extends BaseFragmentNew implements NoInternetListener {

    public final static int TYPE_NEW = 0;
    public final static int TYPE_USEFUL = 1;

    @BindView(R.id.fragment_container_comments)
    FrameLayout vFragmentContainer;

    @BindView(R.id.rv_comments)
    RecyclerView vRecyclerView;

    @BindView(R.id.loader)
    RelativeLayout vLoader;

    @BindView(R.id.tv_loader_text)
    TextView vLoaderText;

    private CommentsAdapter mAdapter;

    /**
     * Host activity cast in onAttach; used to relabel a bottom-bar button when the sort type
     * changes.
     */
    private GoodsTabAllFragment.Callback mCallback;

    private ExtendedGoods mExtendedGoods;

    /**
     * Last value passed to setUserVisibleHint; loads, bottom-bar clicks and retries only act while
     * it is true.
     */
    private boolean mIsVisibleToUser;

    /**
     * Set once a page for the current sort type has arrived and cleared by resetComments; error
     * fragments are only shown while it is false.
     */
    private boolean mIsDataLoaded;

    private boolean mIsUserLogged;

    /**
     * Sort type sent to the API and used as an index into R.array.comments_sort; restored from
     * preferences in onCreate.
     */
    private int mSelectedType;

    /**
     * Comment position waiting to be scrolled to once items exist; -1 means nothing is pending.
     */
    private int mPosition;

    public static GoodsTabCommentsFragment newInstance() {

        GoodsTabCommentsFragment fragment = new GoodsTabCommentsFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity does not implement the callback.
        mCallback = (GoodsTabAllFragment.Callback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedType = App.getInstance().getPreferenceManager().restoreCommentsSortType();
        // Login state at creation, compared in onResume to detect a change.
        mIsUserLogged = App.DATA_MANAGER.getUser() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_tab_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initialization completed in onEvent(GetGoodsContentEventNew event)
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        mIsVisibleToUser = isVisibleToUser;

        // Until the goods event has built the adapter there is no product id to load for, so
        // nothing happens here.
        if (isVisibleToUser && mAdapter != null) {
            // If comments are already loaded, the bottom-bar state remembered in the static flag
            // is restored; otherwise the first page is requested at offset 0.
            if (mIsDataLoaded) {
                EventBus.getDefault().post(new BottomBarVisibilityEvent(GoodsActivity.bottomBarTabCommentsVisible));
            } else {
                showLoading(R.string.loading);
                App.API_MANAGER.getCommentsByOffer(mExtendedGoods.getId(), mSelectedType, 0);
            }
            GtmManager.getInstance().sendOpenScreenEvent("Comments");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login change while away reloads the list so it reflects the new login state.
        if (mIsUserLogged != App.DATA_MANAGER.isUserLogged()) {
            mIsUserLogged = App.DATA_MANAGER.isUserLogged();
            resetComments();
        }
    }

    public void onEvent(GetGoodsContentEventNew event) {
        // Only the first successful event with a non-empty record list is used; later ones are
        // ignored because mExtendedGoods is then set.
        if (mExtendedGoods == null
                && event.getOfferInfoResult.getCode() == 0
                && event.getOfferInfoResult.getResult() != null
                && ((BaseListResult) event.getOfferInfoResult.getResult()).getRecords() != null
                && !((BaseListResult) event.getOfferInfoResult.getResult()).getRecords().isEmpty()) {

            mExtendedGoods = (ExtendedGoods) ((BaseListResult) event.getOfferInfoResult.getResult()).getRecords().get(0);

            if (mAdapter == null) {

                vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                // The adapter supplies the offset of the next page; the current sort type is sent
                // with it.
                mAdapter = new CommentsAdapter(vRecyclerView, new BaseRecyclerViewFooterAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int offset) {
                        App.API_MANAGER.getCommentsByOffer(mExtendedGoods.getId(), mSelectedType, offset);
                    }
                });

                mAdapter.setOnClickListener(new CommentsAdapter.OnClickListener() {
                    @Override
                    public void onAnswerClick(int commentId) {
                        App.ACTIVITY_MEDIATOR.showCommentAnswerActivity(getActivity(), mExtendedGoods.getId(), commentId);
                    }

                    @Override
                    public void onComplainClick(int currentReviewId) {
                        App.ACTIVITY_MEDIATOR.showComplain(getActivity(), currentReviewId);
                    }

                    @Override
                    public void onVotingClick() {
                        // A logged-out user is sent to the auth chooser; for a logged-in user
                        // nothing is done here.
                        if (!App.DATA_MANAGER.isUserLogged()) {
                            App.ACTIVITY_MEDIATOR.showAuthChooser(getActivity(), 0);
                        }
                    }
                });

                vRecyclerView.setAdapter(mAdapter);

                // Each direction is written to the static flag as well as posted, so
                // setUserVisibleHint can restore it when the tab is shown again.
                vRecyclerView.addOnScrollListener(new BottomBarVisibilityOnScrollListener() {
                    @Override
                    public void hideBottomBar() {
                        GoodsActivity.bottomBarTabCommentsVisible = false;
                        EventBus.getDefault().post(new BottomBarVisibilityEvent(false));
                    }

                    @Override
                    public void showBottomBar() {
                        GoodsActivity.bottomBarTabCommentsVisible = true;
                        EventBus.getDefault().post(new BottomBarVisibilityEvent(true));
                    }
                });

                // If the tab is already visible the first page is loaded now; otherwise
                // setUserVisibleHint loads it when the tab is shown.
                if (mIsVisibleToUser) {
                    resetComments();
                }

            }
        }
    }

    public void onEvent(GetCommentsByOfferEvent event) {
        // Responses for another sort type are dropped, so a late page requested before a sort
        // change does not mix into the new list.
        if (mSelectedType == event.type) {
            mAdapter.removeItem(null);
            if (event.result.getResult() != null) {
                for (Comment comment : (List<Comment>) ((BaseListResult) event.result.getResult()).getRecords()) {
                    mAdapter.addItem(comment);
                }
            }
            showLoading(false);
            // Only the first page decides the empty state: no items swaps in the no-comments
            // fragment and hides the bottom bar, otherwise the bar is marked visible.
            if (!mIsDataLoaded) {
                if (mAdapter.getItemCount() == 0) {
                    GoodsActivity.bottomBarTabCommentsVisible = false;
                    replaceFragment(GoodsNoCommentsFragment.newInstance(mExtendedGoods.getId()));
                } else {
                    GoodsActivity.bottomBarTabCommentsVisible = true;
                    if (mIsVisibleToUser) {
                        EventBus.getDefault().post(new BottomBarVisibilityEvent(true));
                    }
                }
            }
            mIsDataLoaded = true;

            // A scroll requested by SetTabSelectedEvent before items existed is carried out here
            // once.
            if (mPosition != -1) {
                vRecyclerView.smoothScrollToPosition(mPosition);
                mPosition = -1;
            }
        }
    }

    public void onEvent(BottomBarClickEvent event) {
        if (mIsVisibleToUser) {
            // Button 4 opens the sort dialog with the current type and button 6 opens the
            // write-comment screen; other buttons are ignored.
            switch (event.button) {
                case 4:
                    App.DIALOG_MEDIATOR.showSortCommentsDialog(getFragmentManager(), mSelectedType);
                    break;
                case 6:
                    App.ACTIVITY_MEDIATOR.showCommentWriteActivity(getActivity(), mExtendedGoods.getId());
                    break;
                default:
                    break;
            }
        }
    }

    public void onEvent(SetTabSelectedEvent event) {
        // If the list already has items it scrolls now and clears the request; otherwise
        // onEvent(GetCommentsByOfferEvent) scrolls after the next page arrives.
        mPosition = event.commentPosition;
        if (mAdapter != null && mAdapter.getItemCount() != 0) {
            vRecyclerView.smoothScrollToPosition(mPosition);
            mPosition = -1;
        }
    }

    public void onEvent(CommentsSortEvent event) {
        // Choosing the current type again does nothing; a new type relabels button 6, for type 1
        // with the second entry of comments_sort in upper case, stores it and reloads.
        if (mSelectedType != event.type) {
            mSelectedType = event.type;
            mCallback.getBottomBar().refreshButton(6,
                    getResources().getStringArray(R.array.comments_sort)[mSelectedType].toUpperCase());
            App.getInstance().getPreferenceManager().storeCommentsSortType(mSelectedType);
            resetComments();
        }
    }

    /**
     * Needs mAdapter and mExtendedGoods, both set by the goods event; clears the loaded flag so
     * the next page is treated as the first.
     */
    private void resetComments() {
        mIsDataLoaded = false;
        showLoading(R.string.loading);
        mAdapter.resetItems();
        App.API_MANAGER.getCommentsByOffer(mExtendedGoods.getId(), mSelectedType, 0);
    }

    @Override
    public void onEvent(RequestStatusEvent event) {
        // A SocketException counts as lost connectivity; any other exception is a general request
        // failure, and each shows its own error fragment.
        if (event.getException() instanceof SocketException) {
            onInternetConnectionFailure();
        } else {
            onRequestFailure();
        }
    }

    public void onEvent(RetryRequestEvent event) {
        onRetryRequest();
    }

    public void onEvent(ConnectionRestoredEvent event) {
        onRetryRequest();
    }

    @Override
    public void onInternetConnectionFailure() {
        // Once a page has loaded, failures leave the list in place instead of covering it with an
        // error.
        if (!mIsDataLoaded) {
            showLoading(false);
            replaceFragment(ErrorFragment.newInstance(0));
        }
    }

    @Override
    public void onRequestFailure() {
        if (!mIsDataLoaded) {
            showLoading(false);
            replaceFragment(ErrorFragment.newInstance(1));
        }
    }

    @Override
    public void onRetryRequest() {
        // A reload happens only if the container holds a child fragment, which is removed first;
        // otherwise the retry does nothing.
        if (!mIsDataLoaded && mIsVisibleToUser) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_comments);
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commit();
                resetComments();
            }
        }
    }

    public void onEvent(AddCommentVoteEvent event) {
        // Removing the sticky event on receipt stops it being delivered again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void replaceFragment(Fragment fragment) {
        // The bound view is null after unbinding, in which case the swap is skipped.
        if (vFragmentContainer != null && fragment != null) {
            getFragmentManager().beginTransaction().replace(vFragmentContainer.getId(),
                    fragment).commit();
        }
    }

    @Override
    public void showLoading(int resId) {
        // The text is set only while views are bound; the loader is then shown.
        if (vLoaderText != null) {
            vLoaderText.setText(getString(resId));
        }
        showLoading(true);
    }

    @Override
    public void showLoading(boolean show) {
        // Hiding the loader also clears its text.
        if (!show && vLoaderText != null) {
            vLoaderText.setText("");
        }
        if (vLoader != null) {
            vLoader.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

}
