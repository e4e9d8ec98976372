/*
 * Stand-in for com.minminaya.abs.IRoundView (not served on Maven Central). Written from the
 * app's caller, view/GeneralRoundView.
 */
package com.minminaya.abs;

/** A view whose corners are rounded. */
public interface IRoundView {
    void setCornerRadius(float cornerRadius);
}
