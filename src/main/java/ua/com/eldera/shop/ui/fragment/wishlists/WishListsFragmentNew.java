/*
 * Shows the user's wishlists in a RecyclerView with pull-to-refresh and a sliding bottom bar, and
 * puts a placeholder fragment in a container when the list is empty. Loading goes through
 * GoodsManager: onResume starts a sync the first time, and the WishListsSyncCompleteEvent handler
 * fills the adapter from the manager and sets mIsDataLoaded, after which onResume reads the cached
 * lists directly. Moving goods takes several steps: a row's move click stores mWishListToMove and
 * opens a chooser dialog, the ChooseWishListEvent handler either moves the goods at once or opens
 * the create-wishlist screen whose result reaches onActivityResult, and MoveWishListGoodsEvent
 * reloads the rows.
 */
package ua.com.eldera.shop.ui.fragment.wishlists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.DeleteWishListEvent;
import ua.com.eldera.shop.model.eventbus.MoveWishListGoodsEvent;
import ua.com.eldera.shop.model.eventbus.SimpleEvent;
import ua.com.eldera.shop.model.eventbus.WishListsSyncCompleteEvent;
import ua.com.eldera.shop.ui.adapter.WishListsAdapterNew;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.interfaces.BottomBarVisibilityOnScrollListener;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.ui.wishlists.WishListsEmptyFragment;
import ua.com.eldera.shop.utils.BottomBarBuilder;

/**
 * Lists the user's wishlists. Data comes from GoodsManager after a sync, and a WishListsEmptyFragment
 * placeholder fills the container while the list is empty. The onEvent methods are event-bus
 * callbacks, not direct calls.
 */
public class WishListsFragmentNew extends BaseFragmentNew {


    /**
     * Request code for the create-wishlist screen opened from the ChooseWishListEvent handler;
     * onActivityResult acts only on results carrying this code.
     */
    private static final int REQUEST_CODE_CREATE_WISHLIST = 59;
    @BindView(R.id.rv_wishlists)
    RecyclerView vRecyclerView;

    @BindView(R.id.fragment_container_wishlists)
    FrameLayout vFragmentContainerWishLists;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout vSwipeRefreshLayout;

    @BindView(R.id.bottom_bar)
    BottomBarView bottomBar;

    /**
     * Built only when null in onViewCreated, so the same adapter and its data are reused when the
     * view is recreated.
     */
    private WishListsAdapterNew mAdapter;
    /**
     * Set only by the sync-complete handler; while false, onResume starts a sync with a loader
     * instead of reading cached lists from the manager.
     */
    private boolean mIsDataLoaded;

    private GoodsManager mGoodsManager;
    /**
     * Source wishlist of a pending move, set by the adapter's move click and read later by the
     * ChooseWishListEvent handler and onActivityResult, so a move click must come before them.
     */
    private WishList mWishListToMove;

    public static WishListsFragmentNew newInstance() {
        return new WishListsFragmentNew();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every sync and every read of the lists in this fragment goes through this manager.
        mGoodsManager = App.getInstance().getGoodsManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new BottomBarBuilder(bottomBar).buildWishListsButtons();

        //Если адаптер уже существует в том числе после переворота, то используем его.
        if (mAdapter == null) {
            mAdapter = new WishListsAdapterNew(new WishListsAdapterNew.OnClickListener() {
                @Override
                public void onMoveClick(WishList wishlist) {
                    mWishListToMove = wishlist;
                    // The ChooseWishListEvent handler continues this move using the wishlist
                    // stored just above.
                    App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager(), null, wishlist.getId());
                }

                @Override
                public void onDeleteClick(WishList wishlist) {
                    // Nothing local changes here; the rows are reloaded only in the
                    // DeleteWishListEvent handler.
                    App.DIALOG_MEDIATOR.showDeleteWishListDialog(getFragmentManager(), wishlist);
                }
            }
            );
        }

        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        vRecyclerView.setAdapter(mAdapter);
        // Hides or shows the bottom bar as the list scrolls, using the same animation the event
        // handlers use.
        vRecyclerView.addOnScrollListener(new BottomBarVisibilityOnScrollListener() {
            @Override
            public void hideBottomBar() {
                WishListsFragmentNew.this.showBottomBar(false);
            }

            @Override
            public void showBottomBar() {
                WishListsFragmentNew.this.showBottomBar(true);
            }
        });

        // A pull-to-refresh only starts a sync; the spinner is stopped in the sync-complete
        // handler.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Повторная синхронизация списков желаний
                mGoodsManager.syncWishLists();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //Если данные уже были загружены, берём их из менеджера без повторной синхронизации.
        if (mIsDataLoaded) {
            //заполняем данными список и потом убираем все из контейнера фрагмента, иначе он будет продолжать показываться
            mAdapter.setData(mGoodsManager.getWishLists());
            // Same empty or non-empty rule as the sync-complete handler, so the placeholder
            // matches the cached data.
            if (mAdapter.getItemCount() == 0) replaceFragment(WishListsEmptyFragment.newInstance());
            else if (vFragmentContainerWishLists != null)
                vFragmentContainerWishLists.removeAllViews();
        } else { //иначе первый запуск фрагмента - получаем данные о списке желаний
            // The loader stays up until the sync-complete handler hides it.
            showLoader(getString(R.string.loading));
            mGoodsManager.syncWishLists();
        }

