/*
 * Sizes a GridView or ListView to fit its content by measuring adapter item views with unspecified
 * (zero) measure specs and writing the totals into the view's layout params. Any exception is
 * caught, so a failed measurement leaves the params unchanged.
 */
package com.lorranex.cloudgame.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {
	public static void setGridViewHeight(GridView gridView, int column) {
		try {
			ListAdapter adapter = gridView.getAdapter();
			int totalCount = adapter.getCount();
			if (totalCount > 0) {
				// Only the first item is measured, so every cell is taken to have its height and
				// width.
				View item = adapter.getView(0, null, gridView);
				item.measure(0, 0);
				int rowHeight = item.getMeasuredHeight();
				int width = item.getMeasuredWidth();
				int line = 0;
				// The row count is the ceiling of totalCount / column: 7 items in 3 columns gives
				// 7 / 3 = 2, plus 1 for the remainder, so 3 rows.
				if (totalCount <= column) {
					line = 1;
				} else {
					line = totalCount / column;
					if (totalCount % column != 0) {
						line++;
					}
				}
				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				// A fixed 20 pixels is added to both the height and the width.
				params.height = line * rowHeight + 20;
				params.width = width * column + 20;
				gridView.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setListViewHeight(ListView listView) {
		try {
			ListAdapter adapter = listView.getAdapter();
			if (adapter == null) {
				return;
			}
			int totalHeight = 0;
			int totalWidth = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				if (listItem != null) {
					listItem.measure(0, 0);
					totalWidth = Math
							.max(totalWidth, listItem.getMeasuredWidth());
					totalHeight += listItem.getMeasuredHeight();
				}
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// One divider is counted between each adjacent pair, so 4 items add 3 divider heights.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1));
			params.width = totalWidth;
			listView.setLayoutParams(params);
		} catch (Exception e) {
		}
	}
}
