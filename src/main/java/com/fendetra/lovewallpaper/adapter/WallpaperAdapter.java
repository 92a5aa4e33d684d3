/*
 * Binds a list of two item kinds to push_item rows and recycles views through an ItemViewHolder
 * kept as the row's tag. Each row gets an id of the form "wall_" or "aer_" plus the item's id, a
 * title and an icon from the adapter's own ImageLoader. A click finds the item through the
 * holder's index. It then asks the hosting BaseActivity's manage service to add a download task
 * under that id, to be saved in a folder for the item's kind.
 */
package com.fendetra.lovewallpaper.adapter;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.lovewallpaper.R;
import com.fendetra.lovewallpaper.app.BaseActivity;
import com.fendetra.lovewallpaper.core.FileNameUtil;
import com.fendetra.lovewallpaper.core.ImageLoader;
import com.fendetra.lovewallpaper.dao.AerBean;
import com.fendetra.lovewallpaper.dao.WallpaperInfoBean;

import java.util.List;

/**
 * The grid over PushActivity's mixed list of WallpaperInfoBean and AerBean items. A tap starts,
 * pauses or resumes the item's download through the activity's ManageService.
 */
public class WallpaperAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context context;
    /**
     * Any element that is not a WallpaperInfoBean is cast to AerBean, so other element types throw
     * ClassCastException.
     */
    private final List items;
    /**
     * One loader per adapter; making it starts its worker thread and makes it the newest loader,
     * the only one that delivers images.
     */
    private final ImageLoader imageLoader = new ImageLoader();

    public WallpaperAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow the list order, not the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.push_item, parent, false);
            holder = new ItemViewHolder();
            holder.container = (RelativeLayout) convertView;
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.label = (TextView) convertView.findViewById(R.id.item_label);
            convertView.setTag(holder);
            // The listener and holder are set once per inflated view and stay with it through
            // recycling.
            convertView.setOnClickListener(this);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        Object item = items.get(position);
        String itemId;
        if (item instanceof WallpaperInfoBean) {
            WallpaperInfoBean bean = (WallpaperInfoBean) item;
            itemId = "wall_" + bean.getId();
            holder.titleView.setText(bean.getName());
            imageLoader.load(bean.getImage(), holder.iconView);
        } else {
            AerBean bean = (AerBean) item;
            itemId = "aer_" + bean.getId();
            holder.titleView.setText(bean.getName());
            imageLoader.load(bean.getImage(), holder.iconView);
        }
        // A recycled row that now shows another item has its progress label cleared, while the
        // same item keeps its text; a row last bound to wall_3 and now to aer_7 starts empty.
        if (!itemId.equals(holder.itemId))
            holder.label.setText("");
        // onClick reads index and itemId, so both are refreshed on every bind.
        holder.index = position;
        holder.itemId = itemId;
        return convertView;
    }

    @Override
    public void onClick(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        BaseActivity activity = (BaseActivity) context;
        // Taps are ignored until the activity has a manage connection.
        if (activity.manage == null)
            return;
        Object item = items.get(holder.index);
        String dir = Environment.getExternalStorageDirectory() + "/livewallpaper365/download/";
        try {
            if (item instanceof WallpaperInfoBean) {
                WallpaperInfoBean bean = (WallpaperInfoBean) item;
                activity.manage.addTask(holder.itemId, bean.getName(), bean.getDownloadUrl(),
                        dir + "wallpaper/" + FileNameUtil.toFileName(bean.getDownloadUrl()),
                        bean.getImage(), bean.getPackageName(), null, null, 0);
            } else {
                AerBean bean = (AerBean) item;
                // Same call, except that the folder is aer/ and the item's type goes where the
                // wallpaper call passes null.
                activity.manage.addTask(holder.itemId, bean.getName(), bean.getDownloadUrl(),
                        dir + "aer/" + FileNameUtil.toFileName(bean.getDownloadUrl()),
                        bean.getImage(), bean.getPackageName(), null, bean.getType(), 0);
            }
        } catch (RemoteException e) {
            // A failed remote call only prints its trace, and the tap has no other effect.
            e.printStackTrace();
        }
    }
}
