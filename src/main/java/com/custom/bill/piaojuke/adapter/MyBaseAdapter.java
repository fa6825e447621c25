/*
 * Generic list adapter base that keeps its items in listObj, inflates the one row layout chosen by
 * the subclass, and recycles rows through an AdapterHolder stored in each view's tag. getView
 * passes the holder, the item, the position and the constructor's type to the subclass's
 * initViews, which fills the row. Subclasses can attach AdapterClick to child views so that clicks
 * go back to an OnItemClickListener. AdapterClick copies the listener it is given, so a listener
 * set after a row is bound reaches that row only once the row is bound again.
 */
package com.custom.bill.piaojuke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.custom.bill.piaojuke.utils.AdapterHolder;

import java.util.ArrayList;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private String productBaseID;
    /**
     * Backing list. setListObj swaps the reference without copying, so later changes to the
     * caller's list show up here, and a null list makes getCount throw.
     */
    public ArrayList<T> listObj = new ArrayList<>();
    /**
     * Passed unchanged to every initViews call. It stays 0 unless the (Context, int) constructor
     * sets it.
     */
    private int type;
    private Context context;

    protected OnItemClickListener onItemClickListener;

    /**
     * Leaves context null, but getView inflates rows through LayoutInflater.from(context), so rows
     * built by this class need a constructor that sets it.
     */
    public MyBaseAdapter() {
    }

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    public MyBaseAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public MyBaseAdapter(Context context, String productBaseID) {
        this.context = context;
        this.productBaseID = productBaseID;
    }

    public void setListObj(ArrayList<T> listobj) {
        this.listObj = listobj;
    }

    public ArrayList<T> getListObj() {
        return listObj;
    }

    @Override
    public int getCount() {
        return listObj.size();
    }

    @Override
    public T getItem(int position) {
        return listObj.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdapterHolder adapterHolder;
        // A null convertView means there is no recycled row: inflate the subclass layout and keep
        // a new holder in its tag. Otherwise reuse the holder stored there, which assumes every
        // recycled row came from this same method.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(setLatoutId(), null);
            adapterHolder = new AdapterHolder(convertView);
            convertView.setTag(adapterHolder);
        } else {
            adapterHolder = (AdapterHolder) convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, so initViews must reset every view it touches.
        initViews(adapterHolder, getItem(position), position, type);
        return convertView;
    }

    public abstract void initViews(AdapterHolder h, T item, int position, int type);

    public abstract int setLatoutId();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //父控件item点击事件
    public interface OnItemClickListener {
        void onItemClick(MyBaseAdapter<? extends Object> adapter, View itemView, View childView, int position);
    }

    //子控件点击事件
    public static class AdapterClick implements View.OnClickListener {

        private MyBaseAdapter<? extends Object> adapter;
        private int position;
        private View itemView;
        private OnItemClickListener onItemClickListener;

        /**
         * The listener is captured here, not read from the adapter at click time.
         */
        public AdapterClick(MyBaseAdapter<? extends Object> adapter, View itemView, int position, OnItemClickListener onItemClickListener) {
            this.adapter = adapter;
            this.position = position;
            this.onItemClickListener = onItemClickListener;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Passes the row view and the clicked child separately, so one listener can tell
                // which control inside the row was pressed.
                onItemClickListener.onItemClick(adapter, itemView, v, position);
            }
        }
    }
}
