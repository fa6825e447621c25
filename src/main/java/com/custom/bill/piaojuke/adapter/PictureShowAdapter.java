/*
 * Grid adapter for picking up to four pictures. Each selected PicturesInfo gets a tile with a
 * delete button, and while fewer than four are chosen, one extra tile at the end shows an add
 * icon. Tapping a tile's delete button removes that item from mSelectPath and redraws the grid.
 * The list is the caller's own reference, so the caller sees the removal too. A Handler receiving
 * message 1 also triggers a redraw.
 */
package com.custom.bill.piaojuke.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.PicturesInfo;
import com.custom.bill.piaojuke.utils.PiaojukeImageLoader;

import java.util.ArrayList;

public class PictureShowAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Shared with the caller by reference. getView treats index size() as the add tile, so changes
     * to the list need a notifyDataSetChanged to keep the tiles in step.
     */
    ArrayList<PicturesInfo> mSelectPath;
    private int selectedPosition = -1;
    private boolean isNet = false;

    private boolean shape;

    private int tag;

    public PictureShowAdapter(Context context, ArrayList<PicturesInfo> mSelectPath) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.mSelectPath = mSelectPath;
    }

    public PictureShowAdapter(Context context, ArrayList<PicturesInfo> mSelectPath, int tag) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.mSelectPath = mSelectPath;
        this.tag = tag;
    }

    public boolean isNet() {
        return isNet;
    }

    /**
     * Redraws the grid whenever the flag is set.
     */
    public void setIsNet(boolean isNet) {
        this.isNet = isNet;
        this.notifyDataSetChanged();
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
     * With 2 pictures the grid has 3 tiles: indices 0 and 1 are pictures and 2 is the add tile.
     * With 4 pictures it has exactly 4 tiles and no add tile.
     */
    public int getCount() {
        // one extra slot for the "+" view unless four pictures are already selected
        return mSelectPath.size() != 4 ? mSelectPath.size() + 1 : 4;
    }

    @Override
    public PicturesInfo getItem(int position) {
        // Valid only for picture indices. The add tile's index equals size(), and ArrayList.get
        // would throw IndexOutOfBoundsException for it.
        return mSelectPath.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The add tile at index size() is always inflated fresh rather than reused, so it never
        // shows a previous picture.
        if (convertView == null || position == mSelectPath.size()) {
            convertView = inflater.inflate(R.layout.item_published_grida,
                    null);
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
            if (mSelectPath.get(position).type == 1) {
                PiaojukeImageLoader.displayImage("file://" + mSelectPath.get(position).getAvatarUrl(), holder.image);
            }
            holder.delete.setVisibility(View.VISIBLE);
            // The item itself goes in the delete button's tag, so the listener removes it by
            // object rather than by a position that could be stale after earlier removals.
            holder.delete.setTag(mSelectPath.get(position));
            holder.delete.setOnClickListener(listener);
        }
        return convertView;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ArrayList.remove(Object) drops the first element equal to the tagged item.
            // notifyDataSetChanged then recomputes getCount, so removing one of four pictures
            // brings the add tile back.
            mSelectPath.remove(view.getTag());
            PictureShowAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. Message 1
     * redraws the grid, and any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PictureShowAdapter.this.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public class ViewHolder {
        public ImageView image;
        public ImageView delete;
        public TextView title;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.item_grida_image);
            delete = (ImageView) view.findViewById(R.id.image_delete);
        }
    }

    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                }
            }
        }).start();
    }

    public ArrayList<PicturesInfo> getmSelectPath() {
        return mSelectPath;
    }
}
