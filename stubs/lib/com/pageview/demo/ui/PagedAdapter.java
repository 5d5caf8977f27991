// Stand-in for the PagedAdapter of the third-party "pageview" demo library (com.pageview.demo.ui),
// which no Maven registry serves: the adapter that supplies the pages of a PagedView.
package com.pageview.demo.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a PagedView, one view per position.
 */
public abstract class PagedAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
