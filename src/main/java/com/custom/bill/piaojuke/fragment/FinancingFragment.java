/*
 * Drives the financing screen, which offers a choice of product types and a four-tab pager for the
 * chosen one. initViews fetches the product types. On success, every type except the one named 活期宝
 * becomes a choice; the first becomes the current selection and is taken out of list, so list
 * holds only the alternatives. setGoods rebuilds the pager, which opens on the second tab. Tapping
 * the title icon opens a drop-down of the alternatives, and picking one swaps it with the current
 * selection. getHuoqibaoInfoList and setDataForHuoqibao fill a separate panel whose buttons pass a
 * product id on to other activities.
 */
package com.custom.bill.piaojuke.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.bill.jinshusdk.adapter.SimpleBaseAdapter;
import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.jinshusdk.widget.PagerSlidingTabStrip;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.HuoQiBaoBuyActivity;
import com.custom.bill.piaojuke.activity.HuoQiBaoQianggouActivity;
import com.custom.bill.piaojuke.adapter.YinPiaoBaoAdapter;
import com.custom.bill.piaojuke.bean.info.ProductBaseInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.GoodsTypeResponse;
import com.custom.bill.piaojuke.bean.response.HeaderResponse;
import com.custom.bill.piaojuke.bean.response.ResponseObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财页面
 */
public class FinancingFragment extends BaseFragment {

    public static FinancingFragment newInstance() {
        return new FinancingFragment();
    }

