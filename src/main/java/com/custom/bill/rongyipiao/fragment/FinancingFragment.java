/*
 * Runs the 银票宝 screen: a title with a drop-down picker of product types, and a four-tab pager of
 * lists for the chosen type. initViews requests the types. getProductBase keeps every type except
 * 活期宝, makes the first one current and builds the pager through setGoods. Tapping the title opens
 * a popup of the other types; picking one swaps it with the current type, stores its ID in the
 * ProductBaseInfo singleton and rebuilds the pager. getHuoqibaoInfoList and setDataForHuoqibao
 * fill a separate 活期宝 panel from the last row of a product list and set up its buy and detail
 * taps.
 */
package com.custom.bill.rongyipiao.fragment;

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
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.HuoQiBaoBuyActivity;
import com.custom.bill.rongyipiao.activity.HuoQiBaoQianggouActivity;
import com.custom.bill.rongyipiao.adapter.YinPiaoBaoAdapter;
import com.custom.bill.rongyipiao.bean.info.ProductBaseInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.GoodsTypeResponse;
import com.custom.bill.rongyipiao.bean.response.HeaderResponse;
import com.custom.bill.rongyipiao.bean.response.ResponseObject;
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
 * 银票宝
 *
 */
public class FinancingFragment extends BaseFragment {
    @ViewInject(R.id.mTitle)
    private RelativeLayout mTitle;
    @ViewInject(R.id.littleImage)
    private ImageView littleImage;
    @ViewInject(R.id.total_amount)
    private TextView total_amount;
    @ViewInject(R.id.earnings)
    private TextView earnings;
    @ViewInject(R.id.tv_progress)
    private TextView tv_progress;
    @ViewInject(R.id.qihao)
    private TextView qihao;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.pager_title)
    private PagerSlidingTabStrip pager_title;
    @ViewInject(R.id.fund_order_text)
    private TextView fund_order_text;
    @ViewInject(R.id.fund_image_kai)
    private ImageView fund_image_kai;
    View contentView;
    private PopupWindow popupWindow;
    private FragmentManager fragmentManager;
    /**
     * Tab titles in pager order. setGoods adds the four page fragments in this same order.
     */
    private String[] str_title = {"预售中", "抢购中", "已起息", "已还款"};
    @ViewInject(R.id.layout_huoqibao)
    LinearLayout layout_huoqibao;
    @ViewInject(R.id.layout_yinpiao)
    LinearLayout layout_yinpiao;
    /**
     * The pager's four pages, created anew on every setGoods call.
     */
    List<Fragment> fragmentList;
    MyAdapter adapter;
    @ViewInject(R.id.buyNow_btn)
    private TextView buyNow_btn;
    /**
     * Types offered in the popup: all loaded types except 活期宝 and except the current one, which is
     * kept in infos.
     */
    private List<GoodsTypeResponse> list;
    /**
     * Whether the popup is open. onClick flips it, and the popup's dismiss listener sets it back
     * to false.
     */
    private boolean isOpen = false;
    /**
     * The type currently shown in the title. It is kept out of list so the popup offers only the
     * other types.
     */
    GoodsTypeResponse infos;
    String data_push;

    public static FinancingFragment newInstance() {
        return new FinancingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_financing;
    }

    @Override
    protected void initViews() {
        data_push = SPUtils.get(getActivity(), "push", "").toString();
        // setGoods, which runs from this request's callback, uses fragmentManager, and
        // fragmentManager is assigned on the next line.
        getProductBase();
        fragmentManager = getChildFragmentManager();

    }

    @OnClick({R.id.fund_title_ic})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fund_title_ic:
                System.out.println(isOpen);
                // When the popup is open, only the flag and arrow icon are reset here. When it is
                // closed, pullFiles builds a new popup and shows it.
                if (isOpen) {
                    fund_image_kai.setImageResource(R.mipmap.financ_up);
                    isOpen = false;
                } else {
                    pullFiles();
                    fund_image_kai.setImageResource(R.mipmap.financ_down);
                    isOpen = true;
                }
                break;
        }
    }

    /**
     * Fetches the product types for the session and fills list and infos. It also sets the title
     * text and the stored product ID, and builds the pager. A non-zero header code only shows the
     * header's message.
     */
    public void getProductBase() {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sessionID", sessionID);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);

        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getproductbase.json?", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.i("id____", "" + responseInfo.result);
                Gson gson = new Gson();
                ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                }.getType());
                if (head.getHeader().getCode() != 0) {
                    ToastUtils.showShort(getActivity(), head.getHeader().getMsg() + "");
                } else {
                    list = new ArrayList<>();
                    try {
                        JSONObject js = new JSONObject(responseInfo.result.toString());
                        JSONObject jsonobject = js.optJSONObject("body");
                        JSONArray array = jsonobject.optJSONObject("data").optJSONArray("rows");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            GoodsTypeResponse info = new GoodsTypeResponse(json);
                            // 活期宝 is left out of the picker.
                            if (!info.getName().equals("活期宝")) {
                                list.add(info);
                            }
                        }

                        // With at least one type, the first becomes current. Example: rows A, 活期宝,
                        // B, C give list [A, B, C]; A goes into the title and infos, leaving [B,
                        // C] for the popup. With no types, the title and pager are left unchanged.
                        if (!list.isEmpty()) {
                            fund_order_text.setText(list.get(0).getName());
                            // The ID goes into the ProductBaseInfo singleton before setGoods
                            // creates the pages.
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
            public void onFailure(HttpException e, String arg1) {
                // The toast tells "no network connection" apart from "server did not respond".
                if (!NetWork.isConnected(getActivity())) {
                    ToastUtils.showShort(getActivity(), "当前无网络连接");
                } else {
                    ToastUtils.showShort(getActivity(), "服务器无响应");
                }
            }
        });
    }

    /**
     * Builds and shows a new popup on each open. Its adapter wraps the list object itself, so the
     * popup always shows the current remaining types.
     */
    public void pullFiles() {
        contentView = View.inflate(getActivity(), R.layout.popup_layout, null);
        // The popup is half the display width and as tall as its contents.
        popupWindow = new PopupWindow(contentView, getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView sign_pop_list = (ListView) contentView.findViewById(R.id.sign_pop_list);
        adapter = new MyAdapter(getActivity(), list);
        sign_pop_list.setAdapter(adapter);
        sign_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Swaps the tapped type with the current one. Example: infos A, list [B, C], tap
                // position 0. A is appended to give [B, C, A], then remove(0) returns B. Now infos
                // is B and list is [C, A]. Appending first keeps the tapped index valid.
                GoodsTypeResponse goodsTypeResponse = list.get(position);
                String proId = goodsTypeResponse.getId();
                Log.i("proId____", proId);
                ProductBaseInfo.getInstance().setProductBaseID(proId);
                setGoods();
                fund_order_text.setText(goodsTypeResponse.getName());
                list.add(infos);
                infos = list.remove(position);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        // Closing the popup any way resets the flag and arrow, so the next title tap opens it
        // again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpen = false;
                fund_image_kai.setImageResource(R.mipmap.financ_up);
            }
        });
        // Shifted right by a quarter of the display width. With its half-width size, this centres
        // it when mTitle starts at the left edge.
        popupWindow.showAsDropDown(mTitle, getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4, 0);

    }

    /**
     * Shows the 银票宝 panel, hides the 活期宝 panel and replaces the pager with four new pages that
     * match str_title. The strip is then bound to the pager.
     */
    private void setGoods() {
        if (fragmentList != null) {
            fragmentList.clear();
        }
        layout_huoqibao.setVisibility(View.GONE);
        layout_yinpiao.setVisibility(View.VISIBLE);
        fragmentList = new ArrayList<>();
        YPB_SaleForwardFragment saleForwardFragment = new YPB_SaleForwardFragment();
        YPB_SaleingFragment saleingFragment = new YPB_SaleingFragment();
        YPB_YiQiXi_Fragment yiQiXi_fragment = new YPB_YiQiXi_Fragment();
        YPB_End_Fragment end_fragment = new YPB_End_Fragment();
        fragmentList.add(saleForwardFragment);
        fragmentList.add(saleingFragment);
        fragmentList.add(yiQiXi_fragment);
        fragmentList.add(end_fragment);
        viewPager.setAdapter(new YinPiaoBaoAdapter(getActivity(), fragmentManager, str_title, fragmentList));
        // Index 1 is the second tab, 抢购中, so the screen opens on the items currently for sale.
        pager_title.setSelectedPosition(1);
        viewPager.setCurrentItem(1);
        pager_title.setViewPager(viewPager);
    }

    /**
     * Requests the product list for the given product-base ID with applyStatus 0 and shows the
     * last row in the 活期宝 panel. A non-zero header code shows the header's message instead.
     */
    public void getHuoqibaoInfoList(String productBaseID) {
        String sessionID = UserInfo.getInstance(getActivity()).getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("productBaseID", productBaseID);
            params.addQueryStringParameter("applyStatus", "0");
            params.addQueryStringParameter("filters", null);
            params.addQueryStringParameter("sortFields", null);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getProductList.json?", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("活期宝：", "" + responseInfo.result);
                            Gson gson = new Gson();
                            ResponseObject<HeaderResponse> head = gson.fromJson(String.valueOf(responseInfo.result), new TypeToken<ResponseObject<HeaderResponse>>() {
                            }.getType());
                            if (head.getHeader().getCode() != 0) {
                                ToastUtils.showShort(getActivity(), head.getHeader().getMsg() + "");
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject("" + responseInfo.result);
                                    JSONObject jsonObj = jsonObject.optJSONObject("body");
                                    jsonObj = jsonObj.optJSONObject("data");
                                    // the last row is the one shown
                                    JSONArray jsonArray = jsonObj.getJSONArray("rows");
                                    // An empty rows array gives index -1, and getJSONObject throws
                                    // JSONException, which ends in the parse-error toast.
                                    JSONObject obj = jsonArray.getJSONObject(jsonArray.length() - 1);
                                    setDataForHuoqibao(obj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort(getActivity(), "数据解析异常");

                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String arg1) {
                            ToastUtils.showShort(getActivity(), "位请求到数据");
                        }
                    }

            );

        }
    }

    /**
     * Fills the 活期宝 panel. The period text and the 60% progress are fixed values; amount, rate and
     * id come from the row.
     */
    private void setDataForHuoqibao(JSONObject object) {
        try {
            qihao.setText("2016");
            progressBar.setProgress(60);
            tv_progress.setText(60 + "%");
            // getInt cuts fractions off numeric values, so an amount of 1000.75 shows 1000. A
            // missing key throws and skips every later step, including the click listeners.
            total_amount.setText(object.getInt("amount") + "");
            earnings.setText(object.getInt("macRate") + "");
            final String id = object.getString("id");
            Log.i("idss____", id);
            // The row's id is captured for both taps. The buy button opens HuoQiBaoBuyActivity,
            // and a tap on the panel opens HuoQiBaoQianggouActivity, each with the id under "id".
            buyNow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    Log.i("id————————", id);
                    goActivyty(HuoQiBaoBuyActivity.class, bundle);
                    Log.i("获取购买", "ssss");
                }
            });
            layout_huoqibao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    Log.i("id1————————", id);
                    goActivyty(HuoQiBaoQianggouActivity.class, bundle);
                    Log.i("获取详情", "ssss");
                }
            });
        } catch (JSONException e) {
            ToastUtils.showShort(getActivity(), "解析异常");
            e.printStackTrace();
        }
    }

    /**
     * View holder that caches the name TextView of a popup row, so recycled rows skip
     * findViewById.
     */
    private class EntityHolder {
        public TextView name;
    }

    class MyAdapter extends SimpleBaseAdapter<GoodsTypeResponse> {

        public MyAdapter(Context context, List<GoodsTypeResponse> datas) {
            super(context, datas);
        }

        /**
         * Inflates item_goodstype only when there is no recycled view; otherwise it reuses the
         * holder stored in the view's tag. It then shows the type's name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder entityHolder = null;
            if (convertView == null) {
                entityHolder = new EntityHolder();
                convertView = layoutInflater.inflate(R.layout.item_goodstype, null);
                entityHolder.name = (TextView) convertView.findViewById(R.id.item_typegoods);
                convertView.setTag(entityHolder);
            } else {
                entityHolder = (EntityHolder) convertView.getTag();
            }

            GoodsTypeResponse info = datas.get(position);
            entityHolder.name.setText(info.getName());

            return convertView;
        }
    }


}
