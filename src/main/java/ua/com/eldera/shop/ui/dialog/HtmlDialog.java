/*
 * Takes a title and HTML content as string arguments. It shows the content rendered through
 * Html.fromHtml in an alert with an OK button.
 */
package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ua.com.eldera.shop.R;

/**
 * A titled page of HTML text (an offer's full description, its guarantee terms) with an OK button.
 */
public class HtmlDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String CONTENT = "content";

    public static DialogFragment newInstance(String pageTitle, String content) {
        DialogFragment dialog = new HtmlDialog();
        Bundle b = new Bundle();
        b.putString(TITLE, pageTitle);
        b.putString(CONTENT, content);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing content argument becomes an empty string, so Html.fromHtml is never given null
        // and the message is just empty.
        String content = requireArguments().getString(CONTENT);
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(TITLE))
                .setMessage(Html.fromHtml(content == null ? "" : content))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
