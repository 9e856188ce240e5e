/*
 * Value object for one dashboard entry: an id, a name and an int drawable, set once by the
 * constructor and read only through getters.
 */
package com.dordadex.DashBoard.Collection;

public class Item {

    private long id;
    private String name;
    private int drawable;

    public Item(long id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }
}
