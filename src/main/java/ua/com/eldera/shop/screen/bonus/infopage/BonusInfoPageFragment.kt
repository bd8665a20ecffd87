/*
 * Shows a loyalty-program info page in a WebView with an agreement checkbox and an activate
 * button, and turns view-model output into UI changes. onViewCreated wires the views first and
 * then observes the view model, so listeners exist before any state or event arrives. UI state
 * drives the toolbar title, the loading indicator and whether the activation block is visible.
 * Events either load HTML into the WebView or navigate to activation, success or another info
 * page. The checkbox listener sets the button's enabled flag to the checked state, and the click
 * handler checks the box again before calling the view model.
 */
package ua.com.eldera.shop.screen.bonus.infopage

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

import com.google.android.material.checkbox.MaterialCheckBox

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.bonus.activation.BonusActivationFragment
import ua.com.eldera.shop.screen.bonus.activation.BonusActivationSuccessFragment
import ua.com.eldera.shop.screen.infopage.InfoPageFragment
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.util.ext.toHtml

class BonusInfoPageFragment : BaseViewModelFragment<BonusInfoPageViewModel>(
    R.layout.fragment_bonus_info_page, R.id.bonus_info_page,
    "ProgramLoyaltyQuestion"
) {

    override val viewModel: BonusInfoPageViewModel by viewModels()

    /**
     * Each finder returns null once the fragment's view is gone, and callers below force-unwrap
     * the result, so they must only run while the view exists.
     */
    private fun findCheckBox(): MaterialCheckBox? = view?.findViewById(ViewIds.agreeCheckBox)
    private fun findRulesView(): TextView? = view?.findViewById(ViewIds.rulesTextView)
    private fun findActivateButton(): Button? = view?.findViewById(ViewIds.activateButton)
    private fun findActivateLayout(): LinearLayout? = view?.findViewById(ViewIds.activateLayout)
    private fun findWebView(): WebView? = view?.findViewById(ViewIds.webView)

    private fun observeViewModel() {
        viewModel.events.observe(viewLifecycleOwner) { handleEvent(it) }
        viewModel.uiState.observe(viewLifecycleOwner) { handleState(it) }
    }

    /**
     * Events other than the four listed types, including null, fall through to Unit and are
     * ignored.
     */
    private fun handleEvent(event: BaseViewModel.Event?) = when (event) {
        is BonusInfoPageViewModel.VerifyPhonesRequired -> navigateToActivation()
        is BonusInfoPageViewModel.PlConfirmed -> navigateToSuccess()
        is BonusInfoPageViewModel.ShowInfoPage -> showPage(event.infoPage)
        is BonusInfoPageViewModel.ShowInfoPageByName -> navigateToInfoPage(event.pageName)

        else -> Unit
    }

    /**
     * The activation layout is shown only when the state asks for it and nothing is loading; for
     * example, showActivate true with any loading type other than NONE still hides it.
     */
    private fun handleState(state: BonusInfoPageViewModel.UiState) {
        toolbar?.title = state.pageTitle
        findActivateLayout()!!.visibility =
            if (state.showActivate && state.loadingType == BaseViewModel.LoadingType.NONE) View.VISIBLE else View.GONE

        showLoading(state.loadingType)
    }

    private fun setupViews() {

        findWebView()!!.run {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            // Page-load progress is passed to the view model instead of being handled in the
            // fragment.
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    viewModel.onWebViewProgressChange(newProgress)
                }
            }
        }

        findCheckBox()!!.setOnCheckedChangeListener { buttonView, isChecked ->
            onAgreeChanged(buttonView, isChecked)
        }

        // Tapping the description text toggles the checkbox, which then fires onAgreeChanged
        // through the listener set above.
        val agreeSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findCheckBox()!!.isChecked = !findCheckBox()!!.isChecked
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the span clickable but drops the default link underline.
                ds.isUnderlineText = false
            }
        }

        val rulesSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.onAgreeSpanClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Same as the agree span: clickable, without an underline.
                ds.isUnderlineText = false
            }
        }

        // Spans are pushed and popped in pairs, so each colour and click span covers only the text
        // appended between them. The description is black and toggles agreement; the rules text
        // after the separator is green and reports the click to the view model.
        val description = SpannableBuilder()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(fragmentContext(), R.color.rozetka_black)))
            .pushSpan(agreeSpan)
            .append(getString(R.string.program_loyalty_rules_desc)).popSpan().popSpan().appendSeparator()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(fragmentContext(), R.color.rozetka_green)))
            .pushSpan(rulesSpan)
            .append(getString(R.string.program_loyalty_rules)).popSpan().popSpan().build()

        findRulesView()!!.run {
            text = description
            // ClickableSpan taps are only delivered with LinkMovementMethod, and the transparent
            // highlight hides the background flash on tap.
            movementMethod = LinkMovementMethod.getInstance()
            setHighlightColor(Color.TRANSPARENT)
        }
        findActivateButton()!!.setOnClickListener { onActivateClick(it) }
    }

    private fun onAgreeChanged(button: CompoundButton, agree: Boolean) {
        findActivateButton()!!.isEnabled = agree
    }

    private fun onActivateClick(view: View) {
        // Activation reaches the view model only while the checkbox is checked, independent of the
        // button's enabled flag.
        if (findCheckBox()!!.isChecked) viewModel.onActivateClick()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Views and listeners are set up before observing, so any LiveData value delivered on
        // observe finds them ready.
        setupViews()
        observeViewModel()
    }

    private fun navigateToActivation() =
        findNavController().navigateTo(BonusActivationFragment.getDirections())

    private fun navigateToSuccess() = findNavController().navigateTo(BonusActivationSuccessFragment.getDirections())

    private fun navigateToInfoPage(pageName: String) =
        findNavController().navigateTo(InfoPageFragment.toInfoPageDirections(pageName))

    private fun showPage(page: InfoPage) {
        // The page content is converted with toHtml and loaded as UTF-8 HTML with no base URL or
        // history URL.
        findWebView()!!.loadDataWithBaseURL(null, page.content.toHtml(), "text/html", "utf-8", null)
    }

    companion object {
        /**
         * Builds navigation directions to this screen carrying the given page name.
         */
        fun getDirections(pageName: String): NavDirections = BonusInfoPageFragmentDirections.toInfoPage(pageName)
    }
}
