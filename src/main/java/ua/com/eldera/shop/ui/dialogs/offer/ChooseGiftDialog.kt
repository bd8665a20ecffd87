/*
 * Shows a bottom sheet listing gifts passed in through navigation arguments and reports the user's
 * choice to the opening screen. `toChooseGift` packs an id and the gift list, and `onCreate`
 * unpacks them. `onViewCreated` then wires the adapter and submits one item per gift. Results go
 * through the fragment result API under "CHOOSE_GIFT_DIALOG", always echoing the incoming id as
 * "RESULT_ID". Tapping an offer sends "RESULT_OFFER_ID" and leaves the sheet open. Checking a gift
 * sends "RESULT_GIFT_ID" and then closes the sheet.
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
import viewbinding.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.BottomSheetChooseGiftBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.comments.tab_offer_comments.OfferCommentsAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class ChooseGiftDialog : BottomSheetDialogFragment() {

    companion object {

        /**
         * The argument keys here must match the ones read in `onCreate`. The `id` is not a gift
         * id; it is returned unchanged as "RESULT_ID" so the caller can match the result to its
         * request.
         */
        fun toChooseGift(id: Int, gifts: List<Offer.Gift>): NavigationDirectionsWrapper =
            NavigationDirectionsWrapper(
                actionId = R.id.chooseGiftDialog,
                arguments = bundleOf(
                    "ARG_ID" to id,
                    "ARG_GIFTS" to gifts.toMutableList()
                )
            )
    }

    private val binding by viewBinding(BottomSheetChooseGiftBinding::bind)

    /**
     * This value stays -1 only when the dialog has no arguments at all. If arguments exist but
     * lack "ARG_ID", `getInt` returns 0 instead.
     */
    private var selectedId = -1

    private var gifts: List<Offer.Gift> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selectedId = arguments?.getInt("ARG_ID") ?: -1

        // The class-typed `getParcelableArrayList` overload exists from API 33, and older versions
        // fall back to the deprecated untyped call. Missing arguments or a missing list both leave
        // `gifts` empty.
        gifts = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList("ARG_GIFTS", Offer.Gift::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableArrayList<Offer.Gift>("ARG_GIFTS")
            }
        } ?: emptyList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(getRequiredContext(), theme).apply {
            // The sheet opens fully expanded rather than at its collapsed peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_choose_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closing the sheet this way sends no fragment result.
        binding.ivClose.setOnDebouncedClickListener { dismiss() }

        binding.list.apply {
            layoutManager = LinearLayoutManager(getRequiredContext())
            adapter = ChooseGiftAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    // The `when` has no else branch, so any other list event is ignored.
                    when (action) {
                        // open offer
                        is OfferCommentsAdapter.OnOfferClick -> setFragmentResult(
                            "CHOOSE_GIFT_DIALOG", bundleOf(
                                "RESULT_ID" to selectedId,
                                "RESULT_OFFER_ID" to action.offer.id
                            )
                        )
                        // choose gift
                        is ChooseGiftAdapter.OnGiftChecked -> {
                            // The result is set before `dismiss`, so the listener registered for
                            // "CHOOSE_GIFT_DIALOG" receives the gift id.
                            setFragmentResult(
                                "CHOOSE_GIFT_DIALOG", bundleOf(
                                    "RESULT_ID" to selectedId,
                                    "RESULT_GIFT_ID" to action.giftId
                                )
                            )
                            dismiss()
                        }
                    }
                }
            })
        }

        // The list is filled once from the arguments and is not re-submitted after a click.
        updateGiftsList()
    }

    private fun updateGiftsList() {
        (binding.list.adapter as ChooseGiftAdapter).submitList(
            buildList {
                addAll(gifts.map {
                    // The selection mark comes from each gift's `active` flag in the arguments,
                    // not from what the user checks in this sheet.
                    OfferListItem.GiftItem(
                        gift = it,
                        selected = it.active
                    )
                })
            }
        )
    }
}
