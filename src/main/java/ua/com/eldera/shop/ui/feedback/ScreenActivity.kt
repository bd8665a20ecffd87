package ua.com.eldera.shop.ui.feedback

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ua.com.eldera.shop.managers.AnalyticsManager

/**
 * The base of a full-screen activity of this package: it shows the layout that the screen gives, tells the screen's
 * name to the analytics when it opens, and closes the screen on request.
 */
abstract class ScreenActivity : AppCompatActivity() {

    abstract fun getLayoutResId(): Int

    abstract fun getScreenName(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        AnalyticsManager.instance.trackScreen(getScreenName())
    }

    fun closeScreen() = finish()
}
