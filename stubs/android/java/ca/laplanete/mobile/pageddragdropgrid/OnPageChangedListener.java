/*
 * Stand-in for ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener of the PagedDragDropGrid library.
 */
package ca.laplanete.mobile.pageddragdropgrid;

public interface OnPageChangedListener {

    void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
