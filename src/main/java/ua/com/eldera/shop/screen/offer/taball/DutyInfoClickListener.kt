/*
 * On click, navigates with the fragment's NavController to the info page carried by the given
 * duty. The directions come from InfoPageFragment.toInfoPageDirections.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.screen.infopage.InfoPageFragment
import ua.com.eldera.shop.utils.exts.navigate

internal class DutyInfoClickListener(
    private val fragment: TabAllFragment,
    private val duty: DeliveryPaymentInfoResult.Duty
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.findNavController().navigate(InfoPageFragment.toInfoPageDirections(duty.infoPage))
    }

}
