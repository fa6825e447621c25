/*
 * Caches the child views of one list row by id so each id is searched with findViewById only once,
 * and wraps common set-ups (text, visibility, click, adapter, progress) on top of that lookup.
 */
package com.custom.bill.piaojuke.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.piaojuke.widget.RoundProgressBar;

/**
 * MyBaseAdapter一行的控件缓存：按id找一次控件，之后直接取
 */
public class AdapterHolder {
    private View parentView;
    /**
     * Keyed by view id; filled lazily by getView.
     */
    private SparseArray<View> views = new SparseArray<View>();

    public AdapterHolder(View parentView) {
        this.parentView = parentView;
    }

    public View getParentView() {
        return parentView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // A stored null reads as absent, so an id not found in the row is searched again on each
        // call.
        if (view == null) {
            view = parentView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * The typed getters cast the cached view; asking for the wrong type throws ClassCastException.
     */
    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) getView(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) getView(id);
    }

    public RatingBar getRatingBar(int id) {
        return (RatingBar) getView(id);
    }

    public GridView getGridViewObject(int id) {
        return (GridView) getView(id);
    }

    /** 给GridView设置adapter */
    public void getGridView(int id, ListAdapter adapter) {
        getGridViewObject(id).setAdapter(adapter);
    }

    public void getLayoutVisible(int id) {
        // These visibility helpers switch between VISIBLE and GONE only, never INVISIBLE.
        getView(id).setVisibility(View.VISIBLE);
    }

    public void getLayoutGone(int id) {
        getView(id).setVisibility(View.GONE);
    }

    public void setText(int id, CharSequence text) {
        getTextView(id).setText(text);
    }

    public void setViewClick(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /**
     * The view must be a RoundProgressBar, or the cast throws.
     */
    public void setRoundProgress(int id, int progress) {
        ((RoundProgressBar) getView(id)).setProgress(progress);
    }
}
