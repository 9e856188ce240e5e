/*
 * Stand-in for ca.laplanete.mobile.pageddragdropgrid.OnTouchUp of the PagedDragDropGrid library.
 */
package ca.laplanete.mobile.pageddragdropgrid;

public interface OnTouchUp {

    /** Called when a touch on the grid ends. */
    void onTouch();
}
