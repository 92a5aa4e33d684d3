/*
 * Plain holder for one item's position, container, title, icon and label views, and its id string.
 */
package com.fendetra.lovewallpaper.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemViewHolder {
	public int index;
	public RelativeLayout container;
	public TextView titleView;
	public ImageView iconView;
	public String itemId;
	public TextView label;
}
