/*
 * Asks for a YouTube link in a single text field and returns the entered text through the fragment
 * result API under the request key "AddVideoDialog". The apply button starts disabled in onStart,
 * and a text watcher enables it whenever the text contains a match for YOUTUBE_REGEX. Pressing
 * apply posts the whole text as RESULT_URL, not only the matched video ID. Cancel closes the
 * dialog without posting a result.
 */
package ua.com.eldera.shop.ui.dialogs.new_comment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import java.util.regex.Pattern

class AddVideoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = layoutInflater.inflate(R.layout.simple_edittext, null)
        val text = content.findViewById<EditText>(R.id.simple_et)
        text.addTextChangedListener(object : TextWatcherCallbacks {
            override fun afterTextChanged(s: Editable) {
                // The apply button is enabled only while the text contains a YouTube video link
                val matcher = Pattern.compile(YOUTUBE_REGEX).matcher(s.toString())
                (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = matcher.find()
            }
        })
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.add_photo_video_dialog_title)
            .setView(content)
            .setPositiveButton(R.string.apply) { dialog: DialogInterface, i: Int -> onPositiveClick(text, this@AddVideoDialog, dialog, i) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    override fun onStart() {
        // super.onStart() shows the dialog, so the positive button can be found only after this
        // call. Disabling it here keeps an empty field from being submitted until the watcher
        // finds a match.
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false
    }

    companion object {
        private const val RESULT_URL = "RESULT_URL"
        /**
         * The single capture group holds the 11-character video ID. It is matched after youtu.be/,
         * embed/, v/, e/ or a v= query parameter on youtube.com or youtube-nocookie.com.
         */
        private const val YOUTUBE_REGEX = "(?:youtube(?:-nocookie)?\\.com/(?:[^/\\n\\s]+/\\S+/|(?:v|e(?:mbed)?)/|\\S*?[?&]v=)|youtu\\.be/)([a-zA-Z0-9_-]{11})"

        private fun onPositiveClick(text: EditText, addVideoDialog: AddVideoDialog, dialog: DialogInterface, i: Int) {
            val url = text.text.toString()
            // Empty text posts no result.
            if (url.isNotEmpty()) {
                addVideoDialog.setFragmentResult("AddVideoDialog", bundleOf(RESULT_URL to url))
                addVideoDialog.dismiss()
            }
        }

        fun getNavDirections(): NavDirections = NavigationDirectionsWrapper(R.id.addVideoDialog)
    }
}
