package ua.com.eldera.shop.ui.sections.thirdlevel

import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BasePresenter

class SubSectionsChildrenPresenter(
    section: Section,
    model: SubSectionsChildrenModel = SubSectionsChildrenModel(section)
) : BasePresenter<SubSectionsChildrenModel, SubSectionsChildrenView>(model) {

    /** Shows the section, then its children when it has any. */
    override fun load() {
        val section = model.section
        view?.showSection(section)
        section.children?.takeIf { it.isNotEmpty() }?.let { view?.showSections(it) }
    }

    /** Opens everything of the section, when it has content. */
    fun onAllClick() {
        val section = model.section
        section.content?.let { view?.openContent(it, section.title) }
    }

    /** Opens the section's page on the full site. */
    fun onToBigVersionClick() {
        view?.openUrl(model.section.href)
    }
}
