/*
 * Drives a picture grid of up to four photos plus an add tile. The PicturesInfo list is held by
 * reference and returned by getmSelectPath, so deletions from a tile's delete icon change the
 * caller's list too. getCount reserves the add tile slot, getView draws either a photo or the add
 * tile, and each delete click removes that photo and redraws the grid.
 */
package com.custom.bill.rongyipiao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.PicturesInfo;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;

import java.util.ArrayList;

/**
 * @ClassName:PictureShowAdapter
 * @Description:图片显示适配器
 *
 */
public class PictureShowAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    ArrayList<PicturesInfo> mSelectPath;
    /**
     * -1 means no position is selected.
     */
    private int selectedPosition = -1;
    private boolean isNet = false;
    private boolean shape;
    private int tag;
    public PictureShowAdapter(Context c, ArrayList<PicturesInfo> path) {

        inflater = LayoutInflater.from(c);
        mContext = c;
        mSelectPath = path;
    }

    public PictureShowAdapter(Context c, ArrayList<PicturesInfo> path,int tag) {

        inflater = LayoutInflater.from(c);
        mContext = c;
        mSelectPath = path;
        this.tag = tag;
    }

    public boolean isNet() {
        return isNet;
    }

    public void setIsNet(boolean isNet) {
        this.isNet = isNet;
        // Unlike setShape, changing this flag redraws the grid right away.
        notifyDataSetChanged();
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    public void update() {
        loading();
    }

    /**
     * With 3 photos this returns 4, the last being the add tile; with exactly 4 photos it returns
     * 4 and no add tile is shown.
     */
    @Override
    public int getCount() {
        // 不足4张时多出一项用于"添加"按钮
        return mSelectPath.size() != 4  ? mSelectPath.size() + 1 : 4;
    }

    @Override
    public PicturesInfo getItem(int position) {
        return mSelectPath.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
    /**
     * The tag holds the PicturesInfo itself, and because getTag returns Object, remove(Object) is
     * called, deleting that entry by equality rather than by index.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSelectPath.remove(v.getTag());
            notifyDataSetChanged();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The add tile at position size is always inflated fresh rather than reused, so it never
        // inherits a photo tile's delete tag or listener.
        if (convertView == null||position==mSelectPath.size()) {
            convertView = inflater.inflate(R.layout.item_published_grida, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (position == mSelectPath.size()) {
            holder.image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.press_add));
            if (position == 4) {
                holder.image.setVisibility(View.GONE);
            }
            holder.delete.setVisibility(View.GONE);
        } else {
           if(mSelectPath.get(position).type ==1){
               PiaojukeImageLoader.displayImage("file://" + mSelectPath.get(position).getAvatarUrl(), holder.image);
           }
            holder.delete.setVisibility(View.VISIBLE);
            // Tagging the delete icon with its entry lets the one shared listener know which photo
            // to remove.
            holder.delete.setTag(mSelectPath.get(position));
            holder.delete.setOnClickListener(listener);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image,delete;
        public TextView title;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.item_grida_image);
            delete = (ImageView) view.findViewById(R.id.image_delete);
        }
    }

    public void loading() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
				}
			}
		}).start();
    }

    /**
     * A message whose what is 1 redraws the grid; other codes are passed on unchanged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public ArrayList<PicturesInfo> getmSelectPath() {
        return mSelectPath;
    }


}
