/*
 * Lets the user pick one offer per kit unit, with KitSelectorPresenter holding the selection state
 * and logic. The presenter is built from three intent extras written by start, or restored through
 * PresenterStateManager after recreation. It is bound in onResume and unbound in onPause and
 * before saving. Adapter callbacks and the cart button forward to the presenter. The presenter
 * calls back through the KitSelectorView methods to fill the list, restyle the cart button, update
 * prices, open an offer or set the result intent. start launches this screen for a result with
 * request code 109.
 */
package ua.com.eldera.shop.screen.offer.taball.kitselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlin.Pair
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.toSerializableMap
import ua.com.eldera.shop.utils.exts.view.onClickDebounced

class KitSelectorActivity : KitSelectorBaseActivity(), KitSelectorView {

    /**
     * Casts on every access, so this works only after initView has installed a KitSelectorAdapter;
     * before that the cast fails.
     */
    private val adapter get() = recyclerView.adapter as KitSelectorAdapter

    private lateinit var presenter: KitSelectorPresenter

    /**
     * These getters look the views up on every access instead of caching them.
     */
    private val cartButton get() = findViewById<Button>(ViewIds.vCart)
    private val recyclerView get() = findViewById<RecyclerView>(ViewIds.vList)
    private val priceView get() = findViewById<PriceView>(ViewIds.vPrice)

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = KitSelectorAdapter(object : KitSelectorAdapter.Listener {
            override fun onOfferClick(offer: Offer) {
                presenter.onOfferClick(offer)
            }

            override fun onPositionChange(unit: KitGroup.KitUnit, position: Int) {
                presenter.onOfferSelected(unit, position)
            }
        })

        cartButton.onClickDebounced { presenter.onCartClick() }
    }

    override fun getScreenName(): String = "KitSelector"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.kit_selector_title)
        // A restored presenter keeps its own state, so the intent extras are read only when
        // nothing was saved or the saved object is not a KitSelectorPresenter. The !! throws if
        // the kit group extra is absent.
        presenter = PresenterStateManager.restore(savedInstanceState) as? KitSelectorPresenter ?: run {
            @Suppress("UNCHECKED_CAST")
            KitSelectorPresenter(
                intent.getParcelableExtra<KitGroup>("EXTRA_KIT_GROUP")!!,
                intent.getSerializableExtra("EXTRA_SELECTED_KITS") as MutableMap<Int, Int>,
                intent.getSerializableExtra("EXTRA_MERGED_KITS") as MutableMap<Int, Pair<Int, Int>>
            )
        }

        initView()
    }

    override fun getLayoutId(): Int = R.layout.activity_kit_selector

    override fun onPause() {
        super.onPause()
        presenter.unbindView()
    }

    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        // updateView runs after bindView, so the presenter has a view to draw into.
        presenter.updateView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Unbinds first so the presenter is saved without a bound view.
        presenter.unbindView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun showKit(kit: KitGroup, selected: MutableMap<Int, Int>) {
        adapter.setKitGroup(kit)
        adapter.setSelectedPositions(selected)
    }

    /**
     * Only sets the result and does not finish, so the caller receives it when this activity
     * closes.
     */
    override fun returnSelectedKits(selected: MutableMap<Int, Int>) {
        val data = Intent()
        data.putExtra("EXTRA_SELECTED_KITS", selected.toSerializableMap())
        setResult(Activity.RESULT_OK, data)
    }

    override fun showInCartState() {
        (cartButton as MaterialButton).apply {
            text = getString(R.string.common_in_cart)
            setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
            backgroundTintList = ContextCompat.getColorStateList(context, android.R.color.white)
            rippleColor = ContextCompat.getColorStateList(context, R.color.green_opacity_30)
        }
    }

    override fun showToCartState() {
        (cartButton as MaterialButton).apply {
            text = getString(R.string.common_to_cart)
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.rozetka_green)
            rippleColor = ContextCompat.getColorStateList(context, R.color.white_opacity_60)
        }
    }

    override fun openOffer(offer: Offer) {
        OfferActivity.start(this, offer)
    }

    override fun updatePrice(active: Int, old: Int, showDiscount: Boolean) {
        if (showDiscount) priceView.showOldPrice() else priceView.hideOldPrice()
        priceView.setPrices(active, old)
    }

    companion object {

        /**
         * The maps are passed through toSerializableMap so they travel as serializable extras,
         * matching the casts in onCreate. CLEAR_TOP with SINGLE_TOP reuses an existing instance at
         * the top instead of stacking another one.
         */
        fun start(fragment: Fragment, kitGroup: KitGroup, selectedKits: MutableMap<Int, Int>, mergedKits: MutableMap<Int, Pair<Int, Int>>) {
            fragment.startActivityForResult(
                Intent(fragment.contextOf, KitSelectorActivity::class.java).apply {
                    putExtra("EXTRA_KIT_GROUP", kitGroup)
                    putExtra("EXTRA_SELECTED_KITS", selectedKits.toSerializableMap())
                    putExtra("EXTRA_MERGED_KITS", mergedKits.toSerializableMap())
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }, 109
            )
        }
    }
}
