/*
 * Shows a paged, pull-to-refresh list of the user's member companies. Each company row can expand
 * to load its bound bank accounts, and tapping an account rebinds the current application to it.
 * initViews reads the current binding and application ID from the launch data, installs
 * FatherAdapter and starts an initial refresh; every refresh runs getMyCompanyList, whose response
 * fills FatherAdapter. Expanding a row runs getCompanyBank, which fills a fresh ChildrenAdapter
 * nested in that row; tapping an account runs updateCompanyBank, and a confirmed update closes the
 * screen. All three requests send the stored session ID and show a re-login toast without calling
 * when it is null.
 */
package com.custom.bill.rongyipiao.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.activity.BaseActivity;
import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SetChildrenListViewHeigh;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.CompanyAccountInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAccountActivity extends BaseActivity
{
    /**
     * 1-based page of the company list last requested. It resets to 1 on pull-down and goes up by
     * one on pull-up. It steps back when a later page returns no rows, returns code 10018 or
     * fails, so the next pull-up asks for that page again.
     */
    private int currentPage;
    /**
     * Rows parsed from the latest company-list response only. It is replaced on every call and
     * then either becomes the adapter's list (page 1) or is appended to it.
     */
    private ArrayList<CompanyAccountInfo> fatherData;
    /**
     * Accounts from the latest getCompanyBank response. It is shared by all rows and replaced on
     * each call, and each call hands it to that row's own adapter.
     */
    private ArrayList<CompanyAccountInfo> childrenData;
    private FatherAdapter fatherAdapter;
    /**
     * companyName, bankNameSon and bankAccount describe the account currently bound.
     * ChildrenAdapter calls equals on them to pick each row's marker. applyID is sent with every
     * update.
     */
    private String companyName;
    private String bankNameSon;
    private String bankAccount;
    private String applyID;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.refresh_listView)
    private PullToRefreshListView refreshListView;
    @ViewInject(R.id.comment)
    private TextView comment;


    @Override
    protected int setContentViewId()
    {
        return R.layout.activity_select_account;
    }

    @Override
    protected void initViews()
    {
        // ChildrenAdapter calls equals on these first three values, so they must not be null.
        companyName = getData("companyName", "");
        bankNameSon = getData("bankNameSon", "");
        bankAccount = getData("bankAccount", "");
        applyID = getData("applyID", "");
        fatherAdapter = new FatherAdapter(this, 0);
        refreshListView.setAdapter(fatherAdapter);
        // BOTH enables pull-down and pull-up, and both reach the single listener below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A negative scroll offset is taken as a pull-down from the top, so the list
                // reloads from page 1. Any other offset is taken as a pull-up and loads the next
                // page.
                getMyCompanyList(refreshListView.getScrollY() < 0);
            }
        });
        /**
         * 刷新状态改成加载中
         */
        new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                // Entering the refreshing state shows the loading header and fires the refresh
                // listener, which is how the first page is requested. The 100 ms delay via the
                // Handler lets the list be laid out first.
                refreshListView.setRefreshing();
                return true;
            }
        }).sendEmptyMessageDelayed(0, 100);
    }

    /**
     * 按钮点击事件
     *
     * @param view
     */
    @OnClick(R.id.back_btn)
    public void mOnClick(View view)
    {
        // Only back_btn is bound by the annotation, and it behaves like the system back key.
        switch (view.getId())
        {
            case R.id.back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    /**
     * 获取会员公司列表
     */
    public void getMyCompanyList(boolean isRefresh)
    {
        // A new list on every call, so a response never mixes rows with an earlier page's parse.
        fatherData = new ArrayList<>();
        if (isRefresh)
        {
            currentPage = 1;
        }
        else
        {
            // Pull-up advances before the request. The same value is sent as both currentPage and
            // page.
            currentPage++;
        }
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null)
        {
            ToastUtils.showShort(SelectAccountActivity.this, "请重新登录");
            return;
        }
        String url = "http://203.0.113.10/kpbase/api/getMyCompanyList.json?";
        String isValid = "1";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        params.addQueryStringParameter("pageNumber", "10");
        params.addQueryStringParameter("currentPage", currentPage + "");
        params.addQueryStringParameter("page", currentPage + "");
        params.addQueryStringParameter("isValid", isValid);
        HttpUtils httpUtils = new HttpUtils(10000);
        // Timeout of 10000 ms. A cache expiry of 0 stops xUtils from serving a cached GET, so each
        // pull really reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<Object>()
        {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo)
            {
                // 日志中隐去会话ID
                Log.i("获取会员公司：", getRequestUrl().replaceAll("sessionID=[^&]*", "sessionID=***"));
                // The spinner is stopped before parsing, so it also stops when the JSON is
                // malformed or the server reports an error.
                refreshListView.onRefreshComplete();
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                    JSONObject headJson = jsonObject.getJSONObject("header");
                    // Code 0 carries rows, and 10018 is shown as no records. Any other code is
                    // shown as msg:code, and paging stays where it was.
                    if (headJson.getInt("code") == 0 || headJson.getInt("code") == 10018)
                    {
                        if (headJson.getInt("code") == 10018)
                        {
                            ToastUtils.showShort(SelectAccountActivity.this, "暂无记录");
                            // With no records on page 1, the adapter gets the empty fatherData,
                            // which clears the list. On a later page the step back means, for
                            // example, that a pull-up from page 3 to 4 returns to 3.
                            if (currentPage == 1)
                            {
                                fatherAdapter.setListObj(fatherData);
                                fatherAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                currentPage--;
                            }
                            return;
                        }
                        JSONObject bodydata = jsonObject.getJSONObject("body");
                        JSONObject dataObj = bodydata.getJSONObject("data");
                        JSONArray dataArr = dataObj.getJSONArray("rows");
                        for (int i = 0; i < dataArr.length(); i++)
                        {
                            JSONObject object = dataArr.getJSONObject(i);
                            CompanyAccountInfo info = new CompanyAccountInfo();
                            info.setMemberCompanyID(object.getString("memberCompanyID"));
                            info.setCompanyID(object.getString("companyID"));
                            info.setCompanyName(object.getString("companyName"));
                            fatherData.add(info);
                        }
                        // Page 1 replaces the adapter's list; later pages append to the list it
                        // already holds.
                        if (currentPage == 1)
                        {
                            fatherAdapter.setListObj(fatherData);
                        }
                        else
                        {
                            fatherAdapter.getListObj().addAll(fatherData);
                        }
                        fatherAdapter.notifyDataSetChanged();
                        // A later page with zero rows steps back the same way. For example, if
                        // page 5 is empty, currentPage returns to 4 and the next pull-up asks for
                        // 5 again.
                        if (dataArr.length() == 0 && currentPage > 1)
                        {
                            currentPage--;
                        }
                    }
                    else
                    {
                        // Toast text combines the server message and code, for example "msg:1001".
                        ToastUtils.showShort(SelectAccountActivity.this, headJson.getString("msg") + ":" + headJson.getString("code"));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    ToastUtils.showShort(SelectAccountActivity.this, "数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                refreshListView.onRefreshComplete();
                // This undoes the pull-up increment. Page 1 stays 1, so a failed pull-down does
                // not drop below the first page.
                if (currentPage > 1)
                {
                    currentPage--;
                }
                if (!NetWork.isConnected(SelectAccountActivity.this))
                {
                    ToastUtils.showShort(SelectAccountActivity.this, "当前无网络连接");
                }
                else
                {
                    ToastUtils.showShort(SelectAccountActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    /**
     * 获取公司下绑定的银行账户
     */
    public void getCompanyBank(final String companyName, final String companyID, final ChildrenAdapter childrenAdapter, final ListView listView, final ImageView imageView)
    {
        // childrenAdapter, listView and imageView belong to the row that was tapped. The response
        // is written only into that row's views.
        childrenData = new ArrayList<>();
        String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null)
        {
            ToastUtils.showShort(SelectAccountActivity.this, "请重新登录");
            return;
        }
        String url = "http://203.0.113.10/kpbase/api/getCompanyBank.json?";
        String isValid = "1";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        params.addQueryStringParameter("companyID", companyID);
        params.addQueryStringParameter("isValid", isValid);
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<Object>()
        {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo)
            {
                // 日志中隐去会话ID
                Log.i("获取一个公司的全部账户：", getRequestUrl().replaceAll("sessionID=[^&]*", "sessionID=***"));
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                    JSONObject headJson = jsonObject.getJSONObject("header");
                    // In this request code 10018 opens a dialog instead of a toast, and the row
                    // stays collapsed. Other non-zero codes show the server message.
                    if (headJson.getInt("code") == 10018)
                    {
                        showMyDialog();
                    }
                    else if (headJson.getInt("code") != 0)
                    {
                        ToastUtils.showShort(SelectAccountActivity.this, headJson.getString("msg"));
                    }
                    else
                    {
                        JSONObject bodydata = jsonObject.getJSONObject("body");
                        JSONObject dataObj = bodydata.getJSONObject("data");
                        JSONArray dataArr = dataObj.getJSONArray("companyBank");
                        for (int i = 0; i < dataArr.length(); i++)
                        {
                            JSONObject object = dataArr.getJSONObject(i);
                            CompanyAccountInfo info = new CompanyAccountInfo();
                            // Company ID and name come from the tapped row, not from the response.
                            // This lets ChildrenAdapter compare the name and updateCompanyBank
                            // send the company ID.
                            info.setCompanyID(companyID);
                            info.setCompanyName(companyName);
                            info.setBankID(object.getString("bankID"));
                            info.setCompanyBankID(object.getString("companyBankID"));
                            info.setBankNameSire(object.getString("bankNameSire"));
                            info.setBankNameSon(object.getString("bankNameSon"));
                            info.setBankAccount(object.getString("bankAccount"));
                            childrenData.add(info);
                        }
                        childrenAdapter.setListObj(childrenData);
                        childrenAdapter.notifyDataSetChanged();
                        // Height is measured again after the rows are set. setHeigh ran at click
                        // time on an empty adapter, so without this the nested list would keep
                        // that size.
                        SetChildrenListViewHeigh.setHeigh(listView);
                        // This only expands the row; collapsing is handled in FatherAdapter
                        // without a request.
                        if (listView.getVisibility() == View.GONE)
                        {
                            listView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.mipmap.financ_up);
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A parse error leaves the row as it was and shows nothing to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                if (!NetWork.isConnected(SelectAccountActivity.this))
                {
                    ToastUtils.showShort(SelectAccountActivity.this, "当前无网络连接");
                }
                else
                {
                    ToastUtils.showShort(SelectAccountActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    /**
     * 弹出对话框
     */
    public void showMyDialog()
    {
        // The dialog has one clickable item, R.id.close, and clicking it dismisses the dialog.
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_feed_back_2, new int[]{R.id.close});
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener()
        {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view)
            {
                centerDialog.dismiss();
            }
        });
        centerDialog.show();
    }

    /**
     * 修改已绑定对象
     *
     * @param applyID       申请id
     * @param companyID     公司id
     * @param bankID        银行ID
     * @param companyBankID 子账户id
     */
    public void updateCompanyBank(String applyID, String companyID, String bankID, String companyBankID)
    {
        final String sessionID = UserInfo.getInstance(this).getSessionID();
        if (sessionID == null)
        {
            ToastUtils.showShort(SelectAccountActivity.this, "请重新登录");
            return;
        }
        String url = "http://203.0.113.10/kpbase/api/updateCompanyBank.json?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);
        params.addQueryStringParameter("applyID", applyID);
        params.addQueryStringParameter("companyID", companyID);
        params.addQueryStringParameter("bankID", bankID);
        params.addQueryStringParameter("companyBankID", companyBankID);
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<Object>()
        {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo)
            {
                // 日志中隐去会话ID
                Log.i("更新一条融资的公司账户：", getRequestUrl().replaceAll("sessionID=[^&]*", "sessionID=***"));
                // This also ends any refresh still shown on the company list.
                refreshListView.onRefreshComplete();
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result + "");
                    JSONObject headJson = jsonObject.getJSONObject("header");
                    if (headJson.getInt("code") == 0)
                    {
                        JSONObject bodydata = jsonObject.getJSONObject("body");
                        JSONObject dataObj = bodydata.getJSONObject("data");
                        // Only isSuccess equal to 1 closes the screen and returns to the caller.
                        // Any other value leaves the screen open with no message.
                        if (dataObj.getInt("isSuccess") == 1)
                        {
                            finish();
                        }
                    }
                    else
                    {
                        // Server errors are shown as msg:code, and the current binding is
                        // unchanged.
                        ToastUtils.showShort(SelectAccountActivity.this, headJson.getString("msg") + ":" + headJson.getString("code"));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    ToastUtils.showShort(SelectAccountActivity.this, "数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                if (!NetWork.isConnected(SelectAccountActivity.this))
                {
                    ToastUtils.showShort(SelectAccountActivity.this, "当前无网络连接");
                }
                else
                {
                    ToastUtils.showShort(SelectAccountActivity.this, "服务器忙，稍后再试");
                }
            }
        });
    }

    /**
     * Binds one company row: its name, a nested account list that starts collapsed, and a header
     * that toggles that list, loading accounts from the server on each expand.
     */
    class FatherAdapter extends MyBaseAdapter<CompanyAccountInfo>
    {
        private Context context;

        public FatherAdapter(Context context, int type)
        {
            super(context, type);
            this.context = context;
        }

        @Override
        public int setLatoutId()
        {
            return R.layout.item_compan;
        }

        @Override
        public void initViews(AdapterHolder holder, final CompanyAccountInfo item, int position, int type)
        {
            // A null item returns early, so the row's views keep whatever they last showed.
            if (item == null)
            {
                return;
            }
            holder.setText(R.id.companyName, item.getCompanyName());
            RelativeLayout btn_open = (RelativeLayout) holder.getView(R.id.btn_open);
            final ListView listView = (ListView) holder.getView(R.id.feed_backlist);
            final ImageView imageView = (ImageView) holder.getView(R.id.btn_open_img);
            // Every bind resets the row to collapsed because row views are recycled, so an
            // expanded company collapses after scrolling out and back.
            listView.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.financ_down);
            btn_open.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each tap installs a new empty adapter, so every expand fetches the accounts
                    // again rather than reusing earlier ones.
                    final ChildrenAdapter childrenAdapter = new ChildrenAdapter(context);
                    listView.setAdapter(childrenAdapter);
                    //ListView嵌套问题；
                    SetChildrenListViewHeigh.setHeigh(listView);
                    /**
                     * 判断显示与隐藏
                     */
                    int visibility = listView.getVisibility();
                    // A visible list collapses with no request. Otherwise the request runs, and
                    // the row expands only when it succeeds with code 0.
                    if (visibility == View.VISIBLE)
                    {
                        listView.setVisibility(View.GONE);
                        imageView.setImageResource(R.mipmap.financ_down);
                    }
                    else
                    {
                        /**
                         * 获取公司下绑定的银行账户
                         */
                        getCompanyBank(item.getCompanyName(), item.getCompanyID(), childrenAdapter, listView, imageView);
                    }

                }
            });
        }
    }

    /**
     * Binds one account row inside a company, marking whether it is the account now bound and
     * sending an update when tapped.
     */
    class ChildrenAdapter extends MyBaseAdapter<CompanyAccountInfo>
    {
        private Context context;

        public ChildrenAdapter(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        public int setLatoutId()
        {
            return R.layout.item_company_account;
        }

        @Override
        public void initViews(AdapterHolder holder, final CompanyAccountInfo item, int position, int type)
        {
            if (item != null)
            {
                // The red marker (yuan_hong) needs all three to match: company name, sub-bank name
                // and account number. For example, the same company and sub-bank with a different
                // account number still shows the grey marker (yuan_hui).
                if (!companyName.equals(item.getCompanyName()) || !bankNameSon.equals(item.getBankNameSon()) || !bankAccount.equals(item.getBankAccount()))
                {
                    holder.setImageResource(R.id.imageView19, R.mipmap.yuan_hui);
                }
                else
                {
                    holder.setImageResource(R.id.imageView19, R.mipmap.yuan_hong);
                }
                // The listener is set on every bind, so a recycled row always updates the account
                // it currently shows.
                holder.getRelativeLayout(R.id.layout_item).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Any row can be tapped, including the current one. The request pairs the
                        // screen's applyID with this row's company, bank and company-bank IDs.
                        updateCompanyBank(applyID, item.getCompanyID(), item.getBankID(), item.getCompanyBankID());
                    }
                });
                holder.setText(R.id.bankName, item.getBankNameSon());
                holder.setText(R.id.bankAccount, item.getBankAccount());
            }


        }
    }
}
