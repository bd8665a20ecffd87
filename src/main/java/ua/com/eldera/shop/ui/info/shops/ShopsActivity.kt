/*
 * Runs the pickup-point list screen: a search field, a city button and a list whose rows open a
 * detail bottom sheet. ShopsPresenter supplies the data and calls back through ShopsView to show
 * the list, the loading state and the chosen city name, or to send the user to city selection when
 * no locality is set. The presenter survives recreation through PresenterState. It is attached to
 * this activity in onResume and detached in onPause, and every resume asks it to show pickups
 * again. Returning from city selection with a positive result clears the presenter's pickups
 * before that resume.
 */
package ua.com.eldera.shop.ui.info.shops

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterState
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.onClick
import ua.com.eldera.shop.utils.exts.view.textString

class ShopsActivity : BaseShopsActivity(), ShopsView {
    private lateinit var presenter: ShopsPresenter

    override val screenName: String?
        get() = "Shops"
    override val layoutId: Int
        get() = R.layout.activity_shops
    /**
     * Each of these getters calls findViewById on every access instead of caching the view.
     */
    private val cityButton get() = findViewById<ExtendedFloatingActionButton>(ViewIds.shopsCity)
    private val vPickupList get() = findViewById<RecyclerView>(ViewIds.shopsList)
    private val notFoundView get() = findViewById<TextView>(ViewIds.shopsNotFound)
    private val searchInput get() = findViewById<EditText>(ViewIds.shopsSearch)
    private val searchClearButton get() = findViewById<ImageView>(ViewIds.shopsSearchClear)

    private fun setupViews() {
        searchInput.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, including the setText("") from the clear button, so clearing
            // also searches with an empty string and hides the clear button.
            override fun afterTextChanged(s: Editable?) {
                presenter.search(searchInput.textString())
                searchClearButton.isVisible = searchInput.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        searchClearButton.onClick {
            searchInput.setText("")
            searchInput.hideKeyboard()
        }
        vPickupList.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = ShopsAdapter(object : ShopsAdapter.OnPickupClickListener {
                override fun onPickupClicked(pickup: Pickup) {
                    showPickupInfo(pickup)
                }
            })
        }
        cityButton.onClick {
            ChooseCityActivity.startForResult(this)
        }
    }

    private fun showPickupInfo(pickup: Pickup) {
        searchInput.hideKeyboard()
        ShopInfoFragment
                .newInstance(pickup)
                .show(supportFragmentManager, ShopInfoFragment::class.simpleName)
    }

    override fun showPickups(pickups: List<Pickup>) {
        // The not-found text appears only for an empty result; showLoading hides it again while a
        // load is in progress.
        notFoundView.isVisible = pickups.isEmpty()
        (vPickupList.adapter as ShopsAdapter).setPickups(pickups)
    }

    override fun showNoLocality() {
        ChooseCityActivity.startForResult(this)
    }

    override fun showLoading(isInLoadingState: Boolean) {
        super.setLoading(isInLoadingState)
        if (isInLoadingState) {
            notFoundView.isVisible = false
        }
    }

    override fun setLocality(title: String) {
        cityButton.text = title
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Android delivers this result before onResume, so the pickups are cleared before onResume
        // asks the presenter to show them.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            presenter.clearPickups()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.shops_pickups)
        showCityHeader(false)
        showBackHeader(false)
        alwaysOpenSearch(false)
        // A restored presenter is reused as it is. Only a newly created one sends the screen name
        // to analytics, so recreation such as rotation does not send it again.
        presenter = (PresenterState.restore(savedInstanceState) as? ShopsPresenter) ?: run {
            analyticsManager().sendScreenName("Shops")
            ShopsPresenter()
        }
        setupViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.showPickups()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        PresenterState.save(presenter, outState)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShopsActivity::class.java))
        }
    }
}
