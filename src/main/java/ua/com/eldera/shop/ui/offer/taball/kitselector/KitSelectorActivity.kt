/*
 * Shows the units of a kit group, lets the user pick one offer for each unit, shows the combined
 * price and switches a cart button between two looks. Adapter and button events go straight to the
 * presenter, which answers through the view methods here. The presenter is attached in onResume
 * and detached in onPause and before state is saved. When the activity is recreated, the saved
 * presenter is reused; otherwise a new one is built from the three intent extras that start()
 * writes. Every selection change is set as the activity result for the caller.
 */
package ua.com.eldera.shop.ui.offer.taball.kitselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.utils.CollectionUtils

class KitSelectorActivity : BaseActivity(), KitSelectorView {

    private lateinit var presenter: KitSelectorPresenter

    /**
     * Casts the adapter installed in initViews, so reading it before initViews has run would
     * throw.
     */
    private val kitAdapter: KitSelectorAdapter
        get() = listView.adapter as KitSelectorAdapter
    /**
     * These view getters call findViewById on every access instead of caching the view.
     */
    private val cartButton: Button
        get() = findViewById(R.id.kit_selector_btn_cart)
    private val listView: RecyclerView
        get() = findViewById(R.id.kit_selector_rv_list)
    private val priceView: PriceView
        get() = findViewById(R.id.kit_selector_v_price)

    private fun initViews() {
        listView.apply {
            layoutManager = LinearLayoutManager(this@KitSelectorActivity)
            adapter = KitSelectorAdapter(object : KitSelectorAdapter.Listener {
                override fun onOfferClick(offer: Offer) = presenter.onOfferClick(offer)

                override fun onOfferSelected(unit: KitGroup.KitUnit, offerIndex: Int) {
                    presenter.onOfferSelected(unit, offerIndex)
                }
            })
        }
        cartButton.setOnClickListener { presenter.onCartClick() }
    }

    override fun getLayoutId(): Int = R.layout.activity_kit_selector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.kit_selector_title)

        // A restored presenter keeps its own selections, so the intent extras are read only on a
        // fresh start. The unchecked casts rely on start() having written all three extras with
        // these types.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? KitSelectorPresenter ?: KitSelectorPresenter(
                intent.getSerializableExtra("EXTRA_KIT_GROUP") as KitGroup,
                intent.getSerializableExtra("EXTRA_SELECTED_KITS") as MutableMap<Int, Int>,
                intent.getSerializableExtra("EXTRA_MERGED_KITS") as MutableMap<Int, Pair<Int, Int>>
        )

        initViews()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Pushes the kit, the price and the cart state again each time the screen returns, for
        // example after coming back from OfferActivity.
        presenter.refresh()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun showKit(kit: KitGroup, selected: Map<Int, Int>) {
        kitAdapter.setKit(kit)
        kitAdapter.setSelected(selected)
    }

    override fun showPrice(newValue: Int, oldValue: Int, currency: String, isShowFullDiscount: Boolean) {
        priceView.setPrice(newValue, oldValue, currency, isShowFullDiscount)
    }

    /**
     * Green background with white text here; showInCartState swaps the two colours so the two
     * states are easy to tell apart.
     */
    override fun showToCartState() {
        (cartButton as MaterialButton).apply {
            setText(getString(R.string.common_to_cart))
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.rozetka_green))
            setRippleColor(ContextCompat.getColorStateList(context, R.color.white_opacity_60))
        }
    }

    override fun showInCartState() {
        (cartButton as MaterialButton).apply {
            setText(getString(R.string.common_in_cart))
            setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
            setBackgroundTintList(ContextCompat.getColorStateList(context, android.R.color.white))
            setRippleColor(ContextCompat.getColorStateList(context, R.color.green_opacity_30))
        }
    }

    override fun openOffer(offer: Offer) = OfferActivity.startWithOffer(this, offer)

    /**
     * The result is replaced on every selection, so the caller receives whatever was set last
     * before the activity finishes.
     */
    override fun returnSelection(selected: Map<Int, Int>) {
        val data = Intent().apply {
            putExtra("EXTRA_SELECTED_KITS", CollectionUtils.toSerializable(selected))
        }
        setResult(RESULT_OK, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override val screenName: String
        get() = "KitSelector"

    companion object {
        /**
         * The caller must match request code 109 in onActivityResult. With CLEAR_TOP and
         * SINGLE_TOP, an existing instance is brought forward and reused rather than recreated, so
         * onCreate does not run and the new extras are not read here.
         */
        fun start(from: Activity, kitGroup: KitGroup, selectedKits: MutableMap<Int, Int>, mergedKits: MutableMap<Int, Pair<Int, Int>>) {
            Intent(from, KitSelectorActivity::class.java).apply {
                putExtra("EXTRA_KIT_GROUP", kitGroup)
                putExtra("EXTRA_SELECTED_KITS", CollectionUtils.toSerializable(selectedKits))
                putExtra("EXTRA_MERGED_KITS", CollectionUtils.toSerializable(mergedKits))
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.let { from.startActivityForResult(it, 109) }
        }
    }
}
