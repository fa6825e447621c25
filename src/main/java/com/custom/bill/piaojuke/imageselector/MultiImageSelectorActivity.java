/*
 * Lets the user pick photos from the device media store in a grid and returns their file paths
 * through setResult. onCreate reads the limit, mode and preselected paths, loads the image list,
 * then wires the grid and buttons. Every grid tap goes through selectImage, which either finishes
 * at once (single mode) or toggles the path in resultList, the shared selection that the adapter
 * highlights and commit returns.
 */
package com.custom.bill.piaojuke.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.utils.PiaojukeImageLoader;

import java.util.ArrayList;

/**
 * 从相册选择图片（单选/多选），选择的图片路径通过 select_result（单选另有 single_result）返回
 */
public class MultiImageSelectorActivity extends Activity {
    /** 最大图片选择数量 */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** 选择模式（单选 0 / 多选 1） */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** 默认选择的图片路径 */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** 返回的图片路径列表 */
    public static final String EXTRA_RESULT = "select_result";
    /** 单选时返回的图片路径 */
    public static final String EXTRA_SINGLE_RESULT = "single_result";
    /**
     * Only MODE_SINGLE is tested, so any other mode value behaves as multi-select.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Selected paths in the order they were picked, which is the order returned.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private int maxCount;
    private int mode;
    private Button commit;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselector_activity);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (defaults != null) {
            // Preselected paths count toward maxCount and are returned unless the user deselects
            // them.
            resultList.addAll(defaults);
        }
        // Must run before the emptiness check below chooses between grid and empty view.
        loadImages();

        GridView grid = (GridView) findViewById(R.id.imageselector_grid);
        commit = (Button) findViewById(R.id.imageselector_commit);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        if (images.isEmpty()) {
            grid.setVisibility(View.GONE);
            findViewById(R.id.imageselector_empty).setVisibility(View.VISIBLE);
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectImage(images.get(position));
            }
        });
        findViewById(R.id.imageselector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result Intent is set, so callers get no paths on back.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        if (mode == MODE_SINGLE) {
            commit.setVisibility(View.GONE);
        }
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Commit returns RESULT_OK even with an empty list.
                data.putStringArrayListExtra(EXTRA_RESULT, resultList);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Shows the preselected count up front, e.g. two defaults with no limit extra give
        // 完成(2/9).
        updateCommit();
    }

    /**
     * 从媒体库读取所有图片的路径，最新的在前
     */
    private void loadImages() {
        // Only the DATA column is requested, newest first; a null cursor leaves images empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Index 0 is DATA, the projection's only column; rows with a null path are
                // skipped.
                String path = cursor.getString(0);
                if (path != null) {
                    images.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void selectImage(String path) {
        if (mode == MODE_SINGLE) {
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            Intent data = new Intent();
            data.putExtra(EXTRA_SINGLE_RESULT, path);
            // The path is sent both alone and as a one-element list, so callers reading either key
            // get it; the return keeps the multi-select logic from running.
            data.putStringArrayListExtra(EXTRA_RESULT, list);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // A selected path is removed even at the limit; a new one beyond it is refused, e.g.
        // maxCount 3 with three picked, a fourth tap changes nothing.
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            resultList.add(path);
        }
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    private void updateCommit() {
        commit.setText("完成(" + resultList.size() + "/" + maxCount + ")");
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // Cell height is a third of the grid's width, or of the screen width before
                // layout, so a 1080 px wide grid gives 360 px cells; recycled views keep this
                // size.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3
                        : getResources().getDisplayMetrics().widthPixels / 3;
                imageView = new ImageView(MultiImageSelectorActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            String path = images.get(position);
            // 选中的图片加红框
            int pad = resultList.contains(path) ? 6 : 0;
            // Padding and background are both set on every bind, since a recycled view may carry a
            // previous cell's highlight.
            imageView.setPadding(pad, pad, pad, pad);
            imageView.setBackgroundColor(resultList.contains(path) ? Color.parseColor("#c70c1e") : Color.TRANSPARENT);
            PiaojukeImageLoader.displayImage("file://" + path, imageView);
            return imageView;
        }
    }
}
