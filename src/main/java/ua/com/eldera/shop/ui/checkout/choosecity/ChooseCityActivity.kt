/*
 * Lets the user pick a locality by typing its name and returns the chosen LocalityAddress to the
 * activity that started it. Each edit of the text field is trimmed and passed to the presenter's
 * searchLocalities, and the ChooseCityView callbacks here show the progress bar, the list or the
 * not-found label. A tap on a list item goes to presenter.selectLocality, and onLocalitySelected
 * sets the result and closes the screen. The presenter outlives recreation: it is saved into the
 * state bundle and restored in onCreate, attached and restored in onResume, and destroyed in
 * onPause.
 */
package ua.com.eldera.shop.ui.checkout.choosecity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import ua.com.eldera.shop.R
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.MarginItemDecoration
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.StateManager
import ua.com.eldera.shop.model.dto.checkout.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseActivity

class ChooseCityActivity : BaseActivity(), ChooseCityView {
    private val vCity: MaterialEditText by lazy { findViewById<MaterialEditText>(R.id.choose_city_et_city) }
    private val vList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.choose_city_rv_cities) }
    private val vProgressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.choose_city_progress_bar) }
    private val vNotFound: TextView by lazy { findViewById<TextView>(R.id.choose_city_tv_not_found) }

    private lateinit var presenter: ChooseCityPresenter
    private lateinit var adapter: LocalityAdapter

    override fun getScreenName() = "ChooseCity"

    override fun getLayoutRes() = R.layout.activity_choose_city

    companion object {

        /**
         * The caller gets the result in its onActivityResult under request code 102, and the title
         * defaults to the choose-city string when none is given.
         */
        fun start(activity: Activity, @StringRes title: Int = R.string.choose_city) {
            activity.startActivityForResult(Intent(activity, ChooseCityActivity::class.java)
                    .putExtra("EXTRA_TITLE", title),
                    102)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUp(false)
        showShopBtn(false)
        setTitle(intent.getIntExtra("EXTRA_TITLE", R.string.choose_city))

        // A null from restorePresenter means a fresh start, so the analytics event fires once per
        // fresh screen and not again when a saved presenter is restored.
        presenter = StateManager.restorePresenter(savedInstanceState) as ChooseCityPresenter? ?: run {
            AnalyticsManager.getInstance().trackEvent("ProductPageCityChoose")
            ChooseCityPresenter()
        }
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // attachView runs before restore, so the presenter already has a view when restore is
        // called.
        presenter.attachView(this)
        presenter.restore()
    }

    override fun onPause() {
        super.onPause()
        presenter.destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // destroy is called before saving, so the presenter stored in the bundle is the same one
        // onCreate will restore.
        presenter.destroy()
        StateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupViews() {
        // initialize localities list
        adapter = LocalityAdapter(object : LocalityAdapter.OnLocalityClickListener {
            override fun onLocalityClick(localityAddress: LocalityAddress) {
                presenter.selectLocality(localityAddress)
            }
        })
        with(vList) {
            layoutManager = LinearLayoutManager(this@ChooseCityActivity)
            addItemDecoration(MarginItemDecoration(this@ChooseCityActivity.resources.getDimension(R.dimen.margin_small)))
            adapter = this@ChooseCityActivity.adapter
        }
        with(vCity) {
            addTextChangedListener(object : TextWatcherCallbacks {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // The trim drops leading and trailing spaces and control characters, so "
                    // Kyiv " is searched as "Kyiv"; an all-blank field is still sent, as an empty
                    // string.
                    presenter.searchLocalities(s.toString().trim { it <= ' ' })
                }
            })
        }
    }

    override fun showLocalities(localityAddresses: List<LocalityAddress>) {
        adapter.setLocalities(localityAddresses)
        // An empty result shows the not-found label instead of leaving an empty list.
        vNotFound.visibility = if (localityAddresses.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showProgress(show: Boolean) {
        // Showing progress hides the not-found label, but hiding progress leaves it alone, so
        // showLocalities decides whether it reappears.
        if (show) vNotFound.visibility = View.GONE
        vProgressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onLocalitySelected(localityAddress: LocalityAddress) {
        // send result
        setResult(Activity.RESULT_OK, Intent().apply {
            // The key is the class's simple name, "LocalityAddress", and the caller must read the
            // extra with the same key.
            putExtra(LocalityAddress::class.java.simpleName, localityAddress)
        })
        // The keyboard is hidden before finish so it does not stay open over the caller.
        ActivityUtils.hideKeyboard(this)
        finish()
    }
}
