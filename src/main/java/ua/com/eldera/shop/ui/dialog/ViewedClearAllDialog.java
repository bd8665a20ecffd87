package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;

/**
 * Asks before the viewed goods are cleared (those that the category filter shows, or all of them); the goods
 * manager clears them and tells the list to refresh.
 */
public class ViewedClearAllDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.viewed_popup_clear_all_really)
                .setPositiveButton(R.string.clear_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getInstance().getGoodsManager().removeAllViewedGoods();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
