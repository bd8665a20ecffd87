/*
 * A screen where the user types a locality name, sees matching localities, and returns the chosen
 * one to whoever opened it. ChooseCityContract puts a title and a save flag into the launch
 * intent, and turns the result back into a LocalityAddress or null. Text changes go to
 * ChooseCityPresenter, which calls showProgress, showLocalities and onLocalitySelected on this
 * activity. The last of these sets RESULT_OK with the address and finishes. The presenter is bound
 * in onResume and unbound in onPause and before saving, and is kept in the Bundle through
 * PresenterStateManager so that a recreated activity reuses it.
 */
package ua.com.eldera.shop.ui.choosecity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.choose_city.LocalityAdapter
import ua.com.eldera.shop.utils.exts.view.hide

class ChooseCityActivity : BaseActivity(), ChooseCityView {
    companion object {
        /**
         * These keys are shared by ChooseCityContract, which writes the launch extras and reads
         * the result, and by the activity, which reads the extras and writes the result.
         */
        private const val EXTRA_TITLE_RES = "EXTRA_TITLE_RES"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SAVE_AS_USER_CITY = "EXTRA_SAVE_AS_USER_CITY"
        private const val EXTRA_RESULT_LOCALITY_ADDRESS = "EXTRA_RESULT_LOCALITY_ADDRESS"
        private const val SCREEN_NAME_CHOOSE_CITY = "ChooseCity"
    }

    private lateinit var presenter: ChooseCityPresenter

    /**
     * The adapter is cast on every access, so this only works after initViews has installed a
     * LocalityAdapter.
     */
    private val cityAdapter: LocalityAdapter
        get() = recyclerView.adapter as LocalityAdapter

    /**
     * Views are looked up by id on each access instead of being cached.
     */
    private val searchInput: TextInputEditText get() = findViewById(ViewIds.chooseCitySearch)

    private val recyclerView: RecyclerView get() = findViewById(ViewIds.chooseCityList)

    private val notFoundView: TextView get() = findViewById(ViewIds.chooseCityNotFound)

    class ChooseCityContract : ActivityResultContract<ChooseCityContract.Contract, LocalityAddress?>() {
        // Both title fields are optional; onCreate uses title when it is present and titleRes
        // otherwise.
        class Contract(
            @StringRes val titleRes: Int? = null,
            val title: String? = null,
            val saveAsUserCity: Boolean = true,
        )

        override fun createIntent(context: Context, input: Contract): Intent =
            Intent(context, ChooseCityActivity::class.java).apply {
                /**
                 * A null titleRes puts no usable int here, so onCreate falls back to
                 * R.string.choose_city.
                 */
                putExtra(EXTRA_TITLE_RES, input.titleRes)
                putExtra(EXTRA_TITLE, input.title)
                putExtra(EXTRA_SAVE_AS_USER_CITY, input.saveAsUserCity)
            }

        // Any result other than RESULT_OK with an intent, such as leaving with back, gives null.
        override fun parseResult(resultCode: Int, intent: Intent?): LocalityAddress? {
            return when {
                (resultCode == Activity.RESULT_OK && intent != null) -> intent.getParcelableExtra(EXTRA_RESULT_LOCALITY_ADDRESS)
                else -> null
            }
        }
    }

    /**
     * onCreate calls this after presenter is assigned, because both listeners forward straight to
     * the presenter.
     */
    private fun initViews() {

        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = LocalityAdapter(object : LocalityAdapter.OnLocalityClickListener {
                override fun onLocalitySelected(localityAddress: LocalityAddress) = presenter.onLocalitySelected(localityAddress)
            })
        }

        searchInput.requestFocus()
        searchInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every change is forwarded at once; the presenter does the debouncing.
                presenter.onCityTextChanged(s.toString())
            }
        })
    }

    override val screenName: String = SCREEN_NAME_CHOOSE_CITY
    override val layoutResId: Int = R.layout.activity_choose_city

    override fun showLocalities(localityAddresses: List<LocalityAddress>) {
        cityAdapter.setItems(localityAddresses)
        // An empty result list shows the not-found text, and a non-empty one hides it.
        notFoundView.visibility = if (localityAddresses.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onLocalitySelected(localityAddress: LocalityAddress) {
        notFoundView.hide()
        // The address is returned under EXTRA_RESULT_LOCALITY_ADDRESS, the key that parseResult
        // reads.
        Intent().apply {
            putExtra(EXTRA_RESULT_LOCALITY_ADDRESS, localityAddress)
            setResult(RESULT_OK, this)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        searchVisible = false
        cartVisible = false
        moreVisible = false
        // When EXTRA_TITLE is missing, the title comes from EXTRA_TITLE_RES, with
        // R.string.choose_city as the default.
        intent.getStringExtra(EXTRA_TITLE)?.let { setActionBarTitle(it) }
            ?: setTitle(intent.getIntExtra(EXTRA_TITLE_RES, R.string.choose_city))
        val saveAsUserCity = intent.getBooleanExtra(EXTRA_SAVE_AS_USER_CITY, true)
        // A restored presenter keeps the saveAsUserCity it was built with; the intent flag is used
        // only when a new presenter is created.
        presenter = (PresenterStateManager.restore(savedInstanceState) as? ChooseCityPresenter)
            ?: ChooseCityPresenter(saveAsUserCity)
        initViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.unbindView()
    }

    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        // This shows the cached list again, or starts a load if nothing has been fetched yet.
        presenter.restoreLocalities()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Unbinding first means the saved presenter holds no view reference to this activity.
        presenter.unbindView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun showProgress(show: Boolean) {
        // The not-found text is hidden while loading and shown again afterwards; a later
        // showLocalities call can hide it again if results arrived.
        notFoundView.visibility = if (show) View.GONE else View.VISIBLE
        setLoaderVisible(show)
    }
}
