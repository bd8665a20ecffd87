/*
 * Shows a form for creating or editing one wishlist, which arrives as an intent extra. Each title
 * change, checkbox toggle and submit tap goes to a NewWishlistPresenter that holds the wishlist
 * state. That presenter is restored from saved state when possible, else built from the extra. It
 * is attached and asked to load in onResume, and detached in onPause and before state is saved.
 * The presenter calls back through the view methods to fill the form, show errors or progress,
 * open authentication, or return the saved wishlist as the result.
 */
package ua.com.eldera.shop.ui.wishlistnew

import ua.com.eldera.shop.ui.base.BaseActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.App
import ua.com.eldera.shop.utils.exts.ExtUtils
import ua.com.eldera.shop.utils.exts.view.showError

/**
 * Activity for creating and editing wishlist.
 *
 */
class NewWishlistActivity : BaseActivity(), NewWishlistView {

    private lateinit var presenter: NewWishlistPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A presenter saved in onSaveInstanceState is reused, so edits survive recreation.
        // Analytics are tracked only when a new presenter is built, so recreating the screen does
        // not log the screen again.
        presenter = when (val p = PresenterStateManager.restorePresenter(savedInstanceState)) {
            is NewWishlistPresenter -> p
            else -> {
                val wishlist = intent.getParcelableExtra<Parcelable>(ARG_WISHLIST) as? Wishlist
                // With no Wishlist extra there is nothing to edit. Returning leaves the presenter
                // uninitialised and skips setupListeners; finishing inside onCreate sends the
                // activity to onDestroy without running onResume.
                if (wishlist == null) {
                    finish()
                    return
                }

                analyticsManager.trackScreen(screenName)
                analyticsManager.trackWishlistOpen(wishlist.id)
                NewWishlistPresenter(wishlist)
            }
        }

        setupListeners()
    }

    private fun setupListeners() {
        titleEditText.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                titleInputLayout.error = null
                // The error clears on every keystroke. Trimming keeps surrounding spaces out of
                // the presenter's 2 to 50 character length check.
                presenter.setTitle(s.toString().trim())
            }
        })
        isDefaultCheckBox.setOnCheckedChangeListener { _, isChecked -> presenter.setDefault(isChecked) }

        submitButton.setOnClickListener { presenter.saveWishlist() }
    }

    override fun onPause() {
        super.onPause()
        // While detached, presenter callbacks such as a finished request go through view?. and are
        // dropped.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Loading runs on every resume, including after the auth chooser returns, so the form is
        // refilled or auth is opened again.
        presenter.loadWishlist()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching first means the stored presenter keeps no reference to this activity instance.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun showProgress(show: Boolean) {
        progressLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun finishWithWishlist(wishlist: Wishlist) {
        val intent = Intent()
        // The result carries the id as a separate "wishlistId" extra as well as the whole wishlist
        // under ARG_WISHLIST.
        intent.putExtra("wishlistId", wishlist.id)
        intent.putExtra(ARG_WISHLIST, wishlist)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun openAuth() {
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE_AUTH)
    }

    override fun showTitleTooShort() {
        showError(titleInputLayout, R.string.wishlists_error_title_too_short)
    }

    override fun showTitleTooLong() {
        showError(titleInputLayout, R.string.wishlists_error_title_too_long)
    }

    override fun showWishlist(wishlist: Wishlist, showDefaultTitle: Boolean) {
        // An id of -1 marks a wishlist not yet created, which selects the create texts below and
        // the create request in the presenter.
        val showNewWishlist = wishlist.id == -1

        if (showNewWishlist && showDefaultTitle) {
            // setText triggers the text watcher, which copies this dated title into the model.
            // A title the user has already typed is kept when the screen resumes.
            if (titleEditText.text.isNullOrEmpty()) {
                titleEditText.setText(getString(R.string.wishlists_default_title, ExtUtils.currentDateTitle()))
            }
        } else {
            // This branch covers an existing wishlist, or a new one when the user already has
            // wishlists. Because setText fires the watcher, the model title becomes this text,
            // trimmed.
            titleEditText.setText(wishlist.formattedTitle)
        }

        val toolbarTitle = if (showNewWishlist) R.string.wishlists_new else R.string.common_edit
        setToolbarTitle(getString(toolbarTitle))

        titleEditText.requestFocus()

        val buttonText = if (showNewWishlist) R.string.wishlists_create else R.string.common_save
        submitButton.text = getString(buttonText)

        isDefaultCheckBox.isChecked = wishlist.isDefaultWishlist
        // For a wishlist that is already the default, the checkbox is hidden, so the flag cannot
        // be cleared from this screen.
        if (wishlist.isDefaultWishlist) isDefaultCheckBox.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the auth request is checked. Cancelling login closes the form. After a successful
        // login, the onResume load fills it.
        if (requestCode == REQUEST_CODE_AUTH && resultCode != RESULT_OK) {
            finish()
        }
    }

    override val layoutResId: Int = R.layout.activity_wishlist_new
    
    override val screenName: String
        get() = "CreateNewWishLists"

    /**
     * These getters call findViewById on each access rather than caching the views.
     */
    private val titleInputLayout: TextInputLayout
        get() = findViewById(ViewIds.vTitleTextInput) as TextInputLayout
    private val titleEditText: TextInputEditText
        get() = findViewById(ViewIds.vTitle)
    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.vProgressLayout)
    private val submitButton: Button
        get() = findViewById(ViewIds.vSubmit)
    private val isDefaultCheckBox: CheckBox
        get() = findViewById(ViewIds.vIsDefault)

    /**
     * Both launchers put the wishlist under ARG_WISHLIST, which onCreate reads back. By default
     * they pass a new Wishlist() and request code 100; a wishlist whose id is -1 opens in create
     * mode.
     */
    companion object Launcher {
        private const val ARG_WISHLIST = "ARG_WISHLIST"
        private const val REQUEST_CODE_AUTH = 101
        private const val REQUEST_CODE = 100

        fun launchActivity(activity: Activity, requestCode: Int = REQUEST_CODE, wishlist: Wishlist = Wishlist()) {
            val intent = Intent(activity, NewWishlistActivity::class.java)
            intent.putExtra(ARG_WISHLIST, wishlist)

            activity.startActivityForResult(intent, requestCode)
        }

        fun launchFragment(fragment: Fragment, requestCode: Int = REQUEST_CODE, wishlist: Wishlist = Wishlist()) {
            val intent = Intent(fragment.context, NewWishlistActivity::class.java)
            intent.putExtra(ARG_WISHLIST, wishlist)

            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
