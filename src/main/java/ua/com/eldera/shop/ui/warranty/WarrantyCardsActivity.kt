/*
 * Lists the warranty cards for an order's offers and starts the flow that saves a warranty PDF. A
 * `WarrantyPresenter` is restored from saved state or built from the intent extras. It is bound
 * and loaded in `onResume` and unbound in `onPause` and before saving state, and it drives the
 * screen through the `WarrantyView` callbacks. A download click goes to `presenter.startDownload`,
 * which can call `showSaveDocumentDialog` to open the system create-document picker. The chosen
 * Uri returns in `onActivityResult` and is passed to `presenter.downloadTo`.
 */
package ua.com.eldera.shop.ui.warranty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.toArrayList

@AndroidEntryPoint(BaseActivity::class)
class WarrantyCardsActivity : Hilt_WarrantyCardsActivity(), WarrantyView {

  private lateinit var presenter: WarrantyPresenter

  /**
   * The cast is valid only after `setupRecyclerView` has installed the adapter; both getters look
   * the view up again on every access.
   */
  private val itemsAdapter: WarrantyItemsAdapter
    get() = recyclerView.adapter as WarrantyItemsAdapter
  private val recyclerView: RecyclerView
    get() = findViewById(ViewIds.warrantyCardsList)

  override fun getLayoutResId() = R.layout.activity_warranty_cards

  override fun getScreenName() = "WarrantyCards"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setCartVisible(false)
    setSearchVisible(false)
    setMoreVisible(false)

    // A restored presenter keeps its state across recreation, and the screen-view event is tracked
    // only when a new presenter is built.
    presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? WarrantyPresenter
      ?: run {
        val orderId = intent.getIntExtra(ARG_ORDER_ID, -1)
        val offers = intent.getParcelableArrayListExtra<Offer>(ARG_OFFERS)
        if (orderId == -1 || offers == null) {
          finish()
          // This `return` leaves `onCreate` from inside `run`, so `setupRecyclerView` is not
          // reached for bad extras.
          return
        }
        analyticsManager.trackScreen(getScreenName())
        WarrantyPresenter(orderId, offers)
      }
    setupRecyclerView()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQUEST_CODE_SAVE_DOCUMENT && resultCode == RESULT_OK
      && data != null) {
      // Only an OK result that carries a Uri starts the download; a cancelled picker does nothing.
      data.data?.let { presenter.downloadTo(it) }
    }
  }

  override fun onPause() {
    super.onPause()
    presenter.unbindView()
  }

  override fun onResume() {
    super.onResume()
    presenter.bindView(this)
    // Load runs on every resume, including the return from the document picker.
    presenter.load()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The view is detached before the presenter is stored in the bundle.
    presenter.unbindView()
    PresenterStateManager.savePresenter(presenter, outState)
    super.onSaveInstanceState(outState)
  }

  override fun onRetry() {
    presenter.load()
  }

  override fun setTitleRes(titleRes: Int) {
    setTitle(titleRes)
  }

  override fun showItems(items: List<WarrantyItem>) {
    // Any earlier empty-state fragment is removed so it does not stay over the list.
    removeFragments("BaseEmptyFragment")
    itemsAdapter.setItems(items)
  }

  override fun showSaveDocumentDialog(serialNumber: String) {
    // The suggested file name is the `order_warranty` string, a space, the serial number and
    // ".pdf"; serial "A1" gives "<order_warranty> A1.pdf".
    val fileName = "${getString(R.string.order_warranty)} $serialNumber.pdf"
    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
      addCategory(Intent.CATEGORY_OPENABLE)
      type = "application/pdf"
      putExtra(Intent.EXTRA_TITLE, fileName)
    }
    startActivityForResult(intent, REQUEST_CODE_SAVE_DOCUMENT)
  }

  override fun showEmptyState() {
    val fragment = BaseEmptyFragment.newInstance(getScreenName())
    replaceFragment(fragment, "BaseEmptyFragment")
  }

  private fun setupRecyclerView() {
    with(recyclerView) {
      layoutManager = LinearLayoutManager(context)
      adapter = WarrantyItemsAdapter().apply {
        setListener(object : WarrantyItemsAdapter.Listener {
          override fun onSerialNumberClick(serialNumber: String) {
            // The confirmation message is shown only when `copyToClipboard` reports success.
            if (copyToClipboard(this@WarrantyCardsActivity, "serial_number", serialNumber)) {
              showMessageRes(R.string.warranty_serial_number_copied)
            }
          }

          override fun onOfferClick(offer: Offer) {
            OfferActivity.start(context, offer)
          }

          override fun onDownloadClick(itemPosition: Int, serialNumber: String) {
            presenter.startDownload(itemPosition, serialNumber)
          }
        })
      }
    }
  }

  companion object {
    private const val ARG_ORDER_ID = "ARG_ORDER_ID"
    private const val ARG_OFFERS = "ARG_OFFERS"

    private const val REQUEST_CODE_SAVE_DOCUMENT = 133

    fun start(context: Context, orderId: Int, offers: List<Offer>) {
      val intent = Intent(context, WarrantyCardsActivity::class.java)
        .putExtra(ARG_ORDER_ID, orderId)
        .putExtra(ARG_OFFERS, offers.toArrayList())
      context.startActivity(intent)
    }
  }
}