    @ViewInject(R.id.pager_title)
    private PagerSlidingTabStrip pager_title;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.fund_image_kai)
    private ImageView fund_image_kai;//查看类型详情
    @ViewInject(R.id.fund_order_text)
    private TextView fund_order_text;//查看类型详情
    @ViewInject(R.id.mTitle)
    private RelativeLayout mTitle;


    @ViewInject(R.id.buyNow_btn)
    private TextView buyNow_btn;


    private FragmentManager fragmentManager;
    /**
     * Tab titles, in the same order as the fragments added in setGoods; index 1 is the default
     * tab.
     */
    private String[] str_title = {"预售中", "抢购中", "已起息", "已还款"};


    @ViewInject(R.id.layout_yinpiao)
    LinearLayout layout_yinpiao;
    @ViewInject(R.id.layout_huoqibao)
    LinearLayout layout_huoqibao;

    List<Fragment> fragmentList;

    private PopupWindow popupWindow;
    MyAdapter adapter;
    /**
     * The alternative product types shown in the popup. The current selection is kept in infos
     * rather than here.
     */
    private List<GoodsTypeResponse> list;
    String data_push;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_financing;
    }

    @Override
    protected void initViews() {
        // The stored "push" value is read with an empty-string default, so a missing entry gives
        // "".
        data_push = SPUtils.get(getActivity(),"push","").toString();
        getProductBase();

        // The child fragment manager is used so the pager's fragments are nested inside this
        // fragment.
        fragmentManager = getChildFragmentManager();

    }

    @OnClick({R.id.fund_title_ic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fund_title_ic: {
                System.out.println(isOpen);
                // When isOpen is true, this branch only resets the icon and the flag. The popup's
                // own dismiss listener makes the same reset whenever the popup closes.
                if (isOpen) {
                    fund_image_kai.setImageResource(R.mipmap.financ_up);
                    isOpen = false;
                } else {
                    // Each opening builds a fresh popup and adapter from the current list.
                    pullFiles();
                    fund_image_kai.setImageResource(R.mipmap.financ_down);
                    isOpen = true;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 获取所有产品基础信息
     */
    public void getProductBase() {
        String sessionId = UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getproductbase.json?", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                Log.i("id____", responseInfo.result + "");
                Gson gson = new Gson();
                ResponseObject<HeaderResponse> ro = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                }.getType());
                // A non-zero header code marks a server-side error, and its message is shown
                // instead of loading types.
                if(ro.getHeader().getCode() !=0){
                    ToastUtils.showShort(getActivity(),""+ro.getHeader().getMsg());
                }else{
                    // A new list replaces the old one, so a repeated load does not duplicate
                    // entries.
                    list = new ArrayList<>();
                    try {
                        JSONArray rows = new JSONObject( responseInfo.result.toString())
                                .optJSONObject("body").optJSONObject("data").optJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject jsonObject = rows.optJSONObject(i);
                            GoodsTypeResponse info = new GoodsTypeResponse(jsonObject);
                            if(!info.getName().equals("活期宝")){
                                list.add(info);
                            }
                        }

                        // Example: rows A, B and C, none excluded. The title shows A, the stored
                        // ID is A's, infos becomes A and list becomes [B, C].
                        if (!list.isEmpty()) {
                            fund_order_text.setText(list.get(0).getName());
                            // The selected ID is stored in the shared ProductBaseInfo singleton
                            // before the pager is rebuilt.
                            ProductBaseInfo.getInstance().setProductBaseID(list.get(0).getId());
                            setGoods();
                            infos = list.get(0);
                            list.remove(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(getActivity(), "json异常");
                    }

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Connectivity is checked to tell the user whether the device is offline or the
                // server did not answer.
                if (!NetWork.isConnected(getActivity())) {
                    ToastUtils.showShort(getActivity(), "当前无网络连接");
                } else {
                    ToastUtils.showShort(getActivity(), "服务器无响应");
                }
            }
        });
    }

    View contentView;

    /**
     * The popup is half the screen width. It is shifted right by a quarter of the width under
     * mTitle, so on a 1080-pixel screen it is 540 wide and offset by 270.
     */
    public void pullFiles() {

        contentView = View.inflate(getActivity(), R.layout.popup_layout, null);
        popupWindow = new PopupWindow(contentView, getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2,
                WindowManager.LayoutParams.WRAP_CONTENT);
        ListView sign_pop_list = (ListView) contentView.findViewById(R.id.sign_pop_list);
        // The adapter is given the list object itself, so the swap below changes what the next
        // popup shows.
        adapter = new MyAdapter(getActivity(), list);
        sign_pop_list.setAdapter(adapter);
        sign_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before the swap, because the swap reorders list.
                GoodsTypeResponse goodsTypeResponse = list.get(position);
                String proId = goodsTypeResponse.getId();
                Log.i("proId____",proId);
                ProductBaseInfo.getInstance().setProductBaseID(proId);
                setGoods();

                fund_order_text.setText(goodsTypeResponse.getName());
                // The old selection is appended before the pick is removed. Appending does not
                // shift earlier indices, so position still points at the picked item. Example:
                // with list [B, C] and infos A, tapping position 1 gives [B, C, A], then removes
                // C, leaving infos C and list [B, A].
                list.add(infos);
                infos = list.remove(position);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
        // Focusable lets the popup take key events such as back. The background drawable gives the
        // popup a gray backing.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        // The flag and the icon are reset on every dismissal, whether it comes from a pick or from
        // elsewhere.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpen = false;
                fund_image_kai.setImageResource(R.mipmap.financ_up);
            }
        });
        popupWindow.showAsDropDown(mTitle, getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4,0);

    }

    /**
     * Whether the product-type popup is treated as open; it decides what a title tap does.
     */
    private boolean isOpen = false;

    /**
     * The currently selected product type, kept out of list while it is selected.
     */
    GoodsTypeResponse infos;

    /**
     * Rebuilds the pager from scratch each time the selection changes: it clears the old fragment
     * list, hides the 活期宝 panel, shows the pager panel, and installs four new fragments under a
     * new adapter.
     */
    private void setGoods() {
        if (fragmentList != null) {
            fragmentList.clear();
        }
        layout_huoqibao.setVisibility(View.GONE);//活期宝布局
        layout_yinpiao.setVisibility(View.VISIBLE);//银票宝布局
        fragmentList = new ArrayList<>();//初始化
        //添加四个fragment到数组中
        YPB_SaleForwardFragment ypb_saleForwardFragment = new YPB_SaleForwardFragment();
        YPB_SaleingFragment ypb_yuShouIngFragment = new YPB_SaleingFragment();
        YPB_YiQiXi_Fragment ypb_yiQiXi_fragment = new YPB_YiQiXi_Fragment();
        YPB_End_Fragment ypb_end_fragment = new YPB_End_Fragment();

        fragmentList.add(ypb_saleForwardFragment);
        fragmentList.add(ypb_yuShouIngFragment);
        fragmentList.add(ypb_yiQiXi_fragment);
        fragmentList.add(ypb_end_fragment);

        viewPager.setAdapter(new YinPiaoBaoAdapter(getActivity(), fragmentManager, str_title, fragmentList));//设置adapter

        // The tab strip and the pager are both moved to index 1 before the strip is bound to the
        // pager, so the screen opens on the second tab.
        pager_title.setSelectedPosition(1);//将抢购中，设置为默认界面
        viewPager.setCurrentItem(1);
        pager_title.setViewPager(viewPager);//和标题关联
    }

    /**
     * 活期宝
     * 获取活期宝详情
     */
    public void getHuoqibaoInfoList(String productBaseID) {

        String sessionId = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionId == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionId);
            params.addQueryStringParameter("productBaseID", productBaseID);
            params.addQueryStringParameter("applyStatus", "0");
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/kpbase/api/getProductList.json?", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("活期宝：", responseInfo.result + "");
                    Gson gson = new Gson();
                    ResponseObject<HeaderResponse> ro = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                    }.getType());

                    if(ro.getHeader().getCode() != 0){
                        ToastUtils.showShort(getActivity(),""+ro.getHeader().getMsg());
                    }else{
                        try {
                            JSONArray rows = new JSONObject( responseInfo.result + "")
                                    .optJSONObject("body").optJSONObject("data").getJSONArray("rows");
                            // An empty rows array makes this index -1, which throws JSONException
                            // and ends in the parse-error toast.
                            JSONObject jsonObject = rows.getJSONObject(rows.length()-1);
                            setDataForHuoqibao(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(getActivity(),"数据解析异常");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.showShort(getActivity(), "位请求到数据");
                }
            });

        }
    }


    @ViewInject(R.id.littleImage)
    private ImageView littleImage;
    @ViewInject(R.id.qihao)
    private TextView qihao;//期限
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.earnings)
    private TextView earnings;//总收益
    @ViewInject(R.id.total_amount)
    private TextView total_amount;//总金额
    @ViewInject(R.id.tv_progress)
    private TextView tv_progress;//进度

    /**
     * 活期宝
     */
    private void setDataForHuoqibao(JSONObject jsonObject) {
        try {
            qihao.setText("2016");
            progressBar.setProgress(60);
            tv_progress.setText("60%");
            total_amount.setText(jsonObject.getInt("amount")+"");
            earnings.setText(jsonObject.getInt("macRate")+"");
            // The id is captured as final so both click listeners below can pass it on.
            final String id = jsonObject.getString("id");
            Log.i("idss____",id);

            // The buy button opens HuoQiBaoBuyActivity, and tapping the panel opens
            // HuoQiBaoQianggouActivity, each with the id in a bundle under "id".
            buyNow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",id);
                    Log.i("id————————",id);
                    goActivyty(HuoQiBaoBuyActivity.class,bundle);
                    Log.i("获取购买","ssss");
                }
            });
            layout_huoqibao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",id);
                    Log.i("id1————————",id);
                    goActivyty(HuoQiBaoQianggouActivity.class,bundle);
                    Log.i("获取详情","ssss");
                }
            });
        } catch (JSONException e) {
            ToastUtils.showShort(getActivity(),"解析异常");
            e.printStackTrace();
        }
    }

    /**
     * A view holder that caches the name TextView of a popup row.
     */
    private class EntityHolder {
        public TextView name;
    }

    /**
     * Renders each product type in the popup by its name.
     */
    class MyAdapter extends SimpleBaseAdapter<GoodsTypeResponse> {

        public MyAdapter(Context context, List<GoodsTypeResponse> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            EntityHolder holder;
            // A new row is inflated and tagged with its holder; a recycled row reuses the holder
            // from its tag, which avoids repeated findViewById lookups.
            if (view == null) {
                holder = new EntityHolder();
                view = layoutInflater.inflate(R.layout.item_goodstype, null);
                holder.name = (TextView) view.findViewById(R.id.item_typegoods);
                view.setTag(holder);
            } else {
                holder = (EntityHolder) view.getTag();
            }

            GoodsTypeResponse info = datas.get(position);
            holder.name.setText(info.getName());
            return view;
        }
    }
}
