/*
 * Shows the goods of one group as a vertical list and hands the id of the tapped item back to the
 * hosting activity as its result. newInstance packs the group and the preselected goods id into
 * the arguments, and onCreate unpacks them. onViewCreated passes both to the adapter and wires its
 * click callback to set the result and finish the activity.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.GoodsGroupInfo;
import ua.com.eldera.shop.ui.adapter.GoodsGroupAdapterNew;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class GoodsGroupFragment extends BaseFragmentNew {

    @BindView(R.id.rv_goods_group)
    RecyclerView vRecyclerView;

    private int checkedGoodsId;
    private GoodsGroupInfo goodsGroupInfo;

    /**
     * The keys written here must match the ones read back in onCreate; the group info is stored
     * under its class's simple name.
     */
    public static GoodsGroupFragment newInstance(GoodsGroupInfo goodsGroupInfo, int checkedGoodsId) {
        GoodsGroupFragment fragment = new GoodsGroupFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", checkedGoodsId);
        args.putSerializable(GoodsGroupInfo.class.getSimpleName(), goodsGroupInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkedGoodsId = getArguments().getInt("goods_id");
        goodsGroupInfo = (GoodsGroupInfo) getArguments().getSerializable(GoodsGroupInfo.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_group, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GoodsGroupAdapterNew adapter = new GoodsGroupAdapterNew(checkedGoodsId, goodsGroupInfo);
        adapter.setOnItemClick(new GoodsGroupAdapterNew.OnClickListener() {
            @Override
            public void onGoodsGroupClick(int goodsId) {
                // The chosen id is returned under the same "goods_id" key the arguments use, so a
                // caller that started this activity for a result can read it with RESULT_OK.
                // Finishing the activity also closes this fragment.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("goods_id", goodsId);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        });
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fixed size tells the RecyclerView that adapter changes never alter its own dimensions,
        // so it can skip laying out its parent again.
        vRecyclerView.setHasFixedSize(true);
        vRecyclerView.setAdapter(adapter);
    }

}
