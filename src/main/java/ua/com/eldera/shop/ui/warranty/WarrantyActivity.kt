/*
 * Shows the warranty items of one order and lets the user open an offer, copy or edit a serial
 * number, and save a warranty PDF. The order id and offers travel in the launching intent, and
 * onCreate hands them to a new WarrantyPresenter unless one is restored from saved state. The
 * presenter drives the screen through the WarrantyView methods, and item actions reach it through
 * ItemActionListener. Saving a PDF is a round trip: createPdfDocument asks the system for a target
 * document, and onActivityResult passes the chosen Uri back to the presenter.
 */
package ua.com.eldera.shop.ui.warranty

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.toArrayList

class WarrantyActivity : WarrantyBaseActivity(), WarrantyView {
    companion object {
        fun start(context: Context, orderId: Int, offers: List<Offer>) {
            val intent = Intent(context, WarrantyActivity::class.java)
            with(intent) {
                putExtra("ARG_ORDER_ID", orderId)
                putExtra("ARG_OFFERS", offers.toArrayList())
            }
            context.startActivity(intent)
        }
    }

    private lateinit var presenter: WarrantyPresenter

    override fun getScreenName(): String = "WarrantyCard"
    override fun getLayoutId(): Int = R.layout.activity_warranty

    //region views
    private fun getItemList(): RecyclerView = findViewById(R.id.vList)
    private fun getItemsAdapter(): WarrantyItemsAdapter = getItemList().adapter as WarrantyItemsAdapter

    private fun setupList() {
        val itemList = getItemList()
        val linearLayoutManager = LinearLayoutManager(itemList.context)
        val warrantyAdapter = WarrantyItemsAdapter()

        warrantyAdapter.setListener(ItemActionListener(itemList, this))

        itemList.layoutManager = linearLayoutManager
        itemList.adapter = warrantyAdapter
    }

    override fun setTitleRes(res: Int) {
        setTitle(res)
    }

    override fun showEmpty() {
        showFragment(BaseEmptyFragment.newInstance("WarrantyCard"), "BaseEmptyFragment")
    }

    override fun createPdfDocument(serialNumber: String) {
        // For serial number 12345 the suggested name is the localized warranty title followed by "
        // 12345.pdf".
        val fileName = getString(R.string.order_warranty) + " $serialNumber.pdf"
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/pdf"
            putExtra(Intent.EXTRA_TITLE, fileName)
        }
        // Request code 133 is matched in onActivityResult to recognise this result.
        startActivityForResult(intent, 133)
    }

    override fun showItems(items: List<WarrantyItem>) {
        // Removes any empty-state fragment left from an earlier showEmpty so it does not cover the
        // list.
        removeFragment("BaseEmptyFragment")
        getItemsAdapter().setItems(items)
    }

    override fun retry() {
        presenter.start()
    }

    class ItemActionListener(
        private val view: RecyclerView,
        private val activity: WarrantyActivity
    ) : WarrantyItemsAdapter.OnItemActionListener {
        override fun onOfferClick(offer: Offer) {
            OfferActivity.start(view.context, offer)
        }

        override fun onSerialCopy(serialNumber: String) {
            // The confirmation message appears only when copyToClipboard reports success.
            if (activity.copyToClipboard("serial_number", serialNumber)) activity.showMessage(R.string.warranty_serial_number_copied)
        }

        /**
         * Edits are forwarded by adapter position, so the presenter's items must stay in the same
         * order as the list.
         */
        override fun onSerialChanged(position: Int, serialNumber: String) {
            activity.presenter.updateSerialNumber(position, serialNumber)
        }
    }
    //endregion

    //region lifecycle
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (requestCode == 133 && resultCode == Activity.RESULT_OK) {
            // A cancelled picker or a result without a Uri is ignored.
            resultData?.data?.also { presenter.saveWarrantyPdf(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideCart(false)
        hideFilters(false)
        hideSort(false)
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? WarrantyPresenter ?: run {
            val orderId = intent.getIntExtra("ARG_ORDER_ID", -1)
            val offers = intent.getSerializableExtra("ARG_OFFERS") as? ArrayList<Offer>
            // Without a valid order id or offers list, the activity closes and onCreate returns
            // before building the list.
            if (orderId == -1 || offers == null) return finish()
            getAnalyticsManager().trackScreen("WarrantyCard")
            WarrantyPresenter(orderId, offers)
        })
        setupList()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached before the presenter is written to the bundle, matching the pause
        // path.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)

        super.onSaveInstanceState(outState)
    }
    //endregion
}
