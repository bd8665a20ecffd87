/*
 * Fetches the credit broker agreement through the view model, shows it in a WebView, and reports
 * the user's agreement checkbox choice to the screen that opened it. onViewCreated wires the views
 * first and then observes the view model's state, so views exist before any state arrives. Each
 * state drives the loading and error display and the toolbar title, and once content exists it
 * reveals the layout and loads the HTML. The checkbox starts from the navigation argument, and
 * each later toggle posts a fragment result that the opener reads.
 */
package ua.com.eldera.shop.screen.orders.credit_broker.agreement

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.utils.exts.toHtmlPage
import ua.com.eldera.shop.utils.exts.view.setOnClickListenerWithDelay

class CreditBrokerAgreementInfoPageFragment :
    BaseViewModelFragment<CreditBrokerAgreementInfoPageViewModel>(
        R.layout.fragment_credit_broker_agreement_info_page,
        R.id.CreditBrokerAgreementInfoPageFragment,
        "CreditBrokerAgreement"
    ) {
    companion object {
        /**
         * Result request key and bundle key that the opening screen must use to read the checkbox
         * value.
         */
        const val CREDIT_BROKER_AGREEMENT_FRAGMENT = "CREDIT_BROKER_AGREEMENT_FRAGMENT"
        const val AGREEMENT_CHECKED = "agreement_checked"
    }

    override val viewModel: CreditBrokerAgreementInfoPageViewModel by viewModels()

    /**
     * These getters look the view up on every access, so they work only while the fragment's view
     * exists; requireView throws outside that window.
     */
    private val checkBoxAgreement: CheckBox get() = requireView().findViewById(ViewIds.vCheckBox)
    private val textInfo: WebView get() = requireView().findViewById(ViewIds.vWebView)
    private val vLayout: LinearLayout get() = requireView().findViewById(ViewIds.vLayout)
    private val vToForm: Button get() = requireView().findViewById(ViewIds.vToForm)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner, ::onStateChanged)
    }

    private fun onStateChanged(state: CreditBrokerAgreementInfoPageViewModel.UiState) {
        showLoading(state.loadingType)
        showError(state.errorType)
        // While the title is null, before a successful load or after an error, the toolbar falls
        // back to the string resource.
        setToolbarTitle(state.title ?: getString(R.string.credit_broker_agreement))
        state.content?.let { content ->
            vLayout.isVisible = true
            // A null base URL means the page has no origin to resolve relative links against. The
            // layout stays hidden until content is non-null.
            textInfo.loadDataWithBaseURL(null, content.toHtmlPage(), "text/html", "utf-8", null)
        }
    }

    private fun initViews() {
        val args: CreditBrokerAgreementInfoPageFragmentArgs by navArgs()
        // The initial value is set before the listener is attached, so restoring the argument does
        // not post a result.
        checkBoxAgreement.isChecked = args.agreementChecked
        checkBoxAgreement.setOnCheckedChangeListener(::onAgreementChecked)
        // Going back sends nothing extra, because each toggle has already posted its result.
        vToForm.setOnClickListenerWithDelay { findNavController().navigateUp() }
    }

    // Reports the checkbox state back to the screen that opened this one
    private fun onAgreementChecked(compoundButton: CompoundButton, isChecked: Boolean) {
        // The fragment manager keeps only the latest result per request key until a listener takes
        // it, so after several toggles the opener sees the last state.
        setFragmentResult(
            CREDIT_BROKER_AGREEMENT_FRAGMENT,
            bundleOf(AGREEMENT_CHECKED to isChecked)
        )
    }
}
