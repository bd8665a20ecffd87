package ua.com.eldera.shop.ui.fatmenu

import ua.com.eldera.shop.model.dto.Section

/**
 * Where a section that the fat menu opened (see [SectionFragmentFactory]) sends the user: everything of the section,
 * one of its popular sections, or one of its regular ones.
 */
interface FatMenuRouter {
    fun onSectionAllSelected(section: Section)

    fun onPopularSectionSelected(section: Section)

    fun onRegularSectionSelected(section: Section)
}
