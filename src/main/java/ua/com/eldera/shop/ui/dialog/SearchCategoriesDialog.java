/*
 * Lets the user pick a search section from a single-choice dialog and posts the pick on the event
 * bus. The section titles and the current selection come from the search manager. The listener
 * compares each tap with the selection read when the dialog was built.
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
import ua.com.eldera.shop.model.dto.SearchSection;
import ua.com.eldera.shop.model.eventbus.SearchCategoriesEvent;

public class SearchCategoriesDialog extends DialogFragment {

    public static DialogFragment newInstance() {
        DialogFragment dialog = new SearchCategoriesDialog();
        Bundle b = new Bundle();
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.bottom_bar_category);

        final List<SearchSection> searchSections = App.getInstance().getSearchManager().getSearchSections();
        // values[i] holds the title of searchSections.get(i), so a tapped index maps straight back
        // to its section.
        String[] values = new String[searchSections.size()];

        for (int i = 0; i < searchSections.size(); i++) {
            values[i] = searchSections.get(i).getTitle();
        }

        // get selected item position
        final Integer selectedSectionId = App.getInstance().getSearchManager().getSelectedSectionId();
        // Stays -1, meaning no item is checked, when nothing is selected or no section has the
        // selected id; if several sections share that id, the last one wins.
        int currentPosition = -1;
        if (selectedSectionId != null) {
            for (int i = 0; i < searchSections.size(); i++) {
                if (searchSections.get(i).getId() == selectedSectionId) {
                    currentPosition = i;
                }
            }
        }

        builder.setSingleChoiceItems(values, currentPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // send event only when category selected differs from previous one
                if (selectedSectionId == null
                        || selectedSectionId != searchSections.get(which).getId()) {
                    EventBus.getDefault().post(new SearchCategoriesEvent(searchSections.get(which)));
                }
                // The dialog closes on every tap, even when no event is posted.
                dialog.dismiss();
            }
        });

        return builder.create();
    }

}
