/*
 * Keeps the current sort order as an int argument and uses it directly as the checked row of
 * R.array.comments_sort, so the value must be an index into that array. The tapped row's index is
 * posted back unchanged.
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
import ua.com.eldera.shop.model.eventbus.CommentsSortEvent;

/**
 * The reviews' sort orders (R.array.comments_sort, by index), the current one checked; a tap posts the chosen
 * index as a {@link CommentsSortEvent} and closes the dialog.
 */
public class CommentsSortDialog extends DialogFragment {

    private static final String SORT_TYPE = "sort_type";

    public static DialogFragment newInstance(int serverSortOrder) {
        DialogFragment dialog = new CommentsSortDialog();
        Bundle b = new Bundle();
        b.putInt(SORT_TYPE, serverSortOrder);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.offer_comments_sort)
                .setSingleChoiceItems(R.array.comments_sort, requireArguments().getInt(SORT_TYPE),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The posted value is which, the tapped row's position in
                                // R.array.comments_sort.
                                EventBus.getDefault().post(new CommentsSortEvent(which));
                                // The dialog closes on the first tap, so it needs no OK button.
                                dismiss();
                            }
                        })
                .create();
    }
}
