/*
 * Reads the viewed filters from the goods manager and shows their titles with the current ticks.
 * The user's ticks are kept in a local array until OK. Only then are they copied onto the filters
 * and a ViewedGoodsRefreshEvent posted, so cancel or back leaves the filters as they were.
 */
package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.ViewedFilter;
import ua.com.eldera.shop.model.eventbus.ViewedGoodsRefreshEvent;

/**
 * The categories of the viewed goods, each checked that the list shows; OK keeps the ticks in the viewed filter and
 * tells the list to refresh (no tick shows every category).
 */
public class ViewedCategoriesDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<ViewedFilter> filters = App.getInstance().getGoodsManager().getViewedFilterManager().getViewedFilter();
        String[] titles = new String[filters.size()];
        // Shared by the list and both listeners: the list starts from it, each tap writes into it,
        // and OK reads it.
        final boolean[] checked = new boolean[filters.size()];
        for (int i = 0; i < filters.size(); i++) {
            titles[i] = filters.get(i).getTitle();
            checked[i] = filters.get(i).isChecked();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.common_categories)
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The indexes line up because checked was built from this same captured
                        // filters list, in the same order.
                        for (int i = 0; i < filters.size(); i++) {
                            filters.get(i).setChecked(checked[i]);
                        }
                        EventBus.getDefault().post(new ViewedGoodsRefreshEvent());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
