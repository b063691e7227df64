/*
 * Builds MainActivity on tab 2, waits until its order list has rows, then scans each row's four
 * service slots for the given label and clicks the first match. The first-time prompt flag is
 * forced to "1" only while the screen loads and is then put back, since DataStore is process-wide.
 */
package com.Nornetec.testutil;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.dataStore.DataStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens MainActivity on the orders tab and taps a service of an order row (开门, 住客圈, ...), the
 * way a user reaches the door and the notice board.
 */
public class OrdersTab {

    public static MainActivity tapService(String service) throws Exception {
        // As after the first visit: the one-time all-channel prompt is not shown again.
        DataStore store = DataStore.getInstance(RuntimeEnvironment.getApplication());
        String prompted = store.getStringData("isFirstOrderService");
        store.saveStringData("isFirstOrderService", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("start_tab", 2)).setup().get();
        final ListView list = listIn((ViewGroup) main.findViewById(R.id.v_mine_order));
        // runUntil rather than idleUntil, because the rows arrive through a request and delayed
        // posts that need the looper clock moved on.
        Loopers.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list's adapter must be a HeaderViewListAdapter; counting its wrapped adapter
                // leaves headers and footers out.
                return list.getAdapter() != null && rows(list).getCount() > 0;
            }
        });
        store.saveStringData("isFirstOrderService", prompted);
        ListAdapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            for (int id : new int[]{R.id.tv_order_item_opendoor, R.id.tv_order_item_payment, R.id.tv_order_publish, R.id.tv_goodsSell}) {
                TextView slot = (TextView) row.findViewById(id);
                if (service.equals(slot.getText().toString())) {
                    slot.performClick();
                    // Runs what the click posted to the main looper before the caller inspects
                    // main.
                    shadowOf(Looper.getMainLooper()).idle();
                    return main;
                }
            }
        }
        // Reached when no slot in any row has exactly that text.
        throw new AssertionError("no order offers " + service);
    }

    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Only direct children are searched.
     */
    private static ListView listIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }
}
