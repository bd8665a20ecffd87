/*
 * Shows a thank-you screen after feedback is sent. onCreate reads the user name from the launching
 * intent, using an empty string when the extra is missing. setupViews then puts that name into the
 * confirmation text and makes the home button call App.goHome.
 */
package ua.com.eldera.shop.ui.feedback.feedbackthanks

import android.os.Bundle
import android.widget.TextView
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.widget.MaterialButton

class FeedbackThanksActivity : BaseActivity() {
    private lateinit var userName: String

    private val vFeedbackSent by lazy<TextView> { findViewById(R.id.tv_feedback_thanks_sent) }

    override val screenName = "FeedBackThanks"
    override fun getLayoutId() = R.layout.fragment_feedback_thanks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userName = intent.getStringExtra(EXTRA_KEY_USER_NAME) ?: ""
        setupViews()
    }

    private fun setupViews() {
        vFeedbackSent.text = getString(R.string.feedback_feedback_sent, userName)
        findViewById<MaterialButton>(R.id.btn_feedback_thanks_home).setOnClickListener { App.goHome(this) }
    }

    companion object {
        /**
         * Callers put the user name under this key; onCreate reads it from there.
         */
        const val EXTRA_KEY_USER_NAME = "user_name"
    }
}
