/*
 * Routes taps from the characteristics list: links go to the fragment's openLink, documents go to
 * the shared view model, and info taps show a dialog built from the characteristic's title and
 * description.
 */
package ua.com.eldera.shop.screen.offer.tabcharacteristics

import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.utils.exts.showInfoDialog

class CharacteristicActionsListener(
    private val recyclerView: RecyclerView,
    private val fragment: TabCharacteristicsFragment
) : CharacteristicItemsAdapter.Listener {
    override fun onUrlClick(url: String) {
        fragment.openLink(url)
    }

    override fun onCharacteristicInfoClick(characteristic: Characteristic) {
        // A tap on a characteristic whose description is null shows nothing.
        characteristic.description?.let { description ->
            recyclerView.context?.showInfoDialog(characteristic.title, description)
        }
    }

    override fun onDocumentClick(document: Offer.Document) {
        fragment.viewModel.onDocumentSelected(document)
    }
}
