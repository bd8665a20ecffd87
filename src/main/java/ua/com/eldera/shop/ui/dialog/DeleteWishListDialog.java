/*
 * Takes the wishlist as a Serializable argument and titles the alert with the list's name. It
 * posts a DeleteWishListEvent carrying that list only when the delete button is pressed; cancel
 * just closes the dialog.
 */
package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.eventbus.DeleteWishListEvent;

/**
 * Asks before a wishlist is deleted; the delete is confirmed with a {@link DeleteWishListEvent} for the list.
 */
public class DeleteWishListDialog extends DialogFragment {

    private static final String WISH_LIST = "wish_list";

    public static DialogFragment newInstance(WishList wish) {
        DialogFragment dialog = new DeleteWishListDialog();
        Bundle b = new Bundle();
        b.putSerializable(WISH_LIST, wish);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // final so that the click listener can capture it; the event carries this same object read
        // from the arguments.
        final WishList wish = (WishList) requireArguments().getSerializable(WISH_LIST);
        return new AlertDialog.Builder(requireContext())
                .setTitle(wish.getTitle())
                .setMessage(R.string.wishlist_delete_really)
                .setPositiveButton(R.string.prompt_wishlist_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is deleted here. The dialog only posts the event, and the alert
                        // closes itself after the button is pressed.
                        EventBus.getDefault().post(new DeleteWishListEvent(wish));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
