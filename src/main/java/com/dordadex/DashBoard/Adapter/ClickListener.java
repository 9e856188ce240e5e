/*
 * Callback that receives the dashboard tile the user tapped.
 */
package com.dordadex.DashBoard.Adapter;

import com.dordadex.DashBoard.Collection.Item;

public interface ClickListener {
    public void onClickPagedGridItem(Item pagedGridItem);
}
