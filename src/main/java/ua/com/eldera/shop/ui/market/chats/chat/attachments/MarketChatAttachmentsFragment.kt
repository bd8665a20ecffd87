/*
 * Shows a chat message's attachments in a ViewPager2 fed from the view model's ui state, and
 * reports each page change back so the view model can send that page's title. A file's download
 * goes from the adapter to chooseAttachment, comes back as a ShowLocationPicker event, opens the
 * system document creator, and returns the picked uri to saveAttachment; a later OpenFile event
 * hands the saved file to a viewer. The result launcher is registered in onCreate, because the
 * Activity Result API only accepts registration before the fragment is started.
 */
package ua.com.eldera.shop.ui.market.chats.chat.attachments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.viewpager2.widget.ViewPager2
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentMarketChatAttachmentsBinding
import ua.com.eldera.shop.model.dto.MarketChatMessage.Attachment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

/**
 * Pages through a chat message's attachments: images are shown, files are saved to a location the
 * user picks and opened once saved.
 */
class MarketChatAttachmentsFragment : ChatAttachmentsHiltFragment(
    R.layout.fragment_market_chat_attachments,
    R.id.toolbar,
    "market_chat_attachments"
) {
    /**
     * Scoped to this fragment, so the list, position and pending download survive a configuration
     * change but not leaving the screen.
     */
    override val viewModel: MarketChatAttachmentsViewModel by viewModels()
    private val binding by viewBinding(FragmentMarketChatAttachmentsBinding::bind)
    /**
     * Set in onCreate; launching the picker before that would throw, which cannot happen because
     * events only arrive after the view exists.
     */
    private lateinit var saveLocationPickerLauncher: ActivityResultLauncher<Intent>

    /**
     * The cast holds only after onViewCreated has set the adapter, and binding can be read only
     * while the view exists.
     */
    private val attachmentsAdapter get() = binding.pager.adapter as ChatAttachmentsAdapter

    /**
     * Kept in a field so that onDestroyView can unregister the very instance that was registered.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = viewModel.showItemTitle(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback saves only on RESULT_OK with a non-null data uri; a cancelled picker, or
        // one that returns no uri, does nothing.
        saveLocationPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            if (result.resultCode == Activity.RESULT_OK && uri != null) viewModel.saveAttachment(uri)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarNavigation()
        // The ids passed to the listener are attachment ids, and the view model looks up the
        // attachment by them.
        binding.pager.adapter = ChatAttachmentsAdapter(object : ChatAttachmentsAdapter.Listener {
            override fun onDownload(id: Int) = viewModel.chooseAttachment(id)
            override fun onOpen(id: Int) = viewModel.openAttachment(id)
        })
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed even though
        // the fragment lives on.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            attachmentsAdapter.submitList(state.items) {
                // The jump happens in submitList's commit callback, after the new list is in the
                // adapter, so the target page exists; for example, opening at position 3 of 5
                // moves the pager from 0 to 3 without animation, and later updates at the same
                // position skip the call.
                if (binding.pager.currentItem != state.position) binding.pager.setCurrentItem(state.position, false)
            }
        }
    }

    /**
     * Unregistered before super, while binding still points at the live view.
     */
    override fun onDestroyView() {
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    /**
     * Base events go to super first; events this screen does not know fall through the when and
     * are ignored.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        when (event) {
            is MarketChatAttachmentsViewModel.ShowTitle -> setTitle(event.title)
            is OfferViewModel.ShowLocationPicker -> openFileLocationSelector(event.mimeType, event.name)
            is MarketChatAttachmentsViewModel.OpenFile -> openFile(Uri.parse(event.filepath), event.mimeType)
        }
    }

    /**
     * ACTION_CREATE_DOCUMENT with CATEGORY_OPENABLE lets the user choose where a new file is
     * created, suggesting the given name and type; a null type or name is passed on as is.
     */
    private fun openFileLocationSelector(mimeType: String?, fileName: String?) {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_TITLE, fileName)
        // When no app can create documents, the user gets a message instead of a crash.
        try {
            saveLocationPickerLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            showMessage(R.string.no_location_pickers)
        }
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content uri the picker returned
     * without any storage permission of its own.
     */
    private fun openFile(uri: Uri, mimeType: String) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no app able to show the type, the same message as for a missing picker is
            // shown.
            showMessage(R.string.no_location_pickers)
        }
    }

    companion object {
        /**
         * The keys match what MarketChatAttachmentsViewModel reads: "position" and "attachments"
         * (an array).
         */
        fun buildDirections(position: Int, attachments: List<Attachment>): NavDirections = NavigationDirectionsWrapper(
            R.id.dest_chat_attachments_hilt_fragment,
            bundleOf("position" to position, "attachments" to attachments.toTypedArray())
        )
    }
}
