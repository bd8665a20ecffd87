package ua.com.eldera.shop.ui.onlinepayment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ua.com.eldera.shop.R

/**
 * The base of the first app's payment page (OnlinePaymentActivity): it sets the screen's layout, shows or hides the
 * layout's toolbar, bottom navigation and footer where the layout has them, titles the toolbar, shows the progress
 * while the page loads and hands failures on to the crash reports.
 */
abstract class BaseOnlinePaymentActivity : AppCompatActivity() {

    protected val crashReporter: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    protected abstract fun getLayoutResId(): Int

    /** The screen's name in the analytics. */
    protected abstract fun getScreenName(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
    }

    fun setToolbarVisible(visible: Boolean) = setVisible(R.id.toolbar, visible)

    fun setNavigationVisible(visible: Boolean) = setVisible(R.id.bottom_navigation, visible)

    fun setFooterVisible(visible: Boolean) = setVisible(R.id.footer, visible)

    fun setToolbarTitle(title: String) {
        findViewById<Toolbar?>(R.id.toolbar)?.title = title
    }

    fun showProgress(visible: Boolean) = setVisible(R.id.progress, visible)

    private fun setVisible(id: Int, visible: Boolean) {
        findViewById<View?>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
