// Replaces SwipeMenuCreator of the SwipeMenuListView library: fills the menu each row gets.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
