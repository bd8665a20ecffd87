/*
 * Bottom sheet that lists kit offers and reports the user's choice as fragment results under
 * REQUEST_KEY. directions() packs the title and items into the navigation arguments. onCreate
 * reads them back, falling back to an empty title and an empty list. onViewCreated shows the title
 * and submits the items to ChooseKitOfferAdapter. An OfferClickEvent posts RESULT_OPEN_OFFER_ID
 * and leaves the sheet open. An OfferCheckedEvent posts RESULT_KIT_ID and RESULT_ID and then
 * dismisses, so the caller must listen on REQUEST_KEY and tell the two cases apart by which keys
 * are present.
 */
package ua.com.eldera.shop.ui.dialogs.offer

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.BottomSheetChooseKitOfferBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class ChooseKitOfferDialog : BottomSheetDialogFragment() {
    /**
     * The delegate binds to the view from onCreateView, so it may only be read from onViewCreated
     * onward.
     */
    private val binding by viewBinding(BottomSheetChooseKitOfferBinding::bind)

    private var title: String = ""
    private var items: List<ChooseKitOfferItem> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle or title gives an empty string.
        title = arguments?.getString(ARG_TITLE).orEmpty()
        // Missing arguments or a missing list both end in an empty list, so the adapter always
        // gets a non-null list.
        items = arguments?.let {
            // API 33 and later use the typed getter; older versions fall back to the deprecated
            // untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList(ARG_ITEMS, ChooseKitOfferItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableArrayList<ChooseKitOfferItem>(ARG_ITEMS)
            }
        } ?: listOf()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(getRequiredContext(), theme).apply {
            // The sheet opens fully expanded instead of at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated by hand; the binding delegate then binds to this view.
        return inflater.inflate(R.layout.bottom_sheet_choose_kit_offer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnDebouncedClickListener { onCloseClick(it) }

        binding.tvTitle.text = title
        val list = binding.rvItems
        list.layoutManager = LinearLayoutManager(getRequiredContext())
        list.adapter = ChooseKitOfferAdapter(object : ItemsListAdapter.ItemListener {
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                when (action) {
                    is ChooseKitOfferAdapter.OfferClickEvent -> {
                        // The sheet is not dismissed here, so the user can open several offers
                        // while it stays up.
                        setFragmentResult(
                            REQUEST_KEY,
                            bundleOf(RESULT_OPEN_OFFER_ID to action.offerId)
                        )
                    }
                    is ChooseKitOfferAdapter.OfferCheckedEvent -> {
                        // For example, choosing offer 12 in kit 3 posts RESULT_KIT_ID=3 and
                        // RESULT_ID=12.
                        setFragmentResult(
                            REQUEST_KEY,
                            bundleOf(RESULT_KIT_ID to action.kitId, RESULT_ID to action.offerId)
                        )
                        // The result is set before dismissing, so it is already queued when the
                        // sheet closes.
                        dismiss()
                    }
                }
            }
        })
        // The cast holds because the adapter was set just above.
        val adapter = binding.rvItems.adapter as ChooseKitOfferAdapter
        adapter.submitList(items)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_ITEMS = "ARG_ITEMS"

        const val REQUEST_KEY = "CHOOSE_KIT_OFFER_DIALOG"
        const val RESULT_OPEN_OFFER_ID = "RESULT_OPEN_OFFER_ID"
        const val RESULT_KIT_ID = "RESULT_KIT_ID"
        const val RESULT_ID = "RESULT_ID"

        /**
         * Pairs with onCreate: the title and items stored under ARG_TITLE and ARG_ITEMS here are
         * what onCreate reads back.
         */
        fun directions(title: String, items: List<ChooseKitOfferItem>) =
            NavigationDirectionsWrapper(
                R.id.chooseKitOfferDialog,
                bundleOf(
                    ARG_TITLE to title,
                    ARG_ITEMS to items.toMutableList()
                )
            )
    }
}
