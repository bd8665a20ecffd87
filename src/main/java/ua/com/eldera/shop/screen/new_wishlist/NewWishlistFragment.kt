/*
 * Lets the user create a new wishlist or rename an existing one and mark it as default, then
 * returns the saved wishlist to the calling screen. The fragment forwards title edits, checkbox
 * changes and the submit click to NewWishlistViewModel. It turns the view model's one-off events
 * into text, error and navigation actions. It also redraws the toolbar, button label and checkbox
 * whenever uiState changes. newWishlistDirections builds the navigation arguments that the view
 * model later reads back.
 */
package ua.com.eldera.shop.screen.new_wishlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.util.ext.getDeviceName
import ua.com.eldera.shop.utils.exts.view.setErrorMessage
import app.ui.ext.showKeyboard

class NewWishlistFragment : BaseViewModelFragment<NewWishlistViewModel>(
    R.layout.fragment_new_wishlist,
    R.id.NewWishlistFragment,
    "CreateNewWishLists"
) {
    /**
     * Scoped to this fragment, so the wishlist being edited and its pending changes last as long
     * as the fragment does.
     */
    private val viewModel by viewModels<NewWishlistViewModel>()
    /**
     * Each view getter looks the view up on every access through requireView, so it may only be
     * read while the fragment's view exists, between onViewCreated and the view's destruction.
     */
    private val titleInputLayout: TextInputLayout get() = requireView().findViewById(ViewIds.title_input_layout)
    private val titleInput: TextInputEditText get() = requireView().findViewById(ViewIds.title_input)
    private val isDefaultCheckBox: CheckBox get() = requireView().findViewById(ViewIds.default_checkbox)
    private val submitButton: Button get() = requireView().findViewById(ViewIds.submit_button)

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is SetTitle -> {
                // setText also fires the text listeners, so once setupViews has attached them the
                // prefilled title reaches onTitleChanged and becomes the title that submit
                // validates.
                titleInput.setText(event.title)
                // Puts the cursor after the last character so the user can keep typing at the end
                // of the existing title.
                titleInput.setSelection(event.title.length)
            }
            is DefaultTitle -> {
                // The suggested title is the wishlist string formatted with the device name.
                titleInput.setText(getString(R.string.wishlists_default_title, getDeviceName()))
            }
            is TitleError -> {
                titleInputLayout.setErrorMessage(event.messageRes)
            }
            is WishlistSaved -> {
                // The result key is the caller's ARG_KEY if one was passed, otherwise
                // "NEW_WISHLIST_FRAGMENT", which is also newWishlistDirections' default key. The
                // caller must listen on that same key to receive the saved wishlist under
                // "RESULT_NEW_WISHLIST".
                setFragmentResult(
                    if (arguments?.getString("ARG_KEY") != null) arguments?.getString("ARG_KEY")!! else "NEW_WISHLIST_FRAGMENT",
                    bundleOf("RESULT_NEW_WISHLIST" to event.wishlist)
                )
                navigateBack()
            }
            else -> super.onUnhandledEvent(event)
        }
    }

    override fun getViewModel() = viewModel

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any other request code is passed to super and otherwise ignored here.
            101 -> navigateBack()
        }
    }

    private fun observeUiState() {
        // Tied to viewLifecycleOwner so the observer stops when the view is destroyed and the view
        // getters above are never used without a view.
        viewModel.uiState.observe(viewLifecycleOwner) { renderUiState(it) }
    }

    private fun renderUiState(uiState: NewWishlistViewModel.NewWishlistUiState) {
        // An id of -1 marks a wishlist that does not exist on the server yet. That is the id a
        // wishlist has when no ARG_WISHLIST was passed.
        val isWishlistNew = uiState.wishlist.id == -1
        val toolbarTitle = getString(if (isWishlistNew) R.string.wishlists_new else R.string.common_edit)
        setToolbarTitle(toolbarTitle)
        submitButton.text = getString(if (isWishlistNew) R.string.wishlists_create else R.string.common_save)
        // A wishlist that is already the default offers no checkbox.
        isDefaultCheckBox.isVisible = !uiState.wishlist.isDefault()
        if (uiState.wishlist.isDefault()) {
            isDefaultCheckBox.isVisible = false
        }
    }

    private fun setupViews() {
        titleInput.apply {
            addTextChangedListener(TextInputErrorWatcher(titleInputLayout))
            // Every keystroke pushes the raw text to the view model, which keeps a trimmed copy.
            addTextChangedListener(onTextChanged = { text, _, _, _ -> viewModel.onTitleChanged(text.toString()) })
            requestFocus()
            showKeyboard()
        }
        isDefaultCheckBox.setOnCheckedChangeListener { _, isChecked -> viewModel.onDefaultChanged(isChecked) }
        // Validation and the choice between create and edit happen in the view model's submit.
        submitButton.setOnClickListener { viewModel.submit() }
    }

    override fun isNavigationVisible() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeUiState()
    }

    companion object {
        /**
         * With no arguments this opens the screen in create mode, and the result comes back under
         * "NEW_WISHLIST_FRAGMENT". Pass a wishlist to edit it, and a key to receive the result
         * under a different name.
         */
        fun newWishlistDirections(wishlist: Wishlist? = null, key: String = "NEW_WISHLIST_FRAGMENT"): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_new_wishlist,
                bundleOf(
                    "ARG_KEY" to key,
                    "ARG_WISHLIST" to wishlist
                )
            )
    }
}
