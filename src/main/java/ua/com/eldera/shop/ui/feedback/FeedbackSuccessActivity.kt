/*
 * Shows a thank-you screen after feedback is sent, using the generic empty-state layout. It fills
 * the image, the title with the user name from the launch intent, the subtitle and the button. The
 * button opens the home tab in MainActivity and closes this screen.
 */
package ua.com.eldera.shop.ui.feedback

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.screen.base.Tab

class FeedbackSuccessActivity : ScreenActivity() {

    private lateinit var userName: String

    /**
     * Each getter calls findViewById on every access, so these views resolve only once the content
     * view has been set.
     */
    private val homeButton: Button
        get() = findViewById(ViewIds.empty_base_button)
    private val connectTextView: TextView
        get() = findViewById(ViewIds.empty_base_subtitle)
    private val statusImageView: ImageView
        get() = findViewById(ViewIds.empty_base_image)
    private val messageTextView: TextView
        get() = findViewById(ViewIds.empty_base_title)

    override fun getLayoutResId() = R.layout.fragment_empty_base

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, the title is still formatted, with an empty name.
        userName = intent.getStringExtra(kUser) ?: ""

        bindSuccessView()
    }

    private fun bindSuccessView() {
        statusImageView.setImageResource(R.drawable.im_feedback_sent)
        messageTextView.text = getString(R.string.feedback_feedback_sent, userName)
        connectTextView.setText(R.string.feedback_feedback_connect)
        homeButton.setText(R.string.menu_home)
        homeButton.setOnClickListener { openHome(it) }
    }

    private fun openHome(view: View) {
        MainActivity.start(this, Tab.HOME)
        // Closes this screen so it is not left behind the home screen.
        closeScreen()
    }

    override fun getScreenName() = "FeedBackThanks"

    companion object {
        /**
         * The key is private, so only this class reads it from its own intent.
         */
        private const val kUser = "user_name"
    }
}
