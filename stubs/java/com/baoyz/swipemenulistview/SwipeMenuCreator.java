/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves.
 */
package com.baoyz.swipemenulistview;

/** Fills the menu that a swiped row shows. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
