/*
 * Shows promotion filters as a multi-choice dialog and posts a PromotionsFilterEvent on the
 * default EventBus when the user applies or clears them. newInstance stores the filter list in the
 * fragment arguments. onCreateDialog reads the list back and mirrors titles and checked flags into
 * the arrays the AlertDialog needs. Each tap writes the new state into that argument list and
 * sends an analytics event. The posted event is built with no arguments, so it carries no filter
 * data itself.
 */
package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.PromotionFilter;
import ua.com.eldera.shop.model.eventbus.PromotionsFilterEvent;

public class PromotionsFilterDialog extends DialogFragment
{
	private static final String FILTERS_LIST = "filtersList";

	public static DialogFragment newInstance(List<PromotionFilter> promotionsFilter)
	{
		DialogFragment f = new PromotionsFilterDialog();

		Bundle args = new Bundle();
		// Copied into an ArrayList because putSerializable takes a Serializable, which the List
		// interface is not declared to be.
		args.putSerializable(FILTERS_LIST, new ArrayList<>(promotionsFilter));
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.bottom_bar_filter);

		final List<PromotionFilter> promotionsFilter = (List<PromotionFilter>)getArguments().getSerializable(FILTERS_LIST);

		// Both arrays are index-aligned with promotionsFilter, so which in the click listener
		// indexes all three.
		final CharSequence[] items = new CharSequence[promotionsFilter.size()];
		final boolean[] checked = new boolean[promotionsFilter.size()];

		for(int i = 0; i < promotionsFilter.size(); i++)
		{
			items[i] = promotionsFilter.get(i).getTitle();
			checked[i] = promotionsFilter.get(i).isChecked();
		}

		builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				promotionsFilter.get(which).setChecked(isChecked);

				// The dialog writes each toggle into checked before calling this listener, so
				// checked[which] equals isChecked here.
				if(checked[which])
					App.getInstance().getTagManager().sendEventPromotionCatalogCheckFilter(items[which]);
				else
					App.getInstance().getTagManager().sendEventPromotionCatalogUnCheckFilter(items[which]);
			}
		}).setPositiveButton(R.string.promotions_filter_apply, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				EventBus.getDefault().post(new PromotionsFilterEvent());
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.promotions_filter_clear, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Clear unchecks every filter in the argument list and then posts the same event
				// as apply.
				for(PromotionFilter filter : promotionsFilter)
					filter.setChecked(false);
				EventBus.getDefault().post(new PromotionsFilterEvent());
				dialog.dismiss();
			}
		});

		return builder.create();
	}
}
