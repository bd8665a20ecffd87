/*
 * Lets the user write a question either to a seller or about an offer, depending on which argument
 * forSeller or forOffer put into the navigation bundle. The view model's UI state sets the toolbar
 * title and input hint, and shows or hides the offer card. Send passes the typed text to the view
 * model, which answers with events: an empty question shows a field error, and a sent question
 * posts a "question" fragment result and leaves the screen. An "AUTH_FRAGMENT" result, listened
 * for from onCreate, closes the screen unless sign-in reports success.
 */
package ua.com.eldera.shop.ui.market.question

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import app.ui.ext.clearError
import app.ui.ext.requiredContext
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.TextWatcherCallbacks
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentQuestionBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getColorCompat
import viewbinding.viewBinding

class QuestionFragment : QuestionHiltFragment(R.layout.fragment_question, R.id.question, "question") {
    private val viewModelDelegate: QuestionViewModel by viewModels()
    private val binding: FragmentQuestionBinding by viewBinding(FragmentQuestionBinding::bind)
    private var authRequired = false

    /**
     * Overrides the parent's view model with the fragment-scoped instance from viewModels(), so
     * the parent and this class share one object.
     */
    override val viewModel: QuestionViewModel
        get() = viewModelDelegate
    private val isAuthRequired: Boolean
        get() = this.authRequired

    /** State */
    private fun observeState() {
        // Tied to viewLifecycleOwner so rendering stops when the view is destroyed and binding is
        // never touched without a view.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
    }
    /**
     * If a state carries both seller and offer, both blocks run, and the offer block wins the
     * title, hint and card visibility because it runs second. If both are null, nothing on screen
     * changes.
     */
    private fun renderState(state: QuestionViewModel.UiState) {
        state.seller?.run {
            toolbar?.title = getString(R.string.question_chat_title, title)
            binding.tilQuestion.hint = getString(R.string.question_hint_seller)
            binding.vOffer.isGone = true
        }
        state.offer?.run {
            toolbar?.setTitle(R.string.question_offer)
            binding.tilQuestion.requestFocus()
            binding.tilQuestion.hint = getString(R.string.ask_question_hint)
            binding.vOffer.isVisible = true
            binding.vOffer.bind(this)
        }
    }

    /** OnFragmentResultListeners*/
    private fun registerAuthListener() {
        // Registered in onCreate rather than onViewCreated, so the listener already exists when
        // the auth screen returns its result.
        setFragmentResultListener("AUTH_FRAGMENT") { _, result -> onAuthResult(result) }
    }

    /** Calls */
    private fun onAuthResult(result: Bundle) {
        // A missing "success" key reads as false, so a result bundle without it also closes this
        // screen.
        if (!result.getBoolean("success", false)) {
            canNavigateUp()
        }
    }

    /** Setup Views */
    private fun setupViews() {
        binding.etQuestion.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                binding.tilQuestion.clearError()
            }
        })
        // The second title string is wrapped in a colour span and an underline span. The two
        // pushSpan calls are matched by two popSpan calls, so nothing appended later would inherit
        // the styling.
        binding.tvMarketMessages.text = SpannedTextBuilder()
                .appendString(getString(R.string.ask_question_title_1))
                .appendSpace()
                .appendNewline()
                .pushSpan(ForegroundColorSpan(requiredContext().getColorCompat(R.color.colorVerifyUnread)))
                .pushSpan(UnderlineSpan())
                .appendString(getString(R.string.ask_question_title_2))
                .popSpan()
                .popSpan()
                .build()

        binding.tvMarketMessages.setOnDebouncedClickListener { openChats(it) }
        binding.bSend.setOnClickListener(::sendQuestion)
    }

    /** Listeners */
    private fun openChats(view: View) {
        navigate(MarketChatsFragment.toDirections())
    }
    private fun sendQuestion(view: View) {
        // The raw text is sent as typed, and the outcome comes back through handleEvent.
        viewModel.submitQuestion(binding.etQuestion.text.toString())
    }

    /** Life-cycle callbacks */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerAuthListener()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeState()
    }

    /** In-app events handling */
    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is QuestionViewModel.EmptyQuestionEvent -> binding.tilQuestion.setErrorRes(R.string.err_text_field_must_not_be_empty)
            is QuestionViewModel.QuestionSentEvent -> {
                // The result is posted before canNavigateUp() so the listener on "question" receives it
                // once this screen is gone.
                setFragmentResult("question", bundleOf("result_question_send_successful" to true))
                canNavigateUp()
            }
            else -> super.handleEvent(event)
        }
    }

    companion object {

        /**
         * Both builders use the same global action and differ only in the argument key. Each
         * navigation therefore carries just one of "seller" or "offer".
         */
        fun forSeller(seller: Seller): NavDirections {
            val args = bundleOf("seller" to seller)
            return NavigationDirectionsWrapper(R.id.action_global_to_question, args)
        }

        fun forOffer(offer: Offer): NavDirections {
            val args = bundleOf("offer" to offer)
            return NavigationDirectionsWrapper(R.id.action_global_to_question, args)
        }
    }
}
