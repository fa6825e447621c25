/*
 * Shows a list of bill images, one ImageView per BillImagesInfo, loading each picture from its URL
 * through PiaojukeImageLoader.
 */
package com.custom.bill.rongyipiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.custom.bill.jinshusdk.adapter.SimpleBaseAdapter;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.response.BillImagesInfo;
import com.custom.bill.rongyipiao.utils.PiaojukeImageLoader;

import java.util.List;

public class MychipiaoAdapter extends SimpleBaseAdapter<BillImagesInfo> {

    public MychipiaoAdapter(Context context, List<BillImagesInfo> datas) {
        super(context, datas);
    }

    private class EntityHolder {
        public ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntityHolder entityHolder = null;
        // A fresh row gets its ImageView looked up once and kept in the tag; recycled rows reuse
        // it, and the image is reloaded for the current position on every call.
        if (convertView == null) {
            entityHolder = new EntityHolder();
            convertView = layoutInflater.inflate(R.layout.item_chipiao_pic, null);
            entityHolder.image = (ImageView) convertView.findViewById(R.id.item_chipiao_image);
            convertView.setTag(entityHolder);
        } else {
            entityHolder = (EntityHolder) convertView.getTag();
        }

        // datas and layoutInflater are inherited from SimpleBaseAdapter.
        BillImagesInfo billImagesInfo = datas.get(position);
        PiaojukeImageLoader.displayImage(billImagesInfo.getUrl(), entityHolder.image);
        return convertView;
    }
}
