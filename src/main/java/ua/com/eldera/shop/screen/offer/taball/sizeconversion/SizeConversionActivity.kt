package ua.com.eldera.shop.screen.offer.taball.sizeconversion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.ErrorLogger
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.adapter.AdapterItem

/**
 * Class for SizeConversionScreen
 */
class SizeConversionActivity : SizeConversionBaseActivity(), SizeConversionView {

    companion object {
        fun start(context: Context, sizeId: Int) = context.startActivity(Intent(context, SizeConversionActivity::class.java)
                .putExtra("size_id", sizeId)
        )
    }

    private lateinit var presenter: SizeConversionPresenter

    override fun getScreenName() = "SizeConversion"
    override fun getLayoutId() = R.layout.activity_size_conversion

    /**
     * get SizeConversionAdapter from list recycler
     */
    private val listAdapter: SizeConversionAdapter
        get() = (listView.adapter as SizeConversionAdapter)

    /**
     * get size conversion recycler view
     */
    private val listView: RecyclerView
        get() = findViewById(R.id.vList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //set activity title
        setTitle(R.string.offer_size_conversion)
        backVisible = false
        cartVisible = false
        searchVisible = false

        //getting presenter
        val restoredPresenter = PresenterStateManager.restore(savedInstanceState) as? SizeConversionPresenter
        // A restored presenter keeps its loaded data, so the screen event and the offer id for the
        // crash reports are set only on a fresh start.
        if (restoredPresenter == null) {
            //getting sizeId field from intent
            val sizeId = intent.getIntExtra("size_id", -1)
            // -1 is the default when the "size_id" extra is absent; the screen is then closed.
            if (sizeId == -1) {
                //remove activity if no extra data
                finishScreen()
            } else {
                analytics().sendScreenEvent("SizeConversion")
                ErrorLogger.setOfferId(sizeId)
                presenter = SizeConversionPresenter(sizeId)
            }
        } else {
            presenter = restoredPresenter
        }
        // Must run before listAdapter is read, because that getter casts the adapter set here.
        setupList()
    }

    /**
     * init adapters and layout manager for list recycler view
     */
    private fun setupList() = listView.apply {
        // The list's own size does not depend on its content, so adapter changes skip a relayout.
        setHasFixedSize(true)
        adapter = SizeConversionAdapter()
        layoutManager = LinearLayoutManager(context)
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    /**
     * onBind runs on every resume and redraws cached data after the view is attached again.
     */
    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.onBind()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detached before saving so the stored presenter holds no reference to this activity.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun showTitle(title: String) {
        setToolbarTitle(title)
    }

    override fun setProgressVisible(visible: Boolean) {
        listAdapter.setProgressVisible(visible)
    }

    override fun showItems(items: List<AdapterItem>) {
        listAdapter.setItems(items)
    }
}
