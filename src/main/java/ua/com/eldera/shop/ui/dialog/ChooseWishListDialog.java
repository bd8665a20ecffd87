/*
 * Shows the user's wish lists in a single-choice dialog, leaving out one list and adding an entry
 * at the end for creating a new list, then posts the chosen list and the goods on the event bus. A
 * factory fills the arguments, onCreate copies them into fields, and onCreateDialog builds the
 * choices from the goods manager. The list to leave out can be named either by a whole WishList or
 * by its id alone.
 */
package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;

public class ChooseWishListDialog extends DialogFragment {

    /**
     * The list to leave out; null when the goods-based factory was used.
     */
    private WishList mIgnorableWishList;

    /**
     * The goods that the list is chosen for, handed on with the choice. It may be null.
     */
    private Goods mGoods;

    /**
     * Id of the wish list left out of the choices, for callers that hold only the id. It may be null.
     */
    private Integer mIgnorableWishListId;

    public static DialogFragment newInstance(WishList ignorableWishList) {
        DialogFragment dialog = new ChooseWishListDialog();
        Bundle b = new Bundle();
        b.putSerializable(WishList.class.getSimpleName(), ignorableWishList);
        dialog.setArguments(b);
        return dialog;
    }

    public static DialogFragment newInstance(Goods goods, Integer ignorableWishListId) {
        DialogFragment dialog = new ChooseWishListDialog();
        Bundle b = new Bundle();
        b.putSerializable(Goods.class.getSimpleName(), goods);
        if (ignorableWishListId != null) {
            // The id is stored only when it is given, so onCreate can use containsKey to tell that
            // it is absent.
            b.putInt("ignorable_wishlist_id", ignorableWishListId);
        }
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(WishList.class.getSimpleName())) {
            mIgnorableWishList = (WishList) getArguments().getSerializable(WishList.class.getSimpleName());
        }
        if (getArguments() != null) {
            // Read whenever arguments exist; the WishList factory never stores goods, so this
            // stays null in that case.
            mGoods = (Goods) getArguments().getSerializable(Goods.class.getSimpleName());
            if (getArguments().containsKey("ignorable_wishlist_id")) {
                mIgnorableWishListId = getArguments().getInt("ignorable_wishlist_id");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.wishlists_choose_dialog);

        final List<WishList> wishLists = App.getInstance().getGoodsManager().getWishLists();
        // Removing null, or a list that is not among the choices, leaves the choices unchanged.
        wishLists.remove(mIgnorableWishList);
        if (mIgnorableWishListId != null) {
            // Walks backwards so that removing an item does not shift the items still to be
            // checked.
            for (int i = wishLists.size() - 1; i >= 0; i--) {
                if (wishLists.get(i).getId() == mIgnorableWishListId) {
                    wishLists.remove(i);
                }
            }
        }
        // The placeholder has only a title and is added last, so it always shows at the end of the
        // choices.
        final WishList newWishList = new WishList();
        newWishList.setTitle(getString(R.string.wishlists_create_new));
        wishLists.add(newWishList);
        // items[i] holds the title of wishLists.get(i), so a tapped index maps straight back to
        // its list.
        CharSequence[] items = new CharSequence[wishLists.size()];

        for (int i = 0; i < wishLists.size(); i++) {
            items[i] = wishLists.get(i).getTitle();
        }

        // Passing -1 leaves no item preselected.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tracking labels the choice "new" when the chosen list's id is -1, and "exist"
                // for any other id.
                GtmManager.getInstance().sendEventWishlistsMoveProductsApplyClick(
                        wishLists.get(which).getId() == -1 ? "new" : "exist");

                EventBus.getDefault().post(new ChooseWishListEvent(wishLists.get(which), mGoods));
                dialog.dismiss();
            }
        });

        return builder.create();
    }

}
