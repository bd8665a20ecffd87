package ua.com.eldera.shop.ui.sections.secondlevel

import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BasePresenter

class SubSectionsPresenter(
    section: Section,
    model: SubSectionsModel = SubSectionsModel(section)
) : BasePresenter<SubSectionsModel, SubSectionsView>(model) {

    /**
     * Shows the section, then its popular sections and the sections of all its columns, one
     * column after another; an empty group is not shown.
     */
    override fun load() {
        val section = model.section
        view?.showSection(section)
        section.popular?.takeIf { it.isNotEmpty() }?.let { view?.showPopular(it) }
        section.columns?.flatten()?.takeIf { it.isNotEmpty() }?.let { view?.showColumns(it) }
    }

    /** Opens everything of the section, when it has content. */
    fun openAll() {
        val section = model.section
        section.content?.let { view?.openContent(it, section.title) }
    }

    /** Opens the section's page on the full site. */
    fun switchToBigVersion() {
        view?.openUrl(model.section.href)
    }
}
