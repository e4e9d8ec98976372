/*
 * Stand-in for com.bigkoo.alertview.OnItemClickListener (the AlertView library is not served
 * on Maven Central). Written from the app's callers.
 */
package com.bigkoo.alertview;

/**
 * Button click of an AlertView-family dialog. o is the dialog object; position is -1 for the
 * cancel button and 0..n-1 for the other buttons, in the order they were given.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
