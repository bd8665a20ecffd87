package ua.com.eldera.shop.ui.fatmenu

import androidx.fragment.app.Fragment
import ua.com.eldera.shop.model.dto.Section

/** Makes the fragment that shows a section of the fat menu over it. */
object SectionFragmentFactory {

    fun createSectionFragment(section: Section): Fragment = FatMenuSectionFragment.newInstance(section)
}
