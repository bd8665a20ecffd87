/*
 * Collects a confirmation to delete the account. The user must tick the agreement checkbox and
 * enter a non-blank reason. When both are given, the reason is posted as a fragment result under
 * DELETE_ACCOUNT_FRAGMENT and the screen navigates up. A failed attempt turns the checkbox text
 * red and shows a required-field error on the reason input. Ticking the box or typing clears these
 * marks.
 */
package ua.com.eldera.shop.ui.personal_info

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import app.ui.listeners.TextInputErrorWatcher as ErrorClearingWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentDeleteAccountBinding
import ua.com.eldera.shop.ui.base.BaseFragment
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.utils.exts.view.textString
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.safeNavigateUp
import viewbinding.viewBinding

class DeleteAccountFragment : BaseFragment(R.layout.fragment_delete_account, screenName = "DeleteAccount") {

    private val binding by viewBinding(FragmentDeleteAccountBinding::bind)

    private fun initViews() {
        setTitle(R.string.personal_info_delete_account)
        // Any change of the checkbox state restores the normal text colour, undoing the red set by
        // a failed delete attempt.
        binding.cbAgree.setOnCheckedChangeListener { buttonView, isChecked -> applyTextColor(buttonView, isChecked) }
        binding.etReason.addTextChangedListener(ErrorClearingWatcher(binding.tilReason))
        binding.bDelete.setDebouncedClickListener {
            val agree = binding.cbAgree.isChecked
            // Trimming makes a whitespace-only reason such as "   " count as empty.
            val reasonNotEmpty = binding.etReason.textString.trim().isNotEmpty()
            // Both checks run separately, so a single tap can show both errors at once.
            if (!agree) binding.cbAgree.setTextColor(fragmentContext().getColorCompat(R.color.red))
            if (!reasonNotEmpty) binding.tilReason.showError(R.string.required_field)
            if (agree && reasonNotEmpty) {
                // The reason is sent untrimmed, as typed, under RESULT_REASON.
                setFragmentResult(DELETE_ACCOUNT_FRAGMENT, bundleOf(RESULT_REASON to binding.etReason.textString))
                findNavController().safeNavigateUp()
            }
        }
        binding.bCancel.setDebouncedClickListener { findNavController().safeNavigateUp() }
    }

    private fun applyTextColor(buttonView: CompoundButton, isChecked: Boolean) {
        binding.cbAgree.setTextColor(fragmentContext().getColorCompat(R.color.text_color))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view binding is only usable once the view exists, so listeners are wired here.
        initViews()
    }

    companion object {
        const val DELETE_ACCOUNT_FRAGMENT = "DELETE_ACCOUNT_FRAGMENT"
        const val RESULT_REASON = "RESULT_REASON"
    }
}
