/*
 * Holds the ordered, changeable list of Item for one page. setItems keeps the caller's list
 * itself, so later adds, removals and swaps change that same list.
 */
package com.dordadex.DashBoard.Collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Page {

    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public Item removeItem(int index) {
        return items.remove(index);
    }

    /**
     * Collections.swap throws IndexOutOfBoundsException when either index is outside the list.
     */
    public void swapItems(int from, int to) {
        Collections.swap(items, from, to);
    }
}
