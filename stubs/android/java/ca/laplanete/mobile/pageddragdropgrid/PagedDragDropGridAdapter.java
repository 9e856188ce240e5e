/*
 * Stand-in for ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter of the PagedDragDropGrid library.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

public interface PagedDragDropGridAdapter {

    int pageCount();

    int itemCountInPage(int page);

    View view(int page, int index);

    int rowCount();

    int columnCount();

    void printLayout();

    void swapItems(int pageIndex, int itemIndexA, int itemIndexB);

    void moveItemToPreviousPage(int pageIndex, int itemIndex);

    void moveItemToNextPage(int pageIndex, int itemIndex);

    void deleteItem(int pageIndex, int itemIndex);

    /** 1 = top, 2 = bottom. */
    int deleteDropZoneLocation();

    boolean showRemoveDropZone();

    /** 0 = the width of the grid. */
    int getPageWidth(int page);

    Object getItemAt(int page, int index);

    boolean disableZoomAnimationsOnChangePage();
}
