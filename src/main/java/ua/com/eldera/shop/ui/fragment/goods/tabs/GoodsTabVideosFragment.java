/*
 * Shows a goods item's videos as a vertical list, each row with a preview image and a title, and
 * opens a video's link when its row is tapped. newInstance stores the list in the fragment's
 * arguments, and onViewCreated reads it back and hands it to an adapter declared in place. That
 * adapter binds each row from the list and sends row clicks to App.ACTIVITY_MEDIATOR.
 */
package ua.com.eldera.shop.ui.fragment.goods.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Video;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * The videos tab of the goods screen: each video with its preview and title; a tap opens the video's page.
 */
public class GoodsTabVideosFragment extends BaseFragmentNew {
    /**
     * Argument key under which newInstance stores the videos and onViewCreated reads them back, so
     * both must use the same key.
     */
    private static final String VIDEOS = "videos";

    /**
     * The list travels in the arguments, so the fragment framework hands it back when it recreates
     * the fragment.
     */
    public static GoodsTabVideosFragment newInstance(ArrayList<Video> videos) {
        GoodsTabVideosFragment fragment = new GoodsTabVideosFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(VIDEOS, videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the arguments hold no list under the key; getItemCount then returns 0, so no
        // row is ever bound from it.
        final ArrayList<Video> videos = getArguments().getParcelableArrayList(VIDEOS);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_goods_tab_video, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final Video video = videos.get(position);
                ((LoadableImageView) holder.itemView.findViewById(R.id.product_video_image)).loadImage(video.getPreview());
                ((TextView) holder.itemView.findViewById(R.id.videoTitleView)).setText(video.getTitle());
                // Set again on every bind, so a recycled row opens the video of its current
                // position and not the video of an earlier one.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.ACTIVITY_MEDIATOR.openUrl(v.getContext(), video.getHref());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return videos == null ? 0 : videos.size();
            }
        });
    }
}
