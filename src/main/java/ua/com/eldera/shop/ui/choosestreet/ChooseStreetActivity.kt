/*
 * Screen for picking a delivery street. It hosts a ChooseStreetPresenter and forwards street
 * edits, save taps and city-chooser results to it. The presenter calls back through
 * ChooseStreetView to show the locality title, street suggestions and errors. The presenter is
 * restored from saved state or created in onCreate, attached and refreshed in onResume, and
 * detached in onPause and before saving state. Once a street is confirmed, the LocalityAddress and
 * Street go back to the caller with RESULT_OK.
 */
package ua.com.eldera.shop.ui.choosestreet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.utils.exts.view.setTextWithoutFilter
import ua.com.eldera.shop.utils.exts.view.showError

class ChooseStreetActivity : ChooseStreetBaseActivity(), ChooseStreetView {
    /**
     * Both launchers start this screen with request code 131, and the result carries the extras
     * set in onStreetConfirmed.
     */
    companion object Launcher {
        fun startFromActivity(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, ChooseStreetActivity::class.java),
                131
            )
        }

        fun startFromFragment(fragment: Fragment) {
            fragment.startActivityForResult(
                Intent(fragment.context, ChooseStreetActivity::class.java),
                131
            )
        }
    }

    private lateinit var presenter: ChooseStreetPresenter
    /**
     * Each of these properties calls findViewById again on every read, because nothing is cached.
     */
    private val saveButton: Button get() = findViewById(R.id.vStreetButton)
    private val localityView: ChooseLocalityView get() = findViewById(R.id.vStreetLocality)
    private val streetView: MaterialAutoCompleteTextView get() = findViewById(R.id.vStreet)
    private val streetInputLayout: TextInputLayout get() = findViewById(R.id.vStreetInput)

    override val screenName = "ChooseStreet"

    override val layoutResId = R.layout.activity_choose_street

    override fun showNoLocality() {
        localityView.showLocalityName(null)
    }

    override fun setLocalityTitle(locality: String?) {
        localityView.showLocalityName(locality)
    }

    /**
     * A new adapter replaces the previous one for each hint list, and the dropdown opens at once
     * instead of waiting for more typing.
     */
    override fun showStreetSuggestions(streetHints: List<String>) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, streetHints)
        streetView.setAdapter(adapter)
        streetView.showDropDown()
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        // Enabling or disabling acts on the street input layout, not on saveButton.
        streetInputLayout.isEnabled = enabled
    }

    override fun showError(messageId: Int) {
        streetInputLayout.showError(messageId)
    }

    override fun showLocalityNotSelected() = localityView.showErrorStroke()

    private fun openChooseCity() {
        // Request code 102 is the one onActivityResult matches to read the picked locality back.
        startActivityForResult(ChooseCityActivity.ChooseCityContract().createIntent(this, ChooseCityActivity.ChooseCityContract.Contract()), 102)
    }

    override fun setStreetText(street: String) {
        streetView.setTextWithoutFilter(street)
        // The cursor goes to the end of the new text, for example position 4 for a four-letter
        // street name.
        streetView.setSelection(street.length)
    }

    override fun onStreetConfirmed(localityAddress: LocalityAddress, street: Street) {
        // The extras are keyed by the classes' simple names, so a caller must read them back with
        // the same keys.
        val intent = Intent()
            .putExtra(LocalityAddress::class.java.simpleName, localityAddress)
            .putExtra(Street::class.java.simpleName, street)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results from any request are dropped here, so the current locality stays as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // result of the city chooser
                102 -> {
                    // If no locality came back, the is-check skips it and the presenter keeps its
                    // current locality.
                    val localityAddress = ChooseCityActivity.ChooseCityContract().parseResult(resultCode, data)
                    if (localityAddress is LocalityAddress) presenter.setLocalityAddress(localityAddress)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.choose_delivery_street)
        searchVisible = false
        cartVisible = false
        moreVisible = false

        // A presenter stored by onSaveInstanceState is reused after recreation. If nothing is
        // restored, or the restored object is another type, a fresh presenter is built.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? ChooseStreetPresenter ?: ChooseStreetPresenter()
        localityView.setOnClickListener { openChooseCity() }
        streetView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only edits made while the field has focus reach the presenter, and they also
                // clear any shown error. Text set while the field is unfocused is not reported.
                if (streetView.hasFocus()) {
                    streetInputLayout.error = null
                    presenter.onStreetChanged(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        saveButton.setOnClickListener {
            presenter.confirmStreet()
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaching on pause stops presenter callbacks while the screen is in the background.
        // onResume reattaches the view and calls updateView to redraw the current state.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.updateView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached, as in onPause, and then stored in outState so that onCreate
        // can restore it.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

}
