/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The items a swiped row shows at its right end. */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
