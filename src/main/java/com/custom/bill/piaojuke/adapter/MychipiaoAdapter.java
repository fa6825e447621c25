/*
 * Shows a list of bill images, one ImageView per row, loading each item's URL through
 * PiaojukeImageLoader. Rows are recycled by keeping an EntityHolder in the view tag, so the image
 * view lookup happens once per inflated row.
 */
package com.custom.bill.piaojuke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.custom.bill.jinshusdk.adapter.SimpleBaseAdapter;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.response.BillImagesInfo;
import com.custom.bill.piaojuke.utils.PiaojukeImageLoader;

import java.util.List;

public class MychipiaoAdapter extends SimpleBaseAdapter<BillImagesInfo> {


    public MychipiaoAdapter(Context context, List<BillImagesInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int postion, View view, ViewGroup parent) {
        EntityHolder entityHolder;
        if(view == null) {
            entityHolder = new EntityHolder();
            view = layoutInflater.inflate(R.layout.item_chipiao_pic , null);
            entityHolder.image = (ImageView) view.findViewById(R.id.item_chipiao_image);
            view.setTag(entityHolder);
        }else{
            entityHolder = (EntityHolder) view.getTag();
        }
        // The item comes straight from datas by position, and the image request is made on every
        // bind, so a recycled row is pointed at its new item's URL.
        BillImagesInfo info = datas.get(postion);
        PiaojukeImageLoader.displayImage(info.getUrl() , entityHolder.image);
        return view;
    }
    private class  EntityHolder {
        public ImageView image;
    }
}
