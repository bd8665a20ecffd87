/*
 * Runs a search screen in which the query field, the scan, microphone and clear buttons, and a
 * suggestion list all pass user input to the view model. The view model replies in two ways: a UI
 * state that sets button visibility and list items, and one-off events. Events that reach
 * onUnhandledEvent become navigation, confirmation dialogs, an undo snackbar, a tap-target
 * tutorial, query text updates or a speech-recognition launch. Speech results return through a
 * launcher registered in onViewCreated and go to both the view model and the query field. An
 * adapter observer that scrolls to the top is attached only between onResume and onPause.
 */
package ua.com.eldera.shop.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showKeyboard
import app.ui.ext.showSnackbar
import app.ui.listeners.TextWatcherCallbacks
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSearchBinding
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.ui.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.ui.portal.PortalFragment
import ua.com.eldera.shop.ui.searchresults.SearchResultsFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.hasCamera
import ua.com.eldera.shop.util.ext.toMillis
import viewbinding.viewBinding

class SearchFragment : SearchFragmentBase(
    R.layout.fragment_search,
    R.id.search_toolbar,
    "search"
) {

    companion object {

        private const val KEY_RECOGNIZE_SPEECH = "ARG_RECOGNIZE_SPEECH"

        /**
         * Both argument keys are always written, so the defaults give an empty query and false for
         * voice; the text key is a literal here, while the voice key comes from
         * KEY_RECOGNIZE_SPEECH.
         */
        fun createNavigation(query: String = "", voice: Boolean = false) =
            NavigationDirectionsWrapper(R.id.navigation_search, bundleOf(Pair("ARG_SEARCH_TEXT", query), Pair(KEY_RECOGNIZE_SPEECH, voice)))
    }

    override val viewModel: SearchViewModel by viewModels()

    private val binding: FragmentSearchBinding by viewBinding(FragmentSearchBinding::bind)

    /**
     * The cast only succeeds after setupViews has installed a SearchSuggestAdapter on the list.
     */
    private val searchAdapter get() = binding.list.adapter as SearchSuggestAdapter

    private lateinit var recognizeSpeechLauncher: ActivityResultLauncher<Intent>

    /**
     * Only range-change notifications are overridden, so inserts and removals keep the scroll
     * position, while item content changes jump back to the first row.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            //scroll to top when the list items change
            binding.list.scrollToPosition(0)
        }
    }

    private fun observeViewModel() {
        // Each emission replaces the whole list through submitList, and the scan button needs both
        // showScanButton and a device camera to be visible.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) {
            binding.ivClear.visibility = if (it.showClearButton) View.VISIBLE else View.GONE
            binding.ivScan.visibility =
                if (it.showScanButton && requireContext().hasCamera()) View.VISIBLE else View.GONE
            searchAdapter.submitList(it.items)
        }
    }

    private fun registerSpeechLauncher() {
        // A result is used only when it is RESULT_OK, so a cancelled recognition leaves the query
        // field and the view model untouched; the lateinit launcher must be assigned here before
        // startSpeechRecognition can use it.
        recognizeSpeechLauncher = registerStartActivityResult { result ->
            if (result.resultCode == Activity.RESULT_OK) {

                // The recognizer returns a list of alternatives, best match first, and only the
                // first one is used, e.g. ["red phone", "read phone"] becomes "red phone". Missing
                // data or an empty list gives "".
                val searchText = result.data
                    ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    ?.firstOrNull()
                    .orEmpty()
                // The view model is told first, and then setText fires the text watcher, so
                // onSearchTextChanged also receives the same recognized text.
                viewModel.onSpeechResult(searchText)

                binding.etQuery.setText(searchText)
                // Puts the cursor at the end so further typing appends to the recognized phrase.
                binding.etQuery.setSelection(binding.etQuery.length())
            }
        }
    }

    private fun setupViews() {
        binding.list.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            // Item events from the suggestion list are forwarded unchanged, so the view model
            // decides what each click means.
            adapter = SearchSuggestAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }
            })
        }
        binding.ivScan.setOnDebouncedClickListener { viewModel.onActivateScanner() }
        binding.ivMicrophone.setOnDebouncedClickListener { viewModel.onActivateSpeech() }
        // The view model hears the clear first; emptying the field then also reports "" through
        // the text watcher.
        binding.ivClear.setOnDebouncedClickListener {
            viewModel.onClearQueryClick()
            binding.etQuery.setText("")
        }
        // The listener returns true for every editor action, not just search, so no action falls
        // through to the default keyboard handling.
        binding.etQuery.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.onSearchButtonClick(textView.text.toString())
            }
            true
        }
        // Fires on each keystroke and also on every setText in this class: clear, speech result
        // and ShowSearchQuery.
        binding.etQuery.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.onSearchTextChanged(s.toString())
            }
        })

        // The field takes focus and opens the keyboard each time the view is set up.
        binding.etQuery.requestFocus()
        binding.etQuery.showKeyboard()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so the observer is registered at most once per resume and
        // scroll-to-top is not triggered while paused.
        searchAdapter.unregisterAdapterDataObserver(adapterDataObserver)
    }

    override fun onResume() {
        super.onResume()
        searchAdapter.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
        registerSpeechLauncher()
    }

    private fun showScanTutorial() {
        // Same camera check as the scan button's visibility, so the tutorial never points at a
        // hidden view.
        if (requireContext().hasCamera()) {
            TapTargetView.showFor(
                requireActivity(),
                TapTarget.forView(
                    binding.ivScan,
                    getString(R.string.title_camera_view)
                )
                    .outerCircleColor(R.color.dark)
                    .outerCircleAlpha(0.75f)
                    .cancelable(true)
                    .titleTypeface(
                        ResourcesCompat.getFont(
                            requireContext(),
                            R.font.google_sans_gsans_bold
                        )
                    )
                    .textColor(android.R.color.white),
                object : TapTargetView.Listener() {
                    // A tap on the outer circle runs the default listener behavior and then starts
                    // the scanner, just like a tap on the target itself.
                    override fun onOuterCircleClick(view: TapTargetView) {
                        super.onOuterCircleClick(view)
                        viewModel.onActivateScanner()
                    }

                    override fun onTargetClick(view: TapTargetView) {
                        viewModel.onActivateScanner()
                        // The target click dismisses the view explicitly after starting the
                        // scanner.
                        view.dismiss(true)
                    }
                }
            )
        }
    }

    private fun showClearHistoryDialog() {
        // Only the positive button reaches the view model; cancel simply closes the dialog and
        // leaves the history alone.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.dialog_search_clear_history_title)
            .setMessage(R.string.dialog_search_clear_history_msg)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                viewModel.onHistoryClearConfirm()
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .create()
            .show()
    }

    private fun showRemoveHistoryDialog(history: SearchHistory) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.dialog_search_remove_history_msg, history.query))
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                viewModel.onClearHistoryItemClick(history)
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .create()
            .show()
    }

    private fun startSpeechRecognition() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // The device's default locale is sent as a language tag, for example "uk-UA", with
            // free-form recognition.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
            putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.title_search))
        }
        when {
            // If no installed app handles the recognizer intent, launching it would throw, so an
            // error message is shown instead.
            intent.resolveActivity(requireContext().packageManager) == null -> showMessage(R.string.error_recognize_speech_fail)
            else -> {
                recognizeSpeechLauncher.launch(intent)
            }
        }
    }

    /**
     * Only events that the base class passes down arrive here; the scanner action is a
     * FatMenuViewModel event but is handled the same way.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is FatMenuViewModel.ScannerAction -> navigate(BarcodeScannerFragment.createNavDirections())
            is SearchViewModel.ShowBarcodeGuide -> showScanTutorial()
            is SearchViewModel.ShowRemoveHistoryDialog -> showRemoveHistoryDialog(event.history)
            is SearchViewModel.ShowClearHistoryDialog -> showClearHistoryDialog()
            is SearchViewModel.HistoryDeleted -> {
                // If no coordinator layout is found, no snackbar appears and the restore action is
                // never offered; otherwise its action calls onRestoreHistoryClick.
                getCoordinatorLayout()?.showSnackbar(
                    R.string.dialog_search_history_cleared,
                    R.string.dialog_cancel,
                    8.toMillis()
                ) { viewModel.onRestoreHistoryClick() }
            }
            is SearchViewModel.ShowSearchResultFragment -> {
                // Search results get the query, the category as sectionId, and whether the request
                // was redirected.
                navigate(
                    SearchResultsFragment.forSection(
                        query = event.searchText,
                        sectionId = event.categoryId,
                        redirected = event.redirected
                    )
                )
            }
            is SearchViewModel.ShowPortalFragment -> {
                navigate(PortalFragment.create(event.categoryId))
            }
            is SearchViewModel.ShowSearchQuery -> {
                // Setting the text also reports it to the view model through the watcher, and the
                // cursor is moved to the end.
                binding.etQuery.setText(event.query)
                binding.etQuery.setSelection(binding.etQuery.length())
            }
            is SearchViewModel.StartSpeechRecognition -> startSpeechRecognition()
        }
    }
}
