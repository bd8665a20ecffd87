/*
 * Shows a list for one size id in a RecyclerView, driven by a SizeConversionPresenter that calls
 * back through the SizeConversionView methods to set the toolbar title, fill the items and toggle
 * the progress row. In onCreate the presenter is either taken back from the saved-state bundle or
 * built from the id passed in by start(). It is attached and resumed in onResume, paused in
 * onPause, and paused and stored again when instance state is saved.
 */
package ua.com.eldera.shop.ui.offer.taball.sizeconversion

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ErrorLogger
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BaseActivity

class SizeConversionActivity : BaseActivity(), SizeConversionView {

    /**
     * The adapter is cast on every access, so this only works after setupList has installed a
     * SizeConversionAdapter.
     */
    private val listAdapter: SizeConversionAdapter
        get() = listView.adapter as SizeConversionAdapter

    /**
     * Looked up by id on every access rather than kept in a field.
     */
    private val listView: RecyclerView
        get() = findViewById(ViewIds.size_conversion_rv_list)

    override val screenName: String
        get() = "SizeConversion"

    private lateinit var presenter: SizeConversionPresenter

    override fun getLayoutId(): Int = R.layout.activity_size_conversion

    private fun setupList() {
        listView.let {
            it.setHasFixedSize(true)
            it.adapter = SizeConversionAdapter()
            it.layoutManager = LinearLayoutManager(it.context)
        }
    }

    override fun showTitle(title: String) = setToolbarTitle(title)

    override fun showItems(items: List<AdapterItem>) = listAdapter.setItems(items)

    override fun setProgressVisible(visible: Boolean) = listAdapter.setProgressVisible(visible)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.offer_size_conversion)
        setHomeUpVisible(false)
        setToolbarCountersVisible(false)
        // A presenter stored by onSaveInstanceState is reused as is; otherwise a new one is built
        // from the intent extra.
        val presenter = PresenterStateManager.restorePresenter(
            savedInstanceState
        ) as? SizeConversionPresenter
        if (presenter == null) {
            // -1 is the default when the extra is absent, as when the activity is launched without
            // start(), and that case closes the screen.
            val sizeId = intent.getIntExtra(KEY_SIZE_ID, -1)
            if (sizeId == -1) {
                finish()
            } else {
                Analytics.setScreen(screenName)
                ErrorLogger.setOfferId(sizeId)
                this@SizeConversionActivity.presenter = SizeConversionPresenter(sizeId)
            }
        } else {
            this@SizeConversionActivity.presenter = presenter
        }
        setupList()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        // The activity is attached as the view before resume is called, and attach runs again on
        // every resume.
        presenter.attach(this)
        presenter.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is paused and stored in outState before the superclass call, so
        // restorePresenter in onCreate can return it after recreation.
        presenter.pause()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    companion object {

        private const val KEY_SIZE_ID = "size_id"

        /**
         * Puts the given id under KEY_SIZE_ID, the extra that onCreate reads.
         */
        fun start(activity: Activity, offerId: Int) {
            val intent = Intent(activity, SizeConversionActivity::class.java)
            intent.putExtra(SizeConversionActivity.KEY_SIZE_ID, offerId)

            activity.startActivity(intent)
        }
    }
}
