/*
 * Displays a bonus program info page in a WebView, with an activation prompt and button below it.
 * onViewCreated sets up the views first and then observes uiStateLiveData. Each state update sets
 * the toolbar title, loads the page HTML when one is present, and shows or hides the prompt and
 * button. Link taps inside the WebView are handed to openLink instead of loading in place. Taps on
 * the agreement text and the button go to the view model, and its navigation events come back
 * through onUnhandledEvent.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentBonusInfoPageBinding
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.bonus.activation.BonusActivationFragment
import ua.com.eldera.shop.ui.bonus.activation.BonusActivationSuccessFragment
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.util.ext.applySettings
import ua.com.eldera.shop.util.ext.wrapWithStyles
import app.ui.views.SpannedTextBuilder
import app.ui.views.UrlTagsCallback

class BonusInfoPageFragment : BonusInfoPageFragmentBase(R.layout.fragment_bonus_info_page, R.id.screen_bonus_info_page, "bonus_info_page") {
    override val viewModel by viewModels<BonusInfoPageViewModel>()
    private val isBackButtonEnabled: Boolean = false

    private val binding by viewBinding(FragmentBonusInfoPageBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    /**
     * Maps view model events to destinations; because the when has no else branch, any other event
     * is silently ignored here.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BonusInfoPageViewModel.VerifyPhonesRequired -> navigate(BonusActivationFragment.buildDirections())
            is BonusInfoPageViewModel.LoyaltyConfirmed -> navigate(BonusActivationSuccessFragment.buildDirections())
            is BaseViewModel.ShowInfoPageByName -> navigate(InfoPageFragment.actionInfoPage(event.pageName))
        }
    }

    private fun observeViewModel() = with(viewModel) {
        uiStateLiveData.observe(viewLifecycleOwner) {
            toolbar?.title = it.pageTitle
            // A null infoPage leaves the WebView showing whatever it last loaded.
            it.infoPage?.let(::showPage)
            // The prompt and the button read the same flag, so they always appear or disappear
            // together.
            binding.tvAcceptRules.isVisible = it.showActivate
            binding.bActivate.isVisible = it.showActivate
        }
    }

    private fun setupViews() = with(binding) {
        webView.apply {
            applySettings()
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Keeps a blocking loader up until loading completes, e.g. progress 40 gives
                    // BLOCKING and 100 gives NONE.
                    showLoadingState(if (newProgress == 100) BaseViewModel.LoadingType.NONE else BaseViewModel.LoadingType.BLOCKING)
                }
            }
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    true.also {
                        openLink(request.url.toString(), object : UrlTagsCallback(getScreenHost()) {
                            // Intentionally left empty.
                            override fun openUrl(url: String) {}
                        })
                    }
            }
        }
        val activationConfirmationClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) = viewModel.onAgreementClick()
            // super applies the default link drawing, which includes an underline; clearing it
            // afterwards keeps the text un-underlined.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // Green label, a space, then clickable info text in black100; every pushSpan is matched by
        // a popSpan, with the inner clickable span closed first.
        tvAcceptRules.text = SpannedTextBuilder()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(getRequiredContext(), R.color.green)))
            .appendString(getString(R.string.bonus_activate_label))
            .popSpan()
            .appendSpace()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(getRequiredContext(), R.color.black100)))
            .pushSpan(activationConfirmationClickableSpan)
            .appendString(getString(R.string.bonus_activate_info))
            .popSpan()
            .popSpan()
            .build()
        // Without LinkMovementMethod the ClickableSpan would never receive taps, and the
        // transparent highlight hides the tap flash.
        tvAcceptRules.movementMethod = LinkMovementMethod.getInstance()
        tvAcceptRules.highlightColor = Color.TRANSPARENT
        // The debounced listener keeps rapid repeated taps from triggering activation more than
        // once.
        bActivate.setOnDebouncedClickListener { viewModel.onActivateClick() }
    }

    private fun showPage(page: InfoPage) {
        // Loads the styled HTML as UTF-8 with no base URL and no history URL.
        binding.webView.loadDataWithBaseURL(null, page.content.wrapWithStyles(), "text/html", "utf-8", null)
    }

    companion object {
        /**
         * Builds the navigation action that opens this screen with the given page name as its
         * argument.
         */
        fun pageDirections(pageName: String): NavDirections = BonusInfoPageDirections.actionToBonusInfoPage(pageName)
    }
}
