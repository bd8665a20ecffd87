/*
 * Shows the user's comparison categories in a vertical list, and replaces itself with
 * ComparisonsNoItemFragment when the goods manager has none. The list is read synchronously from
 * the goods manager on every resume, so coming back to the screen picks up changes made elsewhere.
 * The adapter reports a category that needs more items through a callback. That callback opens a
 * dialog offering to jump to the catalog for that category. The ComparisonChangeEvent handler
 * repeats only the empty check, so removing the last comparison while the screen is visible also
 * triggers the swap.
 */
package ua.com.eldera.shop.ui.fragment.comparison;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.eventbus.ComparisonChangeEvent;
import ua.com.eldera.shop.ui.adapter.ComparisonsAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class ComparisonsFragment extends BaseFragmentNew {
    @BindView(R.id.rv_comparisons)
    RecyclerView vRecyclerView;

    private ComparisonsAdapter mAdapter;

    public static ComparisonsFragment getFragment() {
        return new ComparisonsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comparisons, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built for each view, so its data is not kept across view recreation;
        // onResume fills it again.
        mAdapter = new ComparisonsAdapter(new ComparisonsAdapter.OnNeedItemDialogCallListener() {
            @Override
            public void onDialogNeedCall(final Category category) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.comparisons_need_item_dialog_text)
                        .setPositiveButton(R.string.go_catalog, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The captured category is passed on, so the catalog opens on the
                                // category that lacked items.
                                App.ACTIVITY_MEDIATOR.showCatalog(getContext(), category);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        vRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        vRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The indicator is shown and hidden within the same call because the read below is
        // synchronous.
        showLoading(R.string.loading);
        List<ComparisonCategory> comparisonItems = App.getInstance().getGoodsManager().getComparisonItems();

        if (comparisonItems.size() > 0) {
            mAdapter.setData(comparisonItems);
        } else {
            // With an empty list the adapter is never filled; the fragment is replaced instead.
            checkFragment(comparisonItems);
        }

        showLoading(false);
    }

    /**
     * Re-checks emptiness itself so the event handler can call it with a freshly read list; a
     * non-empty list does nothing. The replace call only removes this fragment if it sits in
     * R.id.fragment_container.
     */
    private void checkFragment(List<ComparisonCategory> comparisonItems) {
        if (comparisonItems.size() == 0) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new ComparisonsNoItemFragment())
                    .commit();
        }
    }

    /* Event Bus */

    public void onEvent(ComparisonChangeEvent event) {
        // Reads the list anew instead of using the adapter's data, and leaves the adapter
        // untouched when items remain.
        checkFragment(App.getInstance().getGoodsManager().getComparisonItems());
    }
}
