/*
 * Arranges menu items on a circle around one center item, inside a square view.
 * setMenuItemIconsAndTexts rebuilds the ring children and keeps their text views in list.
 * onMeasure and onLayout use that list, through indexOfItem, to tell ring items (a quarter of the
 * side) from the center item (a third of the side). A click on a ring item reports its position
 * and a click on the center reports separately, both through one listener.
 */
package com.custom.bill.piaojuke.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形菜单：菜单项围成一圈，中间一项（id_circle_menu_item_center）显示当前选择
 */
public class CircleMenuLayout extends ViewGroup {

    /**
     * 各菜单项的文字控件，按菜单顺序
     */
    public List<TextView> list = new ArrayList<>();

    /**
     * May be null. Each click handler reads it at click time, so the listener can be set before or
     * after the items are built.
     */
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public CircleMenuLayout(Context context) {
        this(context, null);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 菜单项点击的回调
     */
    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * 设置菜单项的图标和文字（图标可为null）
     */
    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        // Item count is the longer array, and a null array counts as length 0. For example, 3
        // icons and 5 texts give 5 items, and the last two have no icon (resId 0) and keep their
        // text; a missing text becomes empty.
        int count = Math.max(resIds == null ? 0 : resIds.length, texts == null ? 0 : texts.length);
        // Removes the old ring items through their LinearLayout parents before clearing list, so
        // repeated calls replace items instead of stacking them. The center item is not in list
        // and stays.
        for (TextView tv : list) {
            removeView((View) tv.getParent());
        }
        list.clear();
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener reports its own position.
            final int pos = i;
            LinearLayout item = newItem(resIds != null && i < resIds.length ? resIds[i] : 0,
                    texts != null && i < texts.length ? texts[i] : "");
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.itemClick(v, pos);
                    }
                }
            });
            // Only the text view is stored; its parent is the child view that indexOfItem matches
            // against.
            list.add((TextView) item.findViewById(R.id.id_circle_menu_item_text));
            addView(item);
        }
        // Reuses any existing descendant that carries the center id and only creates an empty
        // center item when there is none.
        View center = findViewById(R.id.id_circle_menu_item_center);
        if (center == null) {
            center = newItem(0, "");
            center.setId(R.id.id_circle_menu_item_center);
            addView(center);
        }
        center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.itemCenterClick(v);
                }
            }
        });
    }

    /**
     * Builds a vertical, centered column with an optional icon (skipped when resId is 0) and a
     * text view that fills the item and carries the text id.
     */
    private LinearLayout newItem(int resId, String text) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        if (resId != 0) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(resId);
            item.addView(iv);
        }
        TextView tv = new TextView(getContext());
        tv.setId(R.id.id_circle_menu_item_text);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setBackgroundResource(R.mipmap.rongzi_yuan_one);
        item.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width the screen width is used. The side is then the smaller of
        // width and height unless the height is unspecified. For example, 1080 by 900 gives a 900
        // square with 225 px ring items and a 300 px center.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int size = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
        int itemSize = size / 4;
        int centerSize = size / 3;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any child not found in list, including the center, gets the center size.
            int s = indexOfItem(child) >= 0 ? itemSize : centerSize;
            child.measure(MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = getMeasuredWidth();
        float c = size / 2f;
        // The radius leaves an eighth of the side at the edge, which is half a ring item, so an
        // item centered on the circle reaches the border. For side 800: c is 400 and radius 300,
        // so a 200 px item at the right spans 600 to 800.
        float radius = c - size / 8f;
        int n = list.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float x = c;
            float y = c;
            int pos = indexOfItem(child);
            // Children that are not ring items stay centered at c. n is non-zero here, because a
            // match in list means it has an entry.
            if (pos >= 0) {
                // 从正上方开始顺时针排列
                double angle = Math.toRadians(-90 + 360.0 * pos / n);
                // With n = 4 the angles are -90, 0, 90 and 180 degrees, giving top, right, bottom
                // and left, since screen y grows downward.
                x = (float) (c + radius * Math.cos(angle));
                y = (float) (c + radius * Math.sin(angle));
            }
            // Offsets by half the measured size so the child is centered on its point.
            int left = Math.round(x - w / 2f);
            int top = Math.round(y - h / 2f);
            child.layout(left, top, left + w, top + h);
        }
    }

    /**
     * Linear scan that compares each stored text view's parent with the child and returns the ring
     * position, or -1 for any other child. It runs per child in both measure and layout, so the
     * total work grows with the square of the item count.
     */
    private int indexOfItem(View child) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getParent() == child) {
                return i;
            }
        }
        return -1;
    }
}
