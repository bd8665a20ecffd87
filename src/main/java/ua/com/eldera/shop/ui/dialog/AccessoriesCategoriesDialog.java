/*
 * Carries the sections and the chosen id in its arguments. onCreateDialog turns them into a titles
 * array and finds the row to check. The click handler maps the tapped row back to a section id
 * before posting it on the default EventBus.
 */
package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.eventbus.AccessoriesCategoriesEvent;

/**
 * The accessories' sections of an offer, the one shown checked; a tap posts the chosen section's id as an
 * {@link AccessoriesCategoriesEvent} and closes the dialog.
 */
public class AccessoriesCategoriesDialog extends DialogFragment {

    private static final String ITEMS = "items";
    private static final String SELECTED = "selected";

    public static DialogFragment newInstance(ArrayList<Category> items, int selectedItem) {
        DialogFragment dialog = new AccessoriesCategoriesDialog();
        Bundle b = new Bundle();
        b.putSerializable(ITEMS, items);
        b.putInt(SELECTED, selectedItem);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<Category> items = (ArrayList<Category>) requireArguments().getSerializable(ITEMS);
        // SELECTED holds a section id, not a position; the loop below turns it into the index to
        // check.
        int selectedId = requireArguments().getInt(SELECTED);
        String[] titles = new String[items.size()];
        // Stays -1 when no section has that id, so no row starts checked. If several sections
        // share the id, the last match wins.
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            titles[i] = items.get(i).getTitle();
            if (items.get(i).getId() == selectedId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.accessories_section_label)
                .setSingleChoiceItems(titles, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, in the same order as titles, so
                        // items.get(which) is the section shown in that row.
                        EventBus.getDefault().post(new AccessoriesCategoriesEvent(items.get(which).getId()));
                        dismiss();
                    }
                })
                .create();
    }
}
