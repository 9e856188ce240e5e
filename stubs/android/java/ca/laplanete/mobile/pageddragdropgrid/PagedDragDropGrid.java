/*
 * Stand-in for ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid of the PagedDragDropGrid library.
 * It lays the adapter's tiles out in rowCount() x columnCount() cells, one page per grid width, and pages
 * horizontally by swipe or scrollToPage. Drag-reordering of tiles is left out.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PagedDragDropGrid extends ViewGroup {

    private PagedDragDropGridAdapter adapter;
    private OnPageChangedListener pageChangedListener;
    private OnTouchUp onTouchUp;
    private final List<int[]> cells = new ArrayList<>();
    private int currentPage;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        cells.clear();
        for (int page = 0; page < adapter.pageCount(); page++) {
            for (int index = 0; index < adapter.itemCountInPage(page); index++) {
                addView(adapter.view(page, index));
                cells.add(new int[]{page, index});
            }
        }
        currentPage = clampPage(currentPage);
        requestLayout();
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListener = listener;
    }

    public void setOnTouchUp(OnTouchUp onTouchUp) {
        this.onTouchUp = onTouchUp;
    }

    public void scrollToPage(int page) {
        page = clampPage(page);
        boolean changed = page != currentPage;
        currentPage = page;
        scrollTo(currentPage * getWidth(), 0);
        if (changed && pageChangedListener != null) {
            pageChangedListener.onPageChanged(this, currentPage);
        }
    }

    /** Shows the given page at the next layout, without notifying the listener. */
    public void restoreCurrentPage(int page) {
        currentPage = page;
        requestLayout();
    }

    public int currentPage() {
        return currentPage;
    }

    private int lastPage() {
        return adapter == null ? 0 : Math.max(0, adapter.pageCount() - 1);
    }

    private int clampPage(int page) {
        return Math.max(0, Math.min(page, lastPage()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (adapter == null) {
            setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : height);
            return;
        }
        int columns = adapter.columnCount();
        int rows = adapter.rowCount();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width / columns * rows;
        }
        setMeasuredDimension(width, height);
        int cellWidth = MeasureSpec.makeMeasureSpec(width / columns, MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / rows, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int width = r - l;
        int columns = adapter.columnCount();
        int cellWidth = width / columns;
        int cellHeight = (b - t) / adapter.rowCount();
        for (int i = 0; i < getChildCount(); i++) {
            int page = cells.get(i)[0];
            int index = cells.get(i)[1];
            int left = page * width + (index % columns) * cellWidth;
            int top = (index / columns) * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        currentPage = clampPage(currentPage);
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && onTouchUp != null) {
            onTouchUp.onTouch();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = currentPage * width + (int) (downX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, lastPage() * width)), 0);
                break;
            case MotionEvent.ACTION_UP:
                float dx = downX - ev.getX();
                if (dx > width / 4) {
                    scrollToPage(currentPage + 1);
                } else if (dx < -width / 4) {
                    scrollToPage(currentPage - 1);
                } else {
                    scrollToPage(currentPage);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollToPage(currentPage);
                break;
        }
        return true;
    }
}
