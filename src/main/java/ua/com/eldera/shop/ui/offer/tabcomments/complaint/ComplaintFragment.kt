/*
 * Shows a complaint form for a comment: a list of reasons, a free-text comment and a send button,
 * with the state held in ComplaintViewModel. The view model's uiStateLiveData feeds the reasons
 * list, and the view pushes reason toggles and comment text back to it. Sending calls submit(),
 * and the result comes back as events: a confirm dialog that closes the screen, or validation
 * errors marked on the title or the comment field. A result under "AUTH_FRAGMENT" is also watched,
 * and the screen closes when it does not report success.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.complaint

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener
import app.ui.listeners.TextWatcherCallbacks
import app.ui.views.ValidationErrors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentComplaintBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class ComplaintFragment :
    ComplaintHiltFragment(R.layout.fragment_complaint, R.id.complaint, "comment_complaint") {
    private val binding by viewBinding(FragmentComplaintBinding::bind)

    override val viewModel by viewModels<ComplaintViewModel>()

    /**
     * The cast only works after setupViews has set the adapter, so this must not be read before
     * onViewCreated.
     */
    private val reasonsAdapter get() = binding.rvReasons.adapter as ComplaintReasonsAdapter

    val isKeepOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerAuthResultListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            submitReasons(state)
        }
    }

    private fun submitReasons(state: ComplaintViewModel.UiState) {
        reasonsAdapter.setItems(state.items)
    }

    private fun registerAuthResultListener() {
        // Any stored result under this key is cleared first, so a stale result is not delivered to
        // the listener registered next.
        clearFragmentResult("AUTH_FRAGMENT")
        setFragmentResultListener("AUTH_FRAGMENT") { _, result ->
            onAuthResult(result)
        }
    }

    // Leave the screen when the user did not sign in.
    private fun onAuthResult(result: Bundle) {
        // A bundle without the "success" key falls back to false and also closes the screen.
        if (!result.getBoolean("success", false)) close()
    }

    private fun setupViews() {
        setToolbarTitle(R.string.complaint_title)

        with(binding) {
            rvReasons.apply {
                adapter = ComplaintReasonsAdapter(
                    listener = object : ComplaintReasonsAdapter.OnReasonToggledListener {
                        override fun onReasonToggled(position: Int) {
                            // Toggling a reason sets the sub-reason title back to black_200,
                            // undoing the red that showValidationErrors applies for a "sub_reason"
                            // error.
                            binding.tvSubReasonTitle.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.black_200
                                )
                            )
                            viewModel.toggleReason(position)
                        }
                    }
                )
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(getRequiredContext())
            }

            etComment.addTextChangedListener(object : TextWatcherCallbacks {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Every edit clears the comment error and sends the whole current text, so the
                    // view model always holds the latest comment.
                    binding.tilComment.clearError()
                    viewModel.setComment(s.toString())
                }
            })

            bSend.setThrottledClickListener { onSendClicked(it) }
        }
    }

    private fun onSendClicked(view: View) {
        // The keyboard is hidden before submit so it does not cover the dialog or the errors that
        // may follow.
        binding.bSend.hideKeyboard()
        viewModel.submit()
    }

    private fun showConfirmDialog() {
        // The dialog cannot be cancelled, so the OK button is the only way out, and it closes the
        // screen.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.complaint_dialog_title)
            .setMessage(R.string.complaint_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.label_ok) { dialog, which -> onConfirmDialogClicked(dialog, which) }.show()
    }

    private fun onConfirmDialogClicked(dialog: DialogInterface, which: Int) {
        close()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // This when has no else branch, so events other than these two are ignored here.
        when (event) {
            is ComplaintViewModel.ShowConfirmDialog -> showConfirmDialog()
            is BaseViewModel.ShowErrors -> showValidationErrors(event.errors)
        }
    }

    private fun showValidationErrors(errors: ValidationErrors) {
        // Only the "sub_reason" and "comment" keys are shown; errors under any other key leave the
        // form unchanged.
        if (errors.hasError("sub_reason")) {
            binding.tvSubReasonTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_100))
        }
        if (errors.hasError("comment")) {
            binding.tilComment.setErrorRes(R.string.complaint_error_empty_comment)
        }
    }

    companion object {
        /**
         * The directions target complaintAuth rather than complaint itself, and they pass the
         * comment id under "commentId".
         */
        fun create(commentId: Int): NavDirections = NavigationDirectionsWrapper(
            R.id.complaintAuth,
            bundleOf("commentId" to commentId)
        )
    }
}
