/*
 * Shows the credit broker agreement text in a WebView, with a checkbox whose state is sent back to
 * the previous screen as a fragment result. The checkbox starts from the checked navigation
 * argument, and each later toggle publishes the new value at once, so leaving the screen needs no
 * separate send. The view model's UI state drives loading and error display through the base
 * class, sets the title and supplies the HTML content. The back button only navigates up.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.agreement

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCreditBrokerAgreementInfoPageBinding
import ua.com.eldera.shop.util.ext.setupWebView
import ua.com.eldera.shop.util.ext.wrapWithStyles
import viewbinding.viewBinding

class CreditBrokerAgreementInfoPageFragment :
    CreditBrokerAgreementFragmentBase(
        R.layout.fragment_credit_broker_agreement_info_page,
        R.id.creditBrokerAgreementInfoPageFragment,
        "",
    ) {

    override val viewModel: CreditBrokerAgreementInfoPageViewModel by viewModels()
    private val binding by viewBinding(FragmentCreditBrokerAgreementInfoPageBinding::bind)

    private var agreementChecked = false

    private fun isAgreementChecked(): Boolean = agreementChecked

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        observeViewModel()
    }

    private fun observeViewModel() = with(viewModel) {
        uiStateLiveData.observe(viewLifecycleOwner) { state -> applyViewState(state) }
    }

    private fun applyViewState(state: CreditBrokerAgreementInfoPageViewModel.UiState) {
        updateState(state.loadingType, state.errorType)
        // Falls back to the default info title when the state carries none.
        setTitle(state.title ?: getString(R.string.orders_credit_broker_info_title))

        // The root layout is revealed only once content arrives and is not hidden again here;
        // every state that carries content reloads the page.
        state.content?.let { content ->
            binding.llRoot.isVisible = true

            binding.wvContent.setupWebView()
            // With a null base URL the WebView loads the HTML as about:blank, so relative links in
            // it have nothing to resolve against.
            binding.wvContent.loadDataWithBaseURL(null, content.wrapWithStyles(), MIME_HTML_TYPE, ENCODING, null)
        }
    }

    private fun initViews() = with(binding) {
        val args by navArgs<CreditBrokerAgreementInfoPageFragmentArgs>()
        // Set before the listener is attached, so restoring the starting value does not publish a
        // result.
        checkBox.isChecked = args.checked

        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            publishAgreementResult(buttonView, isChecked)
        }
        bToForm.setOnSafeClickListener { onBackClicked(it) }
    }

    private fun publishAgreementResult(buttonView: CompoundButton, isChecked: Boolean) {
        // The receiver must listen for this exact request key and read "agreement_checked"; the
        // fragment result API keeps only the latest result per key until it is consumed.
        setFragmentResult(
            "CREDIT_BROKER_AGREEMENT_FRAGMENT",
            bundleOf("agreement_checked" to isChecked)
        )
    }

    private fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }

    companion object {
        private const val MIME_HTML_TYPE = "text/html"
        private const val ENCODING = "utf-8"
    }
}
