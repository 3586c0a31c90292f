/*
 * Stand-in for the com.luseen.spacenavigation bottom bar, which the registry does not serve:
 * what the bar reports when its centre button or one of its items is tapped.
 */
package com.luseen.spacenavigation;

public interface SpaceOnClickListener {

    void onCentreButtonClick();

    void onItemClick(int itemIndex, String itemName);

    void onItemReselected(int itemIndex, String itemName);
}
