/*
 * Shows one service's title, its optional description with tappable links, and a list of its
 * items, where each item opens the offer screen for its offer id. `start` puts the service into
 * the intent, and `bindService` reads it back from the activity's intent in both `onCreate` and
 * `onNewIntent`. Each bind sets the title, shows or hides the description, and puts a new adapter
 * on the list.
 */
package ua.com.eldera.shop.screen.offer.services.description

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.utils.exts.toDisplayTitle
import ua.com.eldera.shop.utils.exts.view.setTextWithLinks

class ServiceDescriptionActivity : DescriptionBaseActivity() {

    companion object {
        /**
         * The service is stored under "KEY_SERVICES", the same key `bindService` reads.
         * `FLAG_ACTIVITY_CLEAR_TOP` closes any activities stacked above an existing instance of
         * this screen in the task.
         */
        fun start(context: Context, offerService: OfferService) {
            context.startActivity(Intent(context, ServiceDescriptionActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("KEY_SERVICES", offerService)
            })
        }
    }

    override fun getScreenName() = "OfferServicesDescription"

    override fun getLayoutResId() = R.layout.activity_offer_services_description

    /**
     * Both views are looked up again on every access instead of being cached.
     */
    private val descriptionView get() = findViewById<TextView>(ViewIds.vDescription)

    private val itemsView get() = findViewById<RecyclerView>(ViewIds.vItems)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This screen has no search, cart or menu actions in its toolbar.
        showSearchButton(false)
        showCartButton(false)
        showMenuButton(false)

        bindService()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        bindService()
    }

    private fun bindService() {
        // The cast is non-null, so the activity needs an intent built by `start`: a missing extra
        // throws here.
        val service = intent.getSerializableExtra("KEY_SERVICES") as OfferService
        title = service.title.toDisplayTitle()

        // A null or empty description hides the text view. A non-empty one makes the `!!` below
        // hold.
        val hasDescription = !service.description.isNullOrEmpty()
        with(descriptionView) {
            isVisible = hasDescription
            if (hasDescription) {
                // links inside the description are opened by the activity
                setTextWithLinks(
                    service.description!!,
                    ContextCompat.getColor(this@ServiceDescriptionActivity, R.color.rozetka_green)
                ) {
                    // `openUrl` comes from the base activity.
                    openUrl(it)
                }
            }
        }

        with(itemsView) {
            // The list does not take part in nested scrolling with a scrolling parent.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            // A new adapter replaces the old one on every bind, so data from an earlier intent is
            // not kept.
            adapter =
                DescriptionOptionsAdapter(
                    service.items,
                    ServiceItemClickListener(this)
                )
        }
    }

    /**
     * Keeps the RecyclerView only to get a context for starting `OfferActivity`.
     */
    private class ServiceItemClickListener(
        private val recyclerView: RecyclerView
    ) : DescriptionOptionsAdapter.OnClickListener {

        override fun onClick(item: OfferService.Item) {
            OfferActivity.start(recyclerView.context, offerId = item.offerId)
        }
    }
}
