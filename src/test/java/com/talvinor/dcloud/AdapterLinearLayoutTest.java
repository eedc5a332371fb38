/*
 * Checks under Robolectric that AdapterLinearLayout rebuilds its children from an ArrayAdapter on
 * every notify. The header must stay first and the footer last, each item must be tagged with its
 * position, and the empty view must replace the layout once the data runs out. A counter on the
 * notify listener confirms that all three notifications reach it.
 */
package com.talvinor.dcloud;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvinor.dcloud.widget.AdapterLinearLayout;
import com.ysd.oneapply.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdapterLinearLayoutTest {

	private static void assertItems(AdapterLinearLayout layout, View header, View footer, String... items) {
		// Children are the header, one view per item, then the footer. For example, three items
		// give five children, with the items at indexes 1 to 3 tagged 0 to 2.
		assertEquals(items.length + 2, layout.getChildCount());
		assertSame(header, layout.getChildAt(0));
		for (int i = 0; i < items.length; i++) {
			View item = layout.getChildAt(i + 1);
			assertEquals(items[i], ((TextView) item).getText().toString());
			assertEquals(i, item.getTag(R.id.adapterLLPositionTag));
		}
		assertSame(footer, layout.getChildAt(items.length + 1));
	}

	@Test
	public void showsAdapterItemsBetweenHeaderAndFooter() {
		Context context = RuntimeEnvironment.getApplication();
		AdapterLinearLayout layout = new AdapterLinearLayout(context, null);
		View header = new View(context), footer = new View(context), empty = new View(context);
		layout.addHeaderView(header);
		layout.addFooterView(footer);
		layout.setEmptyView(empty);
		final int[] told = {0};
		layout.setOnNotifyListener(new AdapterLinearLayout.OnNotifyListener() {
			public void onDataChanged() {
				told[0]++;
			}
		});
		ArrayList<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data);
		layout.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		assertItems(layout, header, footer, "a", "b", "c");
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, layout.getVisibility());

		data.remove("b");
		adapter.notifyDataSetChanged();
		assertItems(layout, header, footer, "a", "c");

		data.clear();
		adapter.notifyDataSetChanged();
		assertItems(layout, header, footer);
		// With no data the layout hides itself (GONE) and shows the empty view, while the header
		// and footer remain its only children.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, layout.getVisibility());
		assertEquals(3, told[0]);
	}
}
