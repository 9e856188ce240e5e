/*
 * Feeds a paged drag-and-drop grid with dashboard tiles: it keeps the pages of items, inflates
 * each tile's view and reports the grid size. The constructor first tries to restore the user's
 * layout, saved as JSON in shared preferences. If nothing is restored, it builds a tile list from
 * SplashActivity's level and module flags and splits it into pages for a 3x3 or 4x4 grid. The swap
 * and move methods change the shared pages list in place. onTouch runs when a touch ends: it drops
 * empty pages, corrects the activity's current page index, redraws the page dots and saves the
 * layout again.
 */
package com.dordadex.DashBoard.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.OnTouchUp;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.dordadex.DashBoard.Collection.Item;
import com.dordadex.DashBoard.Collection.Page;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.R;
import com.dordadex.SplashActivity;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemAdapter implements PagedDragDropGridAdapter, OnTouchUp {

    /**
     * Prefix of the preference key; the user id is appended, so each user has a separate saved
     * layout.
     */
    private final String ITEMDATA = "itemdata";
    IWAUtil util;
    /**
     * Every grid callback reads and writes this list. The constructor replaces it with
     * retriveData's result.
     */
    List<Page> pages = new ArrayList<>();
    private ClickListener listener;
    private PagedDragDropGrid gridview;
    private int pageIndex = 0;
    private int itemIndex = 0;
    private DashBoard activity;
    /**
     * Counter badges of the Safety Checks Due, Current Faults and Service Due tiles.
     * addGridvalidation captures them only while DashBoard's matching isfirst flag is set.
     */
    public static TextView safetcheckTV, currentfaultTV, servicedueTV;

    LayoutInflater layoutInflater;
    Context context;
    boolean isSmallScreen;

    /**
     * The activity must be a DashBoard, or the cast below throws ClassCastException. The pixel
     * sizes choose between the 3x3 and 4x4 layouts.
     */
    public ItemAdapter(Activity activity, PagedDragDropGrid gridview, int widthPixels, int heightPixels) {
        this.activity = (DashBoard) activity;
        this.context = this.activity;
        this.gridview = gridview;
        Log.e("in item adapter", "...");
        layoutInflater = LayoutInflater.from(activity);
        util = new IWAUtil(context);


        // Both limits must hold. 480x800 is small; 480x854 is not, because its height is over 800.
        if (widthPixels <= 480 && heightPixels <= 800) {
            isSmallScreen = true;
            Log.e("check ", "1");
        } else {
            isSmallScreen = false;
            Log.e("check ", "0");
        }

        // Build the dashboard tiles according to the user's level and enabled modules, unless the user's saved layout is there.
        pages = retriveData();
        // An empty result means no saved string, or JSON that failed before its first page was
        // read. Only then are the default tiles built.
        if (pages.size() == 0) {

            // Ids restart at 1 in each branch, so the same id names different tiles at different
            // levels. The name is what getItemLabel and addGridvalidation match on.
            List<Item> itemList = new ArrayList<>();

            // SplashActivity.levelId must be non-null here, because equals is called on it.
            if (SplashActivity.levelId.equals("6")) {
                itemList.add(new Item(1, "View Item", R.drawable.icon_view_item));
                itemList.add(new Item(2, "View Docs", R.drawable.icon_view_documents));
                itemList.add(new Item(3, "Multi Ownership", R.drawable.icon_multiple_ownership));
                itemList.add(new Item(4, "Change Location", R.drawable.icon_change_location));
                itemList.add(new Item(5, "Report Fault", R.drawable.icon_report_fault));

            }
            else if (SplashActivity.levelId.equals("7")){
                itemList.add(new Item(1, "Audit Location", R.drawable.icon_audit_location));
                itemList.add(new Item(2, "Condition By Location", R.drawable.icon_condition_location));
                itemList.add(new Item(3, "Multi Ownership", R.drawable.icon_multiple_ownership));
                itemList.add(new Item(4, "Change Location", R.drawable.icon_change_location));
            }
            else {
                // Every level other than 6 and 7 gets the full tile set, narrowed by level and
                // module flags.
                itemList.add(new Item(1, "Add New", R.drawable.add));
                itemList.add(new Item(2, "View Item", R.drawable.icon_view_item));
                itemList.add(new Item(3, "Add Similar", R.drawable.icon_add_similar_item));
                // Only levels 2, 3 and 4 get the archive tile. Elsewhere id 4 is skipped, so the
                // ids have a gap.
                if (SplashActivity.levelId.equals("3") || SplashActivity.levelId.equals("4") || SplashActivity.levelId.equals("2")) {
                    itemList.add(new Item(4, "Archive/Remove Items", R.drawable.ic_archiveitem));
                }
                itemList.add(new Item(5, "You Scan", R.drawable.documentscanner_icon));
                itemList.add(new Item(6, "View Docs", R.drawable.icon_view_documents));
                itemList.add(new Item(7, "Multi Ownership", R.drawable.icon_multiple_ownership));
                itemList.add(new Item(8, "Change Location", R.drawable.icon_change_location));
                itemList.add(new Item(9, "Audit Location", R.drawable.icon_audit_location));
                itemList.add(new Item(10, "Condition By Location", R.drawable.icon_condition_location));
                itemList.add(new Item(11, "Condition Check", R.drawable.icon_condition_location));
                itemList.add(new Item(12, "History", R.drawable.icon_history));

                // The fault and safety flags are compared ignoring case. The service flag below
                // uses a case-sensitive equals.
                if (SplashActivity.faultModule.equalsIgnoreCase("1")) {
                    itemList.add(new Item(13, "Current Faults", R.drawable.icon_current_fault));
                    itemList.add(new Item(14, "Report Fault", R.drawable.icon_report_fault));
                    itemList.add(new Item(15, "Fix/Update Fault", R.drawable.icon_fix_item));
                }
                itemList.add(new Item(16, "Search Location", R.drawable.icon_search_location));

                if (SplashActivity.compliance_safety.equalsIgnoreCase("1")) {
                    itemList.add(new Item(17, "Safety Checks Due", R.drawable.icon_compliances_due));
                    itemList.add(new Item(18, "Safety Check", R.drawable.icon_compliances_check));
                }

                itemList.add(new Item(19, "View Suppliers", R.drawable.icon_view_supplier));

                itemList.add(new Item(20, "Electrical Test", R.drawable.icon_compliances_check));
                itemList.add(new Item(21, "Change to ME", R.drawable.icon_default_me));
                if (SplashActivity.serviceModule.equals("1")) {
                    itemList.add(new Item(22, "Service Report", R.drawable.servicereport));
                    itemList.add(new Item(23, "Service Due", R.drawable.servicedue));
                    itemList.add(new Item(24, "Service History", R.drawable.servicehistory));
                }

            }

            // Items are cut into pages of 9 in list order. For example, with all modules on at
            // level 3, the list has 24 items: page one gets indexes 0-8, page two 9-17 and page
            // three 18-23. Only four pages are built, so items past index 35 get no page.
            if (isSmallScreen) {


                Log.e("check ", "true");
                // Small screens use a 3x3 grid: up to 9 items per page.
                Page pageSize9 = new Page();

                List<Item> pageItems9 = new ArrayList<>();

                // The second bound covers lists shorter than 9, such as level 7's four tiles.
                for (int i = 0; i < 9 && i < itemList.size(); i++) {
                    pageItems9.add(itemList.get(i));
                }
                pageSize9.setItems(pageItems9);
                pages.add(pageSize9);

                // The second page takes indexes 9 to 17, or as many as exist.
                if (itemList.size() > 9) {

                    Page pageSize18 = new Page();
                    List<Item> pageItems18 = new ArrayList<>();
                    // More than 17 items means indexes 9 to 17 all exist, so the page is filled
                    // with 9.
                    if (itemList.size() > 17) {
                        for (int i = 9; i < 18; i++) {
                            pageItems18.add(itemList.get(i));
                        }
                    } else {
                        for (int i = 9; i < itemList.size(); i++) {
                            pageItems18.add(itemList.get(i));
                        }
                    }
                    pageSize18.setItems(pageItems18);
                    pages.add(pageSize18);
                }

                // The third page takes indexes 18 to 26. In the 24-item example it gets the last
                // 6.
                if (itemList.size() > 18) {

                    Page pageSize27 = new Page();
                    List<Item> pageItems27 = new ArrayList<>();
                    if (itemList.size() > 26) {
                        for (int i = 18; i < 27; i++) {
                            pageItems27.add(itemList.get(i));
                        }
                    } else {
                        for (int i = 18; i < itemList.size(); i++) {
                            pageItems27.add(itemList.get(i));
                        }
                    }
                    pageSize27.setItems(pageItems27);
                    pages.add(pageSize27);
                }

                // The fourth page takes indexes 27 to 35.
                if (itemList.size() > 27) {

                    Page pageSize37 = new Page();
                    List<Item> pageItems37 = new ArrayList<>();
                    if (itemList.size() > 35) {
                        for (int i = 27; i < 36; i++) {
                            pageItems37.add(itemList.get(i));
                        }
                    } else {
                        for (int i = 27; i < itemList.size(); i++) {
                            pageItems37.add(itemList.get(i));
                        }
                    }
                    pageSize37.setItems(pageItems37);
                    pages.add(pageSize37);
                }


            } else {
                Log.e("check ", "false");

                // Larger screens use a 4x4 grid: up to 16 items on the first page.
                Page pageSize15 = new Page();

                List<Item> pageItems15 = new ArrayList<>();

                // More than 15 items means at least 16, so indexes 0 to 15 are safe to read.
                if (itemList.size() > 15) {
                    for (int i = 0; i < 16; i++) {
                        pageItems15.add(itemList.get(i));
                    }
                } else {
                    for (int i = 0; i < itemList.size(); i++) {
                        pageItems15.add(itemList.get(i));
                    }
                }
                pageSize15.setItems(pageItems15);
                pages.add(pageSize15);

                // Everything after the first 16 goes on one second page, with no cap. In the
                // 24-item example it gets 8 items.
                if (itemList.size() > 16) {

                    Page pageSize30 = new Page();

                    List<Item> pageItems30 = new ArrayList<>();

                    for (int i = 16; i < itemList.size(); i++) {
                        pageItems30.add(itemList.get(i));
                    }
                    pageSize30.setItems(pageItems30);
                    pages.add(pageSize30);

                }

            }

        }
        // Get notified when a touch ends so empty pages can be removed
        this.gridview.setOnTouchUp(this);
    }

    /**
     * Counts the current pages, which onTouch may have reduced.
     */
    public int pageCount() {
        return pages.size();
    }

    /**
     * A page index past the end gives an empty list instead of throwing. A negative index still
     * reaches pages.get and throws.
     */
    private List<Item> itemsInPage(int page) {
        if (pages.size() > page) {
            return pages.get(page).getItems();
        }
        else {
            return Collections.emptyList();
        }
    }

    public int itemCountInPage(int page) {
        return itemsInPage(page).size();
    }

    public void setClickListener(ClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public View view(int page, int index) {
        Item pagedGridItem = getItem(page, index);
        ItemHolder holder = new ItemHolder();
        View v = layoutInflater.inflate(R.layout.gridviewrow, null, false);

        holder.imageView = (ImageView) v.findViewById(R.id.imageView);
        holder.textView = (TextView) v.findViewById(R.id.textView);
        holder.counterTV = (TextView) v.findViewById(R.id.counterTV);


        // The drawable is a resource id, either built above or restored from the saved JSON.
        holder.imageView.setBackgroundResource(pagedGridItem.getDrawable());
        holder.textView.setText(getItemLabel(pagedGridItem.getName()));
        addGridvalidation(holder, pagedGridItem, v);

        v.setClickable(true);
        // The tag carries the item, so the click handler reads it from the clicked view rather
        // than from this call's variables.
        v.setTag(pagedGridItem);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setClickListener is called, taps do nothing.
                if (listener != null) {
                    listener.onClickPagedGridItem((Item) v.getTag());
                }
            }
        });
        return v;
    }

    /**
     * Maps a stored tile name to its display text. Most names map to themselves; a few are
     * renamed, such as "Multi Ownership" to "Move Multiple Items". Any name not listed, including
     * one restored from an old saved layout, shows a blank label. Because the saved JSON stores
     * names, not labels, relabelling here also changes restored layouts.
     */
    private String getItemLabel(String name) {
        switch (name) {

            case "Add New":
                return "Add New";
            case "View Item":
                return "View Item";
            case "History":
                return "History";
            case "Add Similar":
                return "Add Similar";
            case "Audit Location":
                return "Audit / Stocktake";
            case "Condition By Location":
                return "Audit & Log Condition";
            case "Condition Check":
                return "Condition Check";

            case "View Docs":
                return "View Docs";
            case "Change Location":
                return "Change Location";
            case "Multi Ownership":
                return "Move Multiple Items";
            case "Safety Checks Due":
                return "Safety Checks Due";
            case "Safety Check":
                return "Safety Check";
            case "Current Faults":
                return "Current Faults";
            case "Report Fault":
                return "Report Fault";
            case "Fix/Update Fault":
                return "Fix/Update Fault";
            case "Search Location":
                return "Search Location";

            case "Change to ME":
                return "Change to ME";

            case "Electrical Test":
                return "Electrical Test";

            case "View Suppliers":
                return "View Suppliers";

            case "Ownership":
                return "Change Owner & Location";

            case "Service Report":
                return "Service Report";
            case "Service Due":
                return "Service Due";
            case "Service History":
                return "Service History";

            case "Archive/Remove Items":
                return "Archive/Remove Items";

            case "You Scan":
                return "Scanner";

            default:
                return "";
        }
    }

    /**
     * Shows a count badge on the three counting tiles. A badge is made visible only when its count
     * is above zero; otherwise the inflated layout's default visibility is kept. Once a flag is
     * cleared, later views of the same tile write the count to the first captured TextView, not to
     * their own badge.
     */
    private void addGridvalidation(ItemHolder holder, Item pagedGridItem, View v) {
        // Counts are read from DashBoard's static fields each time a tile view is built, so a
        // rebuilt view shows the current numbers.
        int safetyDueCount = DashBoard.safetyDueCount;
        int currentfault = DashBoard.currentfault;

        if (pagedGridItem.getName().equals("Safety Checks Due")) {
            if (DashBoard.isfirstsafety)
                safetcheckTV = holder.counterTV;
            // The flag is cleared on every pass, so only the first view of this tile is captured.
            DashBoard.isfirstsafety = false;
            if (safetyDueCount > 0) {

                safetcheckTV.setVisibility(View.VISIBLE);
                safetcheckTV.setText(" " + safetyDueCount + " ");
            }
        }

        if (pagedGridItem.getName().equals("Current Faults")) {
            if (DashBoard.isfirstfault)
                currentfaultTV = holder.counterTV;
            DashBoard.isfirstfault = false;
            if (currentfault > 0) {

                currentfaultTV.setVisibility(View.VISIBLE);
                currentfaultTV.setText(" " + currentfault + " ");
                Log.d("current fault adpter ", "" + currentfault);
            }
        }

        if (pagedGridItem.getName().equals("Service Due")) {
            if (DashBoard.isfirstservice)
                servicedueTV = holder.counterTV;
            DashBoard.isfirstservice = false;
            if (DashBoard.servicedue_count > 0) {

                servicedueTV.setVisibility(View.VISIBLE);
                servicedueTV.setText(" " + DashBoard.servicedue_count + " ");
            }
        }
    }

    /**
     * Throws if the index is past the number of items on that page.
     */
    private Item getItem(int page, int index) {
        return itemsInPage(page).get(index);
    }

    /**
     * Matches the paging above: 3 rows of 3 holds 9 items, and 4 rows of 4 holds 16.
     */
    public int rowCount() {
        if (isSmallScreen) {
            return 3;
        } else
            return 4;
    }

    public int columnCount() {
        if (isSmallScreen) {
            return 3;
        } else
            return 4;
    }

    public void printLayout() {
    }

    /**
     * No remove drop zone is shown while dragging.
     */
    public boolean showRemoveDropZone() {
        return false;
    }

    public int deleteDropZoneLocation() {
        return 2;
    }

    public boolean disableZoomAnimationsOnChangePage() {
        return false;
    }

    /**
     * Unlike itemsInPage, an out-of-range index throws here.
     */
    private Page getPage(int page) {
        return pages.get(page);
    }

    @Override
    public void swapItems(int page, int from, int to) {
        Log.d("page" + page, from + "..." + to);
        getPage(page).swapItems(from, to);
    }

    /**
     * Does nothing on the first page. The source page may be left empty; the next onTouch removes
     * it.
     */
    public void moveItemToPreviousPage(int page, int index) {
        if (page - 1 >= 0) {
            Page fromPage = getPage(page);
            Page toPage = getPage(page - 1);

            Item item = fromPage.removeItem(index);
            toPage.addItem(item);
        }
    }

    /**
     * Does nothing on the last page; no new page is created to receive the item.
     */
    public void moveItemToNextPage(int page, int index) {
        if (page + 1 < pageCount()) {
            Page fromPage = getPage(page);
            Page toPage = getPage(page + 1);
            Item item = fromPage.removeItem(index);
            toPage.addItem(item);
        }
    }

    @Override
    public void deleteItem(int page, int index) {

    }

    @Override
    public Object getItemAt(int page, int index) {
        Page fromPage = getPage(page);
        return fromPage.getItems().get(index);
    }

    @Override
    public int getPageWidth(int pageIndex) {
        return 0;
    }

    @Override
    public void onTouch() {
        int currenPageNumber = activity.currenPageNumber;
        // The list is a field that survives between calls, so it must be cleared first.
        emptyPages.clear();
        // The scan runs on the size before any removal; the pages are removed only after the scan,
        // so the indexes stay valid.
        int pageSize = pages.size();

        // Collect empty pages and shift the current page number for each one removed before it
        for (int i = 0; i < pageSize; i++) {

            Log.e(i + "--" + pages.size(), "" + pages.get(i).getItems().size());
            if (pages.get(i).getItems().size() == 0) {
                emptyPages.add(pages.get(i));
                if (currenPageNumber > i) {
                    currenPageNumber--;
                }
            }


        }

        for (int i = 0; i < emptyPages.size(); i++) {
            pages.remove(emptyPages.get(i));
        }

        // The corrected index must be stored before addDots redraws the indicator for it.
        activity.currenPageNumber = currenPageNumber;
        activity.addDots(activity.currenPageNumber);
        saveInPrefrence();

    }


    /**
     * Reused scratch list that holds the empty pages found by onTouch.
     */
    ArrayList<Page> emptyPages = new ArrayList<>();

    /**
     * Writes the layout as a JSON array of pages, each an array of {id, name, image} objects. For
     * example, [[{"id":1,"name":"Add New","image":<drawable id>}]].
     */
    private void saveInPrefrence() {

        JSONArray pagelist = new JSONArray();

        for (int i = 0; i < pages.size(); i++) {
            JSONArray items = new JSONArray();
            List<Item> itemList = pages.get(i).getItems();

            for (int i1 = 0; i1 < itemList.size(); i1++) {

                Item pagedGridItem = itemList.get(i1);
                JSONObject object = new JSONObject();
                // If one put fails, the partly filled object is still added, so the page keeps its
                // item count.
                try {
                    object.put("id", pagedGridItem.getId());
                    object.put("name", pagedGridItem.getName());
                    object.put("image", pagedGridItem.getDrawable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                items.put(object);


            }
            pagelist.put(items);
        }

        // A null user id is concatenated as "null", so the key then becomes "itemdata_null".
        String userId = (String) util.getFromSharedPreference(VariableType.STRING, "userid");
        util.saveInPreference(ITEMDATA + "_" + userId, pagelist.toString());

    }

    /**
     * Reverses saveInPrefrence, turning each inner array into a Page. Its result decides whether
     * the constructor builds default tiles.
     */
    private ArrayList<Page> retriveData() {

        ArrayList<Page> tpageList = new ArrayList<>();
        String userId = (String) util.getFromSharedPreference(VariableType.STRING, "userid");

        String s = (String) util.getFromSharedPreference(VariableType.STRING, ITEMDATA + "_" + userId);

        // A null string means nothing has been saved for this user yet.
        if (s == null) {
            return tpageList;
        }

        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray items = jsonArray.getJSONArray(i);
                List<Item> itemlist = new ArrayList<>();

                for (int i1 = 0; i1 < items.length(); i1++) {
                    JSONObject jsonObject = items.getJSONObject(i1);
                    long id = jsonObject.getLong("id");
                    String name = jsonObject.getString("name");
                    // The drawable resource id is restored exactly as it was saved.
                    int image = jsonObject.getInt("image");
                    itemlist.add(new Item(id, name, image));
                }

                Page page = new Page();
                page.setItems(itemlist);
                tpageList.add(page);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return tpageList;
    }

    /**
     * Child views of one tile; a new holder is made for each view() call.
     */
    private class ItemHolder {
        ImageView imageView;
        TextView textView, counterTV;

    }
}
