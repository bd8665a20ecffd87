/*
 * Lets the user create a new wishlist or edit an existing one, setting its title and whether it is
 * the default. On a fresh launch it needs a WishList extra keyed by the class's simple name and
 * finishes at once without one; after recreation the presenter comes back from saved state
 * instead. Title and checkbox changes are pushed into the presenter, and the presenter calls back
 * into showWishlist, showTitleError, openAuthorization or finishWithResult. The presenter is
 * attached and asked to load on every resume, and detached on pause and before its state is saved.
 */
package ua.com.eldera.shop.ui.wishlistaddedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import com.rengwuxian.materialedittext.MaterialEditText
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.views.EditTextHelper
import ua.com.eldera.shop.utils.view.ViewUtils
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.managers.WishlistManager
import ua.com.eldera.shop.model.dto.WishList
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.widget.MaterialButton

class WishlistAddEditActivity : BaseActivity(), WishlistAddEditContract.WishlistAddEditView {

    companion object {
        private const val SCREEN_CREATE_NEW_WISHLISTS = "CreateNewWishLists"
        private const val REQUEST_CODE_SYNCHRONIZE = 101
        private const val WISHLIST_ID = "wishlist_id"
        private const val WISHLIST_IS_DEFAULT = 1
    }

    private val vTitle by lazy { findViewById<MaterialEditText>(R.id.wishlist_add_edit_et_title) }
    private val vIsDefault by lazy { findViewById<CheckBox>(R.id.wishlist_add_edit_cb_is_default) }
    private val vSave by lazy { findViewById<MaterialButton>(R.id.wishlist_add_edit_v_save) }

    override val layoutResId: Int
        get() = R.layout.activity_wishlist_add_edit

    override val screenName: String
        get() = SCREEN_CREATE_NEW_WISHLISTS

    private lateinit var presenter: WishlistAddEditPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null restored presenter means recreation, so the screen analytics event and the
        // WishlistManager id are set only on a fresh launch.
        var p = PresenterStateManager.restorePresenter(savedInstanceState) as WishlistAddEditPresenter?
        if (p == null) {
            val w = intent.getSerializableExtra(WishList::class.java.simpleName) as? WishList
            if (w == null) {
                finish()
                return
            }

            AnalyticsManager.getInstance().sendScreen(SCREEN_CREATE_NEW_WISHLISTS)
            WishlistManager.getInstance().setWishlistId(w.id)
            p = WishlistAddEditPresenter(w)
        }
        presenter = p

        initViews()
    }

    private fun initViews() {
        vTitle.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the error on every keystroke removes the message set by showTitleError
                // as soon as the user edits; the presenter gets the trimmed text.
                vTitle.error = null
                presenter.setTitle(s.toString().trim())
            }
        })
        vIsDefault.setOnCheckedChangeListener { _, b -> presenter.setDefault(b) }

        vSave.setOnClickListener { presenter.save() }
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Runs on each resume, so the views are refilled after returning from another screen such
        // as the auth chooser.
        presenter.loadWishlist()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches first so the presenter is stored without a link to this activity.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun openAuthorization() {
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE_SYNCHRONIZE)
    }

    override fun showWishlist(w: WishList, isNotCreatedWishlist: Boolean) {
        // An id of -1 marks a wishlist not yet created, which switches the toolbar title and
        // button text to the create wording.
        val isNewWishList = w.id == -1

        // The default title is filled in only for a new wishlist when the presenter reports it as
        // not created; otherwise the stored formatted title is shown.
        if (isNewWishList && isNotCreatedWishlist) {
            vTitle.setText(getString(R.string.wishlists_default_title, ActivityUtils.getDefaultTitleArgument()))
        } else {
            vTitle.setText(w.formattedTitle)
        }

        setToolbarTitle(getString(if (isNewWishList) R.string.wishlists_new else R.string.common_edit))
        vTitle.requestFocus()
        vSave.setText(getString(if (isNewWishList) R.string.wishlists_create else R.string.common_save))
        // isDefault 1 gives a checked and disabled box, so a default wishlist cannot be unmarked
        // here; 0 leaves it unchecked and enabled.
        vIsDefault.isChecked = w.isDefault == WISHLIST_IS_DEFAULT
        if (w.isDefault == WISHLIST_IS_DEFAULT) {
            ViewUtils.disable(vIsDefault)
        }
    }

    override fun showTitleError() {
        EditTextHelper.showError(vTitle, R.string.wishlists_error_title)
    }

    override fun finishWithResult(w: WishList) {
        val intent = Intent()
        // The id is sent both on its own and inside the serialized wishlist.
        intent.putExtra(WISHLIST_ID, w.id)
        intent.putExtra(WishList::class.java.simpleName, w)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
