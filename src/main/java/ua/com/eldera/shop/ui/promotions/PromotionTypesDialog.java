/*
 * Shows a single-choice dialog of promotion types, using the PromotionType list stored in the
 * fragment arguments. Choosing a row takes effect at once: that type alone is marked checked, a
 * PromotionsFilterEvent is posted and the dialog closes, with no separate confirm button. The
 * negative button unchecks every type and then posts the same event. Because both paths write the
 * flags on the shared list objects, the event itself carries no data.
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
import ua.com.eldera.shop.model.dto.PromotionType;
import ua.com.eldera.shop.model.eventbus.PromotionsFilterEvent;

public class PromotionTypesDialog extends DialogFragment {
	private static final String PROMOTION_TYPES = "promotionTypes";

	public static DialogFragment newInstance(List<PromotionType> promotionTypes) {
		DialogFragment fragment = new PromotionTypesDialog();
		Bundle args = new Bundle();
		args.putSerializable(PROMOTION_TYPES, new ArrayList<PromotionType>(promotionTypes));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.bottom_bar_type);
		final List<PromotionType> promotionTypes = (List<PromotionType>) getArguments()
				.getSerializable(PROMOTION_TYPES);
		final CharSequence[] items = new CharSequence[promotionTypes.size()];
		// The value -1 tells setSingleChoiceItems to preselect no row; if several types are
		// checked the last one wins, e.g. checks on rows 0 and 2 preselect row 2.
		int selectedType = -1;
		for (int i = 0; i < promotionTypes.size(); i++) {
			items[i] = promotionTypes.get(i).getTitle();
			if (promotionTypes.get(i).isChecked()) {
				selectedType = i;
			}
		}
		builder.setSingleChoiceItems(items, selectedType, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Every flag is rewritten so exactly one stays true: with three types and row 1
				// tapped, the flags become false, true, false.
				for (int j = 0; j < promotionTypes.size(); j++) {
					promotionTypes.get(j).setChecked(j == i);
				}
				EventBus.getDefault().post(new PromotionsFilterEvent());
				dialogInterface.dismiss();
			}
		}).setNegativeButton(R.string.promotions_type_all, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				for (int j = 0; j < promotionTypes.size(); j++) {
					promotionTypes.get(j).setChecked(false);
				}
				EventBus.getDefault().post(new PromotionsFilterEvent());
				dialogInterface.dismiss();
			}
		});

		return builder.create();

	}


}
