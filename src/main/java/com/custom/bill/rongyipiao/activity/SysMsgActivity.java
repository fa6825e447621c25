/*
 * Builds the system-message screen as tabs: a ViewPager of SysMessage_Fragment pages under a
 * PagerSlidingTabStrip. initViews wires the back button and calls getDictionaryList. That method
 * seeds navigationList with a local "全部" entry and then fetches the message-type dictionary. Only
 * after a successful parse are the fragments created, one per navigationList entry, and handed
 * with the list to SysMessageAdapter. navigationList and Messagefragments stay aligned by index.
 */
package com.custom.bill.rongyipiao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.PagerSlidingTabStrip;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.SysMessageAdapter;
import com.custom.bill.rongyipiao.bean.info.SysMsgNavigationInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.fragment.SysMessage_Fragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.message_sys_msg)
    private ViewPager message_sys_msg;

    @ViewInject(R.id.message_sys_title)
    private PagerSlidingTabStrip message_sys_title;


    private SysMessageAdapter sysMessageAdapter;
    private FragmentManager fragmentManager;
    /**
     * Filled by InitFragments in the same order as navigationList, so page i shows the category at
     * navigationList index i.
     */
    private ArrayList<Fragment> Messagefragments;
    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;
    /**
     * Holds only the last fragment created in InitFragments.
     */
    private SysMessage_Fragment sysMessage_fragment;
    /**
     * Index 0 is always the local "全部" entry, and server categories follow in response order.
     */
    public ArrayList<SysMsgNavigationInfo> navigationList;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_message_sys;
    }

    @Override
    protected void initViews() {

        back_btn.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        getDictionaryList(); //获取系统消息管理

    }

    //创建Fragment
    private void InitFragments(int size) {
        // Rebuilt on each call, so the adapter always gets a list sized to the current
        // navigationList.
        Messagefragments = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            sysMessage_fragment = new SysMessage_Fragment();
            Bundle b = new Bundle();
            // Every fragment receives its category's dictionaryID as the "DictionaryID" argument.
            // For index 0 this is the "全部" entry, whose ID this code never sets.
            b.putString("DictionaryID", navigationList.get(i).getDictionaryID());
            sysMessage_fragment.setArguments(b);
            Messagefragments.add(sysMessage_fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 获取系统消息导航列表
     */
    public void getDictionaryList() {
        // A new list on every call, so the "全部" tab is added once per fetch rather than piling up.
        navigationList = new ArrayList<SysMsgNavigationInfo>();
        final SysMsgNavigationInfo allInfo = new SysMsgNavigationInfo();
        allInfo.setName("全部");
        navigationList.add(allInfo);
        //sessionId
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session only a toast is shown, so no adapter is set and the pager stays empty.
        if (sessionID == null) {
            ToastUtils.showShort(SysMsgActivity.this, "请重新登录");
        } else {
            //使用xutils框架请求网络数据
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("code", "messageType");
            HttpUtils utils = new HttpUtils();
            // Cache expiry 0 makes every visit fetch the current category list.
            utils.configCurrentHttpCacheExpiry(0);//不缓存
            String url = "http://203.0.113.1/kpbase/api/getdictionary.json?";
            utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    Log.i("消息导航栏列表", "" + objectResponseInfo.result);
                    try {
                        // The result is turned into a string before parsing. A body that is not
                        // JSON, or lacks "header" or "body", lands in the JSONException branch.
                        JSONObject json = new JSONObject("" + objectResponseInfo.result);
                        JSONObject header = json.getJSONObject("header");
                        // A non-zero header code is treated as a server error, and its msg is
                        // shown instead of building tabs.
                        if (header.getInt("code") != 0) {
                            ToastUtils.showShort(SysMsgActivity.this, "" + header.getString("msg"));
                        } else {

                            JSONObject body = json.getJSONObject("body");

                            //循环导航
                            JSONArray jsonArray = body.getJSONArray("list");
                            // Example: a list of 3 categories gives navigationList size 4, so
                            // there are 4 tabs and 4 fragments, with "全部" first.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                SysMsgNavigationInfo info = new SysMsgNavigationInfo();
                                info.setName(object.getString("name")); //消息名称
                                info.setDictionaryID(object.getString("dictionaryID")); //ID
                                navigationList.add(info);
                            }
                            // Because the "全部" entry is already present, this holds even when the
                            // server list is empty, and then a single tab is built.
                            if (navigationList.size() > 0) {
                                InitFragments(navigationList.size());
                                // The same navigationList feeds both the adapter titles and the
                                // fragments, so their sizes match.
                                sysMessageAdapter = new SysMessageAdapter(getSupportFragmentManager(), navigationList, Messagefragments);
                                message_sys_msg.setAdapter(sysMessageAdapter);
                                // The strip is bound after the adapter is set on the pager.
                                message_sys_title.setViewPager(message_sys_msg);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(SysMsgActivity.this, "数据解析失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Tells apart no connectivity from a reachable but failing server when
                    // choosing the toast text.
                    if (!NetWork.isConnected(SysMsgActivity.this)) {
                        ToastUtils.showShort(SysMsgActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(SysMsgActivity.this, "服务器无响应");
                    }
                }
            });
        }
    }
}
