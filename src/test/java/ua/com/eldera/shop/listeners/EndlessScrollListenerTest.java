package ua.com.eldera.shop.listeners;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The paging of the lists that load their next page near the end (promotions, seller chats, discounts). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndlessScrollListenerTest {

    private static int itemCount = 20;

    @Test
    public void nextPageIsAskedOnceUntilTheListGrows() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return itemCount;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return itemCount - 1;
            }
        });
        List<Integer> pages = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        };
        itemCount = 20;
        listener.onScrolled(list, 0, 10);
        // scrolled again at the end while page 1 still loads
        listener.onScrolled(list, 0, 10);
        assertEquals(List.of(1), pages);
        // the page came: the list grew, and the end asks for the next one
        itemCount = 40;
        listener.onScrolled(list, 0, 10);
        assertEquals(List.of(1, 2), pages);
    }
}
