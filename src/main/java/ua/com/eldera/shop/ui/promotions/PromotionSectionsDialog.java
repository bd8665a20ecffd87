/*
 * Shows a multi-choice dialog of promotion sections whose checks are written straight into the
 * PromotionSection objects read from the fragment arguments. newInstance copies the given list
 * into an ArrayList and stores it as a Serializable argument. onCreateDialog reads that list back,
 * builds the titles and initial checks from it and attaches the listeners. Each toggle updates one
 * section and reports the change to GtmManager. The apply and clear buttons both post a
 * PromotionsFilterEvent, which is built with no data, and then dismiss the dialog.
 */
package ua.com.eldera.shop.ui.promotions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.PromotionSection;
import ua.com.eldera.shop.model.eventbus.PromotionsFilterEvent;

public class PromotionSectionsDialog extends DialogFragment {
	private static final String PROMOTION_SECTIONS = "promotionSections";

	public static DialogFragment newInstance(List<PromotionSection> promotionSections) {
		DialogFragment fragment = new PromotionSectionsDialog();
		Bundle args = new Bundle();
		// The list is wrapped in an ArrayList because putSerializable needs a Serializable value
		// and the List interface is not one.
		args.putSerializable(PROMOTION_SECTIONS, new ArrayList<PromotionSection>(promotionSections));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.bottom_bar_categories);
		final List<PromotionSection> promotionsFilter = (List<PromotionSection>) getArguments()
				.getSerializable(PROMOTION_SECTIONS);
		// Both arrays line up with the list by index, so dialog row i is list element i; an empty
		// list gives a dialog with no rows.
		final CharSequence[] items = new CharSequence[promotionsFilter.size()];
		final boolean[] checked = new boolean[promotionsFilter.size()];
		for (int i = 0; i < promotionsFilter.size(); i++) {
			items[i] = promotionsFilter.get(i).getTitle();
			checked[i] = promotionsFilter.get(i).isChecked();
		}
		builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i, boolean selected) {
				promotionsFilter.get(i).setChecked(selected);
				if (checked[i]) {
					GtmManager.getInstance().sendEventPromotionCatalogCheckFilter(items[i]);
				} else {
					GtmManager.getInstance().sendEventPromotionCatalogUnCheckFilter(items[i]);
				}
			}
		}).setPositiveButton(R.string.promotions_filter_apply, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				EventBus.getDefault().post(new PromotionsFilterEvent());
				dialogInterface.dismiss();
			}
		}).setNegativeButton(R.string.promotions_filter_clear, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// clear checks in promo section
				for (PromotionSection promotionSection : promotionsFilter) {
					promotionSection.setChecked(false);
				}
				// The same event as the apply button is sent, but only after every section has
				// been unchecked.
				EventBus.getDefault().post(new PromotionsFilterEvent());
				dialogInterface.dismiss();
			}
		});

		return builder.create();
	}
}
