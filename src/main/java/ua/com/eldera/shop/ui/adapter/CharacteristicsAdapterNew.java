/*
 * Lists title and value pairs of goods characteristics with alternating row backgrounds. setItems
 * replaces the whole list and refreshes the view. Each value has matches of TAG_REGEX stripped
 * before display. The context used for colours is captured when view holders are created, so
 * binding relies on creation having run first.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse.Characteristic;

public class CharacteristicsAdapterNew extends RecyclerView.Adapter<CharacteristicsAdapterNew.ViewHolder> {
    private static final String TAG_REGEX = "<[^\\r]?([[A-Z][A-Z0-9]]*)\\b[^>]*>";

    private final List<Characteristic> items = new ArrayList<>();

    private Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_characteristic, parent, false);

        context = parent.getContext();

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions 0, 2, 4 and so on take this true branch and get a white background, while
        // positions 1, 3 and so on get the grey resource colour.
        boolean isOdd = ((position % 2) == 0);

        if (isOdd) {
            holder.layout.setBackgroundColor(Color.WHITE);
        } else {
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_grey));
        }

        holder.textTitle.setText(items.get(position).getTitle());
        // Every match of the angle-bracket pattern is deleted from the value text, leaving only
        // the text around it.
        holder.textValue.setText(items.get(position).getValue().replaceAll(TAG_REGEX, ""));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not affect the rows until setItems is called again. Then the whole list is redrawn.
     */
    public void setItems(List<Characteristic> characteristicsList) {
        items.clear();
        items.addAll(characteristicsList);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout) LinearLayout layout;
        @BindView(R.id.text_title) TextView textTitle;
        @BindView(R.id.text_value) TextView textValue;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
