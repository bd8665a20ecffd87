/*
 * Shows a fixed success screen after a premium payment by filling a shared empty-state layout with
 * an image, title, subtitle and a home button. The thanks event is logged only on first creation,
 * not when the activity is recreated from saved state. The button opens the main screen and
 * finishes this one.
 */
package ua.com.eldera.shop.ui.premium

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.MainActivity

class PremiumThanksActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means recreation, so the event is not logged a second time.
        if (savedInstanceState == null) AnalyticsTracker.logPremiumThanks()
        findImage().setImageResource(R.drawable.im_premium_success)
        findTitle().setText(R.string.premium_thanks_title)
        findDescription().setText(R.string.premium_thanks_subtitle)
        findButton().apply {
            setText(R.string.menu_home)
            setOnClickListener {
                // Finishing after starting MainActivity removes the thanks screen from the back
                // stack.
                MainActivity.start(this@PremiumThanksActivity)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_empty_base
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes a flag before the base class saves its state; onCreate only tests the bundle for
        // null and never reads this key.
        outState.putBoolean("restore", true)
        super.onSaveInstanceState(outState)
    }

    override val screenName: String
        get() = "PremiumCongrats"

    private fun findTitle(): TextView {
        return findViewById(ViewIds.empty_base_tv_title)
    }

    private fun findDescription(): TextView {
        return findViewById(ViewIds.empty_base_tv_description)
    }

    private fun findImage(): ImageView {
        return findViewById(ViewIds.empty_base_iv_image)
    }

    private fun findButton(): Button {
        return findViewById(ViewIds.empty_base_btn_button)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PremiumThanksActivity::class.java)
            // Uses the same flags as PremiumActivity, so an existing instance is brought forward
            // rather than duplicated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
