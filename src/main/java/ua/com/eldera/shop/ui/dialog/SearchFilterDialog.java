/*
 * Lists the search manager's sections as a single-choice dialog, with the currently selected
 * section preselected. When the tapped section differs from the current one, it posts a
 * SearchFilterEvent carrying that section. Any tap dismisses the dialog.
 */
package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.SearchSection;
import ua.com.eldera.shop.model.eventbus.SearchFilterEvent;

public class SearchFilterDialog extends DialogFragment
{
	public static DialogFragment newInstance()
	{
		DialogFragment f = new SearchFilterDialog();

		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.bottom_bar_filter);

		final List<SearchSection> searchSections = App.getInstance().getSearchManager().getSearchSections();

		String[] values = new String[searchSections.size()];

		for(int i = 0; i < searchSections.size(); i++)
		{
			values[i] = searchSections.get(i).getTitle();
		}

		final Integer selectedSectionId = App.getInstance().getSearchManager().getSelectedSectionId();
		// Stays -1 when no section is selected or none matches, which shows the list with nothing
		// checked; with duplicate ids the last match wins because the loop does not break.
		int currentPosition = -1;
		if(selectedSectionId != null)
		{
			for(int i = 0; i < searchSections.size(); i++)
				if(searchSections.get(i).getId() == selectedSectionId)
					currentPosition = i;

		}

		builder.setSingleChoiceItems(values, currentPosition, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Re-tapping the current section only closes the dialog: with selected id 5 at
				// position 2, tapping position 2 posts nothing.
				if(selectedSectionId == null || selectedSectionId != searchSections.get(which).getId())
					EventBus.getDefault().post(new SearchFilterEvent(searchSections.get(which)));
				dialog.dismiss();
			}
		});

		return builder.create();
	}
}
