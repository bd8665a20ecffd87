/*
 * Shows a reconstruction screen whose subtitle carries a date that is recomputed each time the
 * screen resumes. start opens it, reusing an existing instance if there is one. Layout, screen
 * name and analytics come through BaseActivity hooks.
 */
package ua.com.eldera.shop.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import java.util.Calendar
import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.util.ext.formatDate

class ReconstructionActivity : BaseActivity() {

    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and finishes the
         * activities above it, instead of stacking a new copy.
         */
        fun start(context: Context) =
            context.startActivity(Intent(context, ReconstructionActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
    }

    private val subtitleView get() = findViewById<TextView>(ViewIds.reconstructionSubtitle)

    override fun getLayoutId() = R.layout.activity_reconstruction

    override val screenName = "Reconstruction"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged only on a fresh creation, not when the activity is recreated from saved state,
        // such as after rotation.
        if (savedInstanceState == null) {
            analyticsManager.logScreen("Reconstruction")
        }
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume so the date stays current. For example, at 14:00 the next
        // day's date is shown, and at 11:59 today's.
        subtitleView.text = Calendar.getInstance().run {
            time = Date()
            // From noon on, the shown date is the next day
            if (get(Calendar.HOUR_OF_DAY) in 12..23) add(Calendar.DAY_OF_YEAR, 1)
            getString(R.string.reconstruction_date_subtitle, time.formatDate())
        }
    }
}
