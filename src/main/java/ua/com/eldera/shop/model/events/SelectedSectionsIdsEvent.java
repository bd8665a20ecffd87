/*
 * Event carrying a list of section ids; the list reference is kept as passed, not copied.
 */
package ua.com.eldera.shop.model.events;

import java.util.List;

public class SelectedSectionsIdsEvent {
	public final List<Integer> selectedSectionsIds;

	public SelectedSectionsIdsEvent(List<Integer> selectedSectionsIds){
		this.selectedSectionsIds = selectedSectionsIds;
	}
}
