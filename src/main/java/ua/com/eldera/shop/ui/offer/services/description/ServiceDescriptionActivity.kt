/*
 * Shows one offer service handed over in the launching intent: its formatted title, an optional
 * description with clickable links, and a list of its items, each of which opens the matching
 * offer screen. start stores the OfferService under KEY_SERVICES and adds FLAG_ACTIVITY_CLEAR_TOP.
 * loadService reads the activity's intent and rebuilds the title, the description view and the
 * list adapter. It runs from both onCreate and onNewIntent.
 */
package ua.com.eldera.shop.ui.offer.services.description

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.utils.formatters.TextFormatter
import ua.com.eldera.shop.utils.exts.view.setLinkifiedText

class ServiceDescriptionActivity : BaseActivity() {
    override val layoutResId = R.layout.activity_offer_services_description
    override val screenName: String = "OfferServicesDescription"

    /**
     * The getter calls findViewById on every access, so it only works once the content view from
     * layoutResId is set.
     */
    private val descriptionView get() = findViewById<TextView>(ViewIds.service_description_text)
    private val optionsList get() = findViewById<RecyclerView>(ViewIds.service_description_options)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isBackEnabled = false
        isToolbarEnabled = false

        loadService()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadService()
    }

    private fun loadService() {
        // A hard cast: a missing extra or one of another type throws here rather than closing the
        // screen.
        val offerService = intent.getSerializableExtra(KEY_SERVICES) as OfferService
        title = TextFormatter.formatTitle(offerService.title)

        // isNullOrEmpty treats null and "" alike, so an empty description hides the view, and the
        // !! below is only reached after this check.
        val hasDescription: Boolean = !offerService.description.isNullOrEmpty()
        descriptionView.visibility = if (hasDescription) View.VISIBLE else View.GONE
        if (hasDescription) {
            descriptionView.setLinkifiedText(offerService.description!!, ContextCompat.getColor(this, R.color.rozetka_green)) { openUrl(it) }
        }

        optionsList.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            // A new adapter is built on each loadService call; a click starts OfferActivity with
            // the tapped item's offerId.
            adapter = ServiceDescriptionAdapter(offerService.items, object : ServiceDescriptionAdapter.OptionClickListener {
                override fun onOptionClick(item: OfferService.Item) {
                    OfferActivity.start(this@ServiceDescriptionActivity, item.offerId)
                }
            })
        }
    }

    companion object {
        private const val KEY_SERVICES = "KEY_SERVICES"

        fun start(context: Context, offerService: OfferService) {
            val intent = Intent(context, ServiceDescriptionActivity::class.java)
            // With CLEAR_TOP, if this activity already sits in the task, the activities above it
            // are removed instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(KEY_SERVICES, offerService)
            context.startActivity(intent)
        }
    }
}
