/*
 * Lists the drawer menu entries built by the app's menu factory, each with an icon, a title and an
 * optional badge count. A tap closes the drawer and, after a short delay, asks the activity
 * mediator to open the screen for that entry. Each entry is identified by its title string
 * resource id, and the cart entry also sends a tag-manager event. setBadge and delete change the
 * item list and notify only the row they touch.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.NavigationDrawerItem;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {
    /**
     * Delay in milliseconds before the new screen opens, counted from when the drawer starts
     * closing.
     */
    private static final long DELAY = 220;
    List<NavigationDrawerItem> items = Collections.emptyList();
    private Context context;
    private DrawerLayout drawerLayout;

    public NavigationDrawerAdapter(Context context, DrawerLayout drawerLayout) {
        this.context = context;
        this.drawerLayout = drawerLayout;

        items = App.getInstance().getMenuFactory().getMenuItems();
    }

    public void delete(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation_drawer, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NavigationDrawerItem current = items.get(position);
        holder.vIcon.setImageResource(current.getImageResId());
        holder.vTitle.setText(current.getTitleResId());

        holder.vBadge.setText(current.getBadge());
        // The badge is hidden when its text is empty or "0", so a count of zero shows nothing
        // while "3" is shown.
        if (TextUtils.isEmpty(current.getBadge()) || "0".equalsIgnoreCase(current.getBadge())) {
            holder.vBadge.setVisibility(View.GONE);
        } else {
            holder.vBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the entry by its title resource id and updates only the first match. If no entry
     * matches, nothing changes.
     */
    public void setBadge(int titleResId, int number) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTitleResId() == titleResId) {
                items.get(i).setBadge(number);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void openWithDelay(final int menuId) {
        drawerLayout.closeDrawers();
        // The Handler is created on the calling thread's looper, which is the UI thread when
        // called from a row's onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                App.ACTIVITY_MEDIATOR.showFromMenu(context, menuId);
            }
        }, DELAY);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_icon)
        ImageView vIcon;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.tv_badge)
        TextView vBadge;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position as drawn when it was tapped.
            openWithDelay(items.get(getLayoutPosition()).getTitleResId());
            // Only the cart entry sends an analytics event, with "menu" as its source.
            switch (items.get(getLayoutPosition()).getTitleResId()) {
                case R.string.menu_cart:
                    App.getInstance().getTagManager().sendEventCartOpen("menu");
                    break;
            }
        }
    }
}
