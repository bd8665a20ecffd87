/*
 * Shows the shop's contact channels in two lists, one for links and one for phones, filled by
 * FeedbackPresenter through the FeedbackView callbacks. The presenter is restored from saved state
 * when there is one, or else built from the seller name extra. It is bound and started on every
 * resume and unbound on pause, so callbacks reach the activity only while it is in the foreground.
 * Tapping a channel sends an analytics event and then hands the channel to the presenter.
 */
package ua.com.eldera.shop.ui.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.utils.exts.snackbar
import ua.com.eldera.shop.utils.exts.toast

class FeedbackActivity : FeedbackBaseActivity(), FeedbackView {

	/**
	 * These casts only work after setupRecyclers(); before that the adapter is null and the cast
	 * throws.
	 */
	private val linksAdapter get() = linksRecycler.adapter as ContactChannelsAdapter
	private val phonesAdapter get() = phonesRecycler.adapter as ContactChannelsAdapter

	/**
	 * Each access calls findViewById again; nothing is cached.
	 */
	private val linksLayout: LinearLayout get() = findViewById(ViewIds.vLayoutLinks)
	private val phonesLayout: LinearLayout get() = findViewById(ViewIds.vLayoutPhones)
	private val linksRecycler: RecyclerView get() = findViewById(ViewIds.vListLinks)
	private val phonesRecycler: RecyclerView get() = findViewById(ViewIds.vListPhones)

	override val layoutResId = R.layout.activity_feedback

	private lateinit var presenter: FeedbackPresenter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setTitle(R.string.feedback)
		// On restore the screen-tracking call is skipped, so tracking happens only on a fresh
		// start. A missing extra gives an empty seller name.
		presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? FeedbackPresenter) ?: run {
			analyticsManager.trackScreen(screenName)

			val sellerName = intent.getStringExtra(EXTRA_SELLER_NAME) ?: ""
			FeedbackPresenter(sellerName)
		}
		setupRecyclers()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		PresenterStateManager.savePresenter(presenter, outState)
		super.onSaveInstanceState(outState)
	}

	override fun onResume() {
		super.onResume()

		presenter.bindView(this)
		// start() runs on every resume, so coming back to the screen reloads the contacts.
		presenter.start()
	}

	override fun onPause() {
		super.onPause()

		presenter.unbindView()
	}

	override fun reloadContacts() {
		presenter.start()
	}

	override fun showEmptyState() = replaceFragment(BaseEmptyFragment.newInstance(screenName), "BaseEmptyFragment")

	override fun showToast(message: String) = toast(message)

	override fun showSnackbar(message: String) = snackbar(message)

	override fun showPhones(contacts: List<ContactChannel>) {
		// An empty list hides the whole section, header included, instead of showing an empty
		// list.
		phonesLayout.visibility = if (contacts.isEmpty()) View.GONE else View.VISIBLE
		phonesAdapter.submitList(contacts)
	}

	override fun showLinks(contacts: List<ContactChannel>) {
		linksLayout.visibility = if (contacts.isEmpty()) View.GONE else View.VISIBLE
		linksAdapter.submitList(contacts)
	}

	private fun setupRecyclers() {
		linksRecycler.apply {
			layoutManager = LinearLayoutManager(this@FeedbackActivity)
			setHasFixedSize(true)
			isNestedScrollingEnabled = false
			// The analytics event is sent first, and the presenter handles the click inside let.
			adapter = ContactChannelsAdapter { contactChannel -> analyticsManager.sendEvent(screenName, "selectContact", contactChannel.type, contactChannel.content).let { presenter.onChannelClicked(contactChannel) } }
		}
		phonesRecycler.apply {
			layoutManager = LinearLayoutManager(this@FeedbackActivity)
			setHasFixedSize(true)
			isNestedScrollingEnabled = false
			adapter = ContactChannelsAdapter { contactChannel -> analyticsManager.sendEvent(screenName, "selectContact", contactChannel.type, contactChannel.content).let { presenter.onChannelClicked(contactChannel) } }
		}
	}

	override val screenName = "Contact"

	companion object {
		private const val EXTRA_SELLER_NAME = "seller_name"
		/**
		 * With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is reused and the
		 * activities above it are cleared. onCreate, which reads the seller name, then does not
		 * run again. A null sellerName is stored as a null extra and read back as "".
		 */
		fun start(context: Context, sellerName: String? = null) {
			val intent = Intent(context, FeedbackActivity::class.java)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra(EXTRA_SELLER_NAME, sellerName)

			context.startActivity(intent)
		}

		/** The shop's contacts, as the first app's thank-you screen opens them. */
		fun launch(context: Context) = start(context)
	}
}
