/*
 * Shows a bonus schedule that arrives entirely through navigation arguments. Once the view exists,
 * it sets the title from the argument's string resource and fills a vertical list with the
 * argument rows. The rows are never updated after that.
 */
package ua.com.eldera.shop.ui.bonus.schedule

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.views.FilteredSpaceDecoration
import app.ui.ext.requiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentBonusScheduleBinding
import viewbinding.viewBinding

class BonusScheduleFragment : BonusScheduleFragmentBase(R.layout.fragment_bonus_schedule, R.id.screen_bonus_schedule, "bonus_schedule") {

    private val viewModelDelegate = viewModels<BonusScheduleViewModel>()
    override val viewModel by viewModelDelegate

    private val bindingDelegate = viewBinding { FragmentBonusScheduleBinding.bind(it) }
    private val binding by bindingDelegate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // navArgs reads the fragment's arguments bundle through fromBundle, which throws when
        // titleRes or items is absent.
        val args by navArgs<BonusScheduleFragmentArgs>()
        setTitle(args.titleRes)
        binding.list.layoutManager = LinearLayoutManager(requiredContext)
        // toList copies the argument array into the List the adapter takes, and the list stays
        // fixed for the life of the view.
        binding.list.adapter = BonusScheduleAdapter(args.items.toList())
        binding.list.addItemDecoration(FilteredSpaceDecoration(requiredContext, drawTop = true, drawBottom = true))
    }
}
