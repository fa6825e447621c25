/*
 * Supplies home entry tiles to an adapter view, inflating each one from a fixed layout and filling
 * it with the icon resource and title from its PicturesInfo.
 */
package com.custom.bill.piaojuke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.PicturesInfo;

import java.util.List;

/**
 * 首页功能入口：图标和名称
 */
public class HomePictureAdapter extends BaseAdapter {
    /**
     * The inflater is created once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater inflater;
    private List<PicturesInfo> list;

    public HomePictureAdapter(Context context, List<PicturesInfo> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PicturesInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, but both child views are looked up by id again on every call
        // because no holder is kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.beans_item_home_picture, parent, false);
        }
        // getImageId must return a drawable resource id, since it is passed to setImageResource.
        PicturesInfo info = list.get(position);
        ((ImageView) convertView.findViewById(R.id.beans_home_picture_image)).setImageResource(info.getImageId());
        ((TextView) convertView.findViewById(R.id.beans_home_picture_title)).setText(info.getTitle());
        return convertView;
    }
}
