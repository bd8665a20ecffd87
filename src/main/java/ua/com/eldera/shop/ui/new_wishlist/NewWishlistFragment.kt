/*
 * Lets the user name a new wishlist or rename an existing one, optionally marking it as the
 * default, and passes the saved result back to the previous screen. Each keystroke and checkbox
 * toggle goes to NewWishlistViewModel, which holds the data. The fragment redraws its labels from
 * UiState and reacts to one-off events for the title, errors and saving. Callers open it through
 * buildDirections and listen for the result under the "new_wishlist_fragment" key.
 */
package ua.com.eldera.shop.ui.new_wishlist

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.setErrorRes
import app.ui.ext.showKeyboard
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentNewWishlistBinding
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistViewModel.ShowEmptyWishlists
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistViewModel.ShowTitle
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistViewModel.ShowTitleError
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistViewModel.ShowWishlistSaved
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistViewModel.UiState
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getDeviceName
import viewbinding.viewBinding

@AndroidEntryPoint
class NewWishlistFragment : NewWishlistHiltFragment(
    R.layout.fragment_new_wishlist,
    R.id.screen_new_wishlist,
    "new_wish_list"
) {

    companion object {

        /**
         * Both arguments are optional, and an omitted one is still put in the bundle under its key
         * with a null value.
         */
        fun buildDirections(
            wishlist: Wishlist? = null,
            offerId: Int? = null
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.newWishlistFragment,
            bundleOf(
                "arg_wishlist" to wishlist,
                "arg_offer_id" to offerId
            )
        )
    }

    override val viewModel by viewModels<NewWishlistViewModel>()

    private val binding by viewBinding(FragmentNewWishlistBinding::bind)

    override val isBackEnabled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        observeState()
    }

    private fun observeState() {
        // Observing with viewLifecycleOwner ties the observer to the view, so handleState runs for
        // each emitted state only while the view exists.
        viewModel.liveState.observe(viewLifecycleOwner, ::handleState)
    }

    private fun handleState(state: UiState) {
        // Id -11 marks a wishlist that has not been created yet
        val isNewWishlist = state.wishlist.id == -11

        // The screen title and the submit label switch on the same flag, so a new wishlist shows
        // the create texts and an existing one the edit and save texts.
        setTitle(
            getString(
                when {
                    isNewWishlist -> R.string.hint_name_wish_list
                    else -> R.string.edit_wish_list_title_title
                }
            )
        )

        binding.submitButton.text = getString(
            when {
                isNewWishlist -> R.string.button_create
                else -> R.string.save
            }
        )
        // The default checkbox is hidden whenever the wishlist reports isDefaultSet(), and shown
        // otherwise.
        with(binding.cbIsDefault) {
            isVisible = !state.wishlist.isDefaultSet()
        }
        if (state.wishlist.isDefaultSet()) {
            binding.cbIsDefault.isVisible = false
        }
    }

    private fun initViews() {
        val etName = binding.etTitle
        val tilName = binding.tilTitle

        with(etName) {
            addTextChangedListener(TextInputErrorWatcher(tilName))
            // Every text change, whether typed or made by setText in handleEvent, sends the full
            // current text to the view model, so its title follows the field.
            addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setTitle(s.toString())
                }
                override fun afterTextChanged(s: Editable?) {}
            })
            requestFocus()
            showKeyboard()
        }

        binding.cbIsDefault.setOnCheckedChangeListener(::handleDefaultCheckedChange)

        binding.submitButton.setOnClickListener(::handleSaveClick)
    }

    private fun handleDefaultCheckedChange(view: CompoundButton, isChecked: Boolean) {
        viewModel.setWishlistDefault(isChecked)
    }

    private fun handleSaveClick(view: View) {
        viewModel.save()
    }

    override fun handleEvent(event: BaseViewModel.Event) {

        when (event) {
            is ShowTitle -> {
                binding.etTitle.setText(event.title)
                // Setting the selection at the title's length moves the cursor to the end of the
                // text just set.
                binding.etTitle.setSelection(event.title.length)
            }
            is ShowEmptyWishlists -> {
                // When the view model reports no wishlists, the field is prefilled from a template
                // with the device name, and the text watcher then passes that name on as the
                // title.
                val name = getString(R.string.wish_list_name_template, getDeviceName())
                binding.etTitle.setText(name)
            }
            is ShowTitleError -> {
                binding.tilTitle.setErrorRes(event.errorRes)
            }
            is ShowWishlistSaved -> {
                // The request key and bundle keys must match the listener on the previous screen,
                // and the result is set before navigateBack leaves this screen.
                setFragmentResult(
                    "new_wishlist_fragment",
                    bundleOf(
                        "result_wishlist_id" to event.wishlistId,
                        "result_offer_id" to event.offerId
                    )
                )
                navigateBack()
            }
            else -> super.handleEvent(event)
        }
    }
}
