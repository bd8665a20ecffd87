package ua.com.eldera.shop.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.managers.PresenterManager;
import ua.com.eldera.shop.model.dto.Section;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;

/**
 * The main fragment of SectionsActivity: the catalogue's sections that SectionsPresenter loads from
 * the fat menu, or those whose titles hold the text typed in the activity's search field. A tap
 * opens the section's content.
 */
public class SectionsFragment extends BaseMvpFragment implements SectionsMvpView {

    private SectionsPresenter mPresenter;
    private final SectionsAdapter mAdapter = new SectionsAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored presenter keeps the loaded sections and the search text.
        mPresenter = (SectionsPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = new SectionsPresenter();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(mAdapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.bindView(this);
        mPresenter.load();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unbindView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        PresenterManager.getInstance().savePresenter(mPresenter, outState);
    }

    /** Shows the sections whose titles hold the text; empty text shows them all. */
    public void searchSections(String text) {
        mPresenter.searchSections(text);
    }

    @Override
    public void showSections(List<Section> sections) {
        mAdapter.setSections(sections);
    }

    @Override
    public void showFoundSections(List<Section> sections) {
        mAdapter.setSections(sections);
    }

    /** One row a section, its title; null sections (nothing loaded yet) show none. */
    private static class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.ViewHolder> {
        private final List<Section> mSections = new ArrayList<>();

        void setSections(@Nullable List<Section> sections) {
            mSections.clear();
            if (sections != null) mSections.addAll(sections);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Section section = mSections.get(position);
            holder.vTitle.setText(section.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A section without content (a plain heading) opens nothing.
                    if (section.getContent() != null) {
                        App.ACTIVITY_MEDIATOR.showContent(v.getContext(), section.getContent());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSections.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView vTitle;

            ViewHolder(View itemView) {
                super(itemView);
                vTitle = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