        //обновляем кнопки нижней панели в зависимости от текущего состояния.
        bottomBar.refreshWishLists();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new list's id and the goods ids come back in the extras, the id defaulting to -1
        // when absent, and the goods of mWishListToMove are then moved to that list.
        if (requestCode == REQUEST_CODE_CREATE_WISHLIST && resultCode == Activity.RESULT_OK) {
            Integer wishListId = data.getIntExtra("wishlist_id", -1);
            List<Integer> goodsIds = data.getIntegerArrayListExtra("goods_ids");
            App.API_MANAGER.moveWishListGoods(mWishListToMove.getId(), wishListId, goodsIds);
        }
    }

    //Замена фрагмента для показа заглушки
    private void replaceFragment(Fragment fragment) {
        // Does nothing before the container is bound or when given null; replace swaps out any
        // placeholder already in the container.
        if (vFragmentContainerWishLists != null && fragment != null)
            getFragmentManager().beginTransaction()
                    .replace(vFragmentContainerWishLists.getId(), fragment).commit();
    }

    /**
     * Slides the bar back to translation 0 with a decelerating animation, or down by its own
     * height with an accelerating one.
     */
    public void showBottomBar(boolean show) {
        if (show)
            bottomBar.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2));
        else bottomBar.animate()
                .translationY(bottomBar.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
    }

    @SuppressWarnings("unused")
    public void onEvent(WishListsSyncCompleteEvent event) {
        //Сообщаем "уведомителю" что данные получены, обновление списка закончено
        vSwipeRefreshLayout.setRefreshing(false);
        //Скрываем лоадер в случае получения данных после событий UI
        showLoader(false);

        //Получаем данные из менеджера и сетим в адаптер
        mAdapter.setData(mGoodsManager.getWishLists());

        //Если количество = 0, выводим заглушку - иначе убиарем заглушку
        if (mAdapter.getItemCount() == 0) replaceFragment(WishListsEmptyFragment.newInstance());
        else if (vFragmentContainerWishLists != null)
            vFragmentContainerWishLists.removeAllViews();

        // Set after the adapter is filled, so later onResume calls reuse the manager's lists
        // instead of syncing again.
        mIsDataLoaded = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(BottomBarClickEvent event) {
        // Only button 7 is handled: a logged-in user opens the new-wishlist screen, anyone else
        // gets the sign-in chooser, each with its own tag-manager event.
        switch (event.button) {
            case 7:
                if (App.DATA_MANAGER.isUserLogged()) {
                    App.getInstance().getTagManager().sendEventNewListClick();
                    App.ACTIVITY_MEDIATOR.showNewWishListActivity(getActivity(), new WishList());
                } else {
                    App.getInstance().getTagManager().sendEventSynchronizeListsClick();
                    App.ACTIVITY_MEDIATOR.showAuthChooser(getActivity(), 0);
                }
                break;
            default:
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(SimpleEvent event) {
        // Only event type 2 shows the sending loader; other types are ignored here.
        if (event.eventType == 2) {
            showLoader(getString(R.string.data_sending));
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(DeleteWishListEvent event) {
        showLoader(false);

        // Result codes 0 and 3 both reload the rows and may switch to the placeholder; any other
        // code keeps the old rows and shows a try-later toast.
        if (event.resultCode == 0 || event.resultCode == 3) {
            mAdapter.setData(mGoodsManager.getWishLists());
            if (mAdapter.getItemCount() == 0) replaceFragment(WishListsEmptyFragment.newInstance());
        } else {
            Toast.makeText(getActivity(), R.string.complaint_review_try_later, Toast.LENGTH_LONG).show();
        }

        // The bar is brought back after every delete result, whether it succeeded or not.
        showBottomBar(true);
    }

    @SuppressWarnings("unused")
    public void onEvent(ChooseWishListEvent event) {
        // Uses the goods ids the manager holds for the source list.
        List<Integer> ids = mGoodsManager.getWishListGoodsIds(mWishListToMove.getId());
        // When the chosen id is -1, the ids go to the create screen and the move finishes in
        // onActivityResult; any other id moves the goods straight away.
        if (event.wishlist.getId() == -1) {
            App.ACTIVITY_MEDIATOR.showNewWishListActivityForResult(this, new WishList(), ids, REQUEST_CODE_CREATE_WISHLIST);
        } else {
            showLoader(getString(R.string.data_sending));
            App.API_MANAGER.moveWishListGoods(mWishListToMove.getId(), event.wishlist.getId(), ids);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(MoveWishListGoodsEvent event) {
        showLoader(false);

        // Code 0 reloads the rows from the manager; any other code shows a try-later toast and
        // leaves the list as it was.
        if (event.deleteOffersFromWishlistResult.getCode() == 0) {
            // обновляем список, если перенос товаров прошёл успешно
            mAdapter.setData(mGoodsManager.getWishLists());
        } else Toast.makeText(getActivity(), R.string.complaint_review_try_later, Toast.LENGTH_LONG).show();

        showBottomBar(true);
    }
}
