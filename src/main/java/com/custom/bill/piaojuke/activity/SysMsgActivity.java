/*
 * Shows the system messages as tabs. initViews calls getDictionaryList, which sends an HTTP GET
 * with the session ID asking for the message-type dictionary. On success the list of types is
 * added to navigationList after a leading "全部" entry. InitFragments then builds one
 * SysMessage_Fragment per entry, carrying its DictionaryID. SysMessageAdapter pairs the two lists
 * by index and is set on the ViewPager, which is then linked to the tab strip. Until that callback
 * runs, the pager has no adapter.
 */
package com.custom.bill.piaojuke.activity;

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
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.adapter.SysMessageAdapter;
import com.custom.bill.piaojuke.bean.info.SysMsgNavigationInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.fragment.SysMessage_Fragment;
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

/**
 * 系统消息
 */
public class SysMsgActivity extends MyBaseActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private SysMessage_Fragment sysMessage_fragment;//系统消息Fragment
    /**
     * Index-aligned with navigationList: fragment i shows the messages of navigation entry i, so
     * both lists must keep the same length and order.
     */
    private ArrayList<Fragment> Messagefragments;//系统消息展示的Fragment

    @ViewInject(R.id.back_btn)//返回按钮
    private LinearLayout back_btn;

    @ViewInject(R.id.message_sys_title)
    private PagerSlidingTabStrip message_sys_title;  //ViewPager标题

    @ViewInject(R.id.message_sys_msg)//显示消息Fragment的ViewPager
    private ViewPager message_sys_msg;

    private SysMessageAdapter sysMessageAdapter;//Fragment的适配器
    /**
     * Rebuilt on each getDictionaryList call; index 0 is always the local "全部" entry, and server
     * entries follow in response order.
     */
    public ArrayList<SysMsgNavigationInfo> navigationList;//顶部导航栏数据

    @Override
    protected int setContentViewId() {
        return R.layout.activity_message_sys;
    }

    @Override
    protected void initViews() {
        back_btn.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // The pager stays empty if there is no session or the request fails, because the adapter
        // is set only in the success callback.
        getDictionaryList();
    }

    /**
     * 加载Fragment
     *
     * @param size
     */
    private void InitFragments(int size) {
        // A new list on each call, so the adapter built after it gets its own list rather than one
        // shared with an earlier load.
        Messagefragments = new ArrayList<Fragment>();
        for (int i = 0; i < size; i++) {
            sysMessage_fragment = new SysMessage_Fragment();
            Bundle bundle = new Bundle();
            // Example: navigationList ["全部", A, B] gives three fragments with DictionaryID from
            // entries 0, 1 and 2; entry 0 never had setDictionaryID called on it.
            bundle.putString("DictionaryID", navigationList.get(i).getDictionaryID());
            sysMessage_fragment.setArguments(bundle);
            Messagefragments.add(sysMessage_fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * 加载顶部的导航栏数据
     */
    public void getDictionaryList() {
        // The "全部" entry is added before any request, with only a name set.
        navigationList = new ArrayList<SysMsgNavigationInfo>();
        SysMsgNavigationInfo info = new SysMsgNavigationInfo();
        info.setName("全部");
        navigationList.add(info);
        String sessionID = UserInfo.getInstance(this).getSessionID();
        // Without a session ID no request is sent, so navigationList holds just "全部" and no
        // adapter is attached.
        if (sessionID == null) {
            ToastUtils.showShort(this, "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("code", "messageType");
            HttpUtils httpUtils = new HttpUtils();
            // An expiry of 0 makes xUtils skip its GET cache, so each visit asks the server for
            // the current dictionary.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getdictionary.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("消息导航栏列表", responseInfo.result + "");
                    try {
                        // The callback is typed Object, so the body is turned into a String by
                        // concatenation before parsing; the response must be a JSON object with
                        // header.code and body.list.
                        JSONObject json = new JSONObject(responseInfo.result + "");
                        JSONObject header = json.getJSONObject("header");
                        int code = header.getInt("code");
                        // Code 0 is success; any other code shows the server's header.msg as a
                        // toast.
                        if (code == 0) {
                            JSONObject body = json.getJSONObject("body");
                            JSONArray jsonArray = body.getJSONArray("list");
                            // Each item must have string fields name and dictionaryID; if one is
                            // missing, getString throws and control goes to the parse-failure
                            // toast, leaving any entries added so far in navigationList with no
                            // adapter set.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                SysMsgNavigationInfo info = new SysMsgNavigationInfo();
                                info.setName(jobj.getString("name"));
                                info.setDictionaryID(jobj.getString("dictionaryID"));
                                navigationList.add(info);
                            }
                            // Always true here because "全部" was added first, so even an empty
                            // server list yields one tab.
                            if (navigationList.size() > 0) {
                                InitFragments(navigationList.size());
                                // Both lists passed here have the same size, because InitFragments
                                // was called with navigationList.size().
                                sysMessageAdapter = new SysMessageAdapter(getSupportFragmentManager(), navigationList, Messagefragments);
                                message_sys_msg.setAdapter(sysMessageAdapter);
                                // The tab strip is attached only after the pager has its adapter,
                                // so it has pages to build tabs from.
                                message_sys_title.setViewPager(message_sys_msg);
                            }
                        } else {
                            String msg = header.getString("msg");
                            ToastUtils.showShort(SysMsgActivity.this, msg + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(SysMsgActivity.this, "数据解析失败");
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // Connectivity is checked when the failure arrives, to tell "no network" apart
                    // from a server that did not answer.
                    boolean connected = NetWork.isConnected(SysMsgActivity.this);
                    if (!connected) {
                        ToastUtils.showShort(SysMsgActivity.this, "当前无网络连接");
                    } else {
                        ToastUtils.showShort(SysMsgActivity.this, "服务器无响应");
                    }
                }
            });
        }
    }
}
