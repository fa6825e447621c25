/*
 * Builds the home screen: a one-row grid of eight shortcut tiles that open other screens, a banner
 * carousel fed by a focus-list request, two trade totals and a counter filled by further GET
 * requests, and a list of round progress bars. initViews sets up the global image loader and shows
 * a loading dialog first, then fills the grid, then fires the three requests and sets up the list.
 * Each request reads the session id from UserInfo and skips the network when it is null, showing a
 * "log in again" toast instead. Each response carries a header with code and msg; only code 0
 * leads to reading the body, and any other code shows msg as a toast. The loading dialog is closed
 * only along the focus-list request's paths. Banner page turning is started in onResume and
 * stopped in onPause.
 */
package com.custom.bill.piaojuke.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.SetChildrenListViewHeigh;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.activity.HuoDongCenterActivity;
import com.custom.bill.piaojuke.activity.MeiRiBaoJiaActivity;
import com.custom.bill.piaojuke.activity.MyTuijianActivity;
import com.custom.bill.piaojuke.activity.NewsActivity;
import com.custom.bill.piaojuke.activity.TieXianActivity;
import com.custom.bill.piaojuke.activity.TuijianToFriendActivity;
import com.custom.bill.piaojuke.activity.YaoyiyaoActivity;
import com.custom.bill.piaojuke.adapter.HomePictureAdapter;
import com.custom.bill.piaojuke.adapter.MyBaseAdapter;
import com.custom.bill.piaojuke.bean.info.PicturesInfo;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.custom.bill.piaojuke.bean.response.GoodsInfo;
import com.custom.bill.piaojuke.bean.response.NewsResponse;
import com.custom.bill.piaojuke.utils.AdapterHolder;
import com.custom.bill.piaojuke.widget.NetworkImageHolderView;
import com.custom.bill.piaojuke.widget.RoundProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment主界面
 */
public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.convenientBanner)
    private ConvenientBanner convenientBanner;//顶部广告栏控件
    @ViewInject(R.id.gridview)
    private GridView gridView;
    @ViewInject(R.id.roundBarListView)
    private ListView roundBarList;
    @ViewInject(R.id.toAllPaymentTotal)
    private TextView textView_toAllPaymentTotal; //累计交易
    @ViewInject(R.id.toDayPaymentTotal)
    private TextView textView_toDayPaymentTotal; //今日交易
    @ViewInject(R.id.scrollView_home)
    private ScrollView scrollView_home;
    @ViewInject(R.id.nextValue)
    private TextView nextValue_text;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private List<View> list;
    private ArrayList<View> listview;
    private List<PicturesInfo> pic_list;
    /**
     * Picture paths of the banner entries, added in the same order as list_news.
     */
    private ArrayList<String> networkImages = new ArrayList<>();
    /**
     * Banner entries parsed from the focus list; this is the list handed to the banner in init().
     */
    private ArrayList<NewsResponse> list_news = new ArrayList<>();//放资讯实体类的集合
    public int position = 50000;
    private List<String> dataLists = new ArrayList<>();
    private int progress;
    MyMainAdapter myMainAdapter;
    TextView allMembers_huoqibao;
    TextView rate_huoqibao;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
    /**
     * Opened in initViews and closed by every branch of loadGetFoucsList, including a null session
     * and a failed request.
     */
    private ProgressDialog progressDialog ;

    /**
     * Tile order here fixes the meaning of each grid position: the click handler in initViews maps
     * indices 0 to 7 to screens, so reordering or inserting tiles means updating both places.
     */
    private void addPictureInfo() {
        pic_list = new ArrayList<PicturesInfo>();
        PicturesInfo picturesInfo1 = new PicturesInfo();
        picturesInfo1.setImageId(R.mipmap.zhinengjixi);
        picturesInfo1.setTitle("智能计息");
        pic_list.add(picturesInfo1);
        PicturesInfo picturesInfo2 = new PicturesInfo();
        picturesInfo2.setImageId(R.mipmap.meiibaojia);
        picturesInfo2.setTitle("每日报价");
        pic_list.add(picturesInfo2);
        PicturesInfo picturesInfo3 = new PicturesInfo();
        picturesInfo3.setImageId(R.mipmap.tiexianjisuanqi);
        picturesInfo3.setTitle("贴现计算器");
        pic_list.add(picturesInfo3);
        PicturesInfo picturesInfo4 = new PicturesInfo();
        picturesInfo4.setImageId(R.mipmap.main_yaoyiyao);
        picturesInfo4.setTitle("摇一摇");
        pic_list.add(picturesInfo4);

        PicturesInfo picturesInfo5 = new PicturesInfo();
        picturesInfo5.setImageId(R.mipmap.xinwen);
        picturesInfo5.setTitle("新闻公告");
        pic_list.add(picturesInfo5);
        PicturesInfo picturesInfo6 = new PicturesInfo();
        picturesInfo6.setImageId(R.mipmap.huodong);
        picturesInfo6.setTitle("活动中心");
        pic_list.add(picturesInfo6);
        PicturesInfo picturesInfo7 = new PicturesInfo();
        picturesInfo7.setImageId(R.mipmap.tianjiahaoyou);
        picturesInfo7.setTitle("推荐好友");
        pic_list.add(picturesInfo7);
        PicturesInfo picturesInfo8 = new PicturesInfo();
        picturesInfo8.setImageId(R.mipmap.tuijianma);
        picturesInfo8.setTitle("推荐码");
        pic_list.add(picturesInfo8);


    }

    private void setProgress(final RoundProgressBar roundProgressBar) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                roundProgressBar.setProgress(100);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void initViews() {
        // Runs before anything requests images, so the banner's image loads use the configuration
        // below.
        initImageLoader();
        // Indeterminate and cancelable (the last two arguments), so the user can dismiss it with
        // back before the requests finish.
        progressDialog  = ProgressDialog.show(getActivity(), "", "正在加载...",  true, true);
        Log.i("homeFragment___","go_______");
        addPictureInfo();
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HomePictureAdapter homePictureAdapter = new HomePictureAdapter(getActivity(), pic_list);
        gridView.setAdapter(homePictureAdapter);
        // Used as the column count so all tiles fit in a single row; with eight tiles there are
        // eight columns.
        int size = pic_list.size();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Four tiles per screen width after 50 px of margin, using integer division; on a 1080 px
        // wide screen this is (1080 - 50) / 4 = 257 px.
        int itemWidth = (dm.widthPixels - 50) * 1 / 4;

        // The grid is made twice the screen width so the single row can hold all tiles: eight
        // columns of 257 px plus seven 10 px gaps need 2126 px, which fits inside 2160 px on a
        // 1080 px screen.
        int gridviewWidth = dm.widthPixels * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(10);
        // NO_STRETCH keeps columns at exactly itemWidth, so the width arithmetic above holds.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);
        // Each index matches the tile added at the same index in addPictureInfo; any other
        // position does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    goActivyty(ChipiaoNewFragment.class,null);
                }
                if (position ==1) {
                    goActivyty(MeiRiBaoJiaActivity.class,null);
                }
                if(position ==2) {
                    goActivyty(TieXianActivity.class,null);
                }
                if(position ==3) {
                    goActivyty(YaoyiyaoActivity.class,null);
                }
                if(position ==4) {
                    goActivyty(NewsActivity.class,null);
                }
                if(position ==5) {
                    goActivyty(HuoDongCenterActivity.class,null);
                }
                if(position ==6) {
                    goActivyty(TuijianToFriendActivity.class,null);
                }
                if(position ==7) {
                    goActivyty(MyTuijianActivity.class,null);
                }
            }
        });

        // The three requests run asynchronously and independently; only this first one touches the
        // loading dialog, so the dialog can close before the totals or counter arrive.
        loadGetFoucsList();
        getBillStatistics();
        initListView();
        loadgetSequenceValue();

    }

    /**
     * Hands list_news to the banner, which builds one NetworkImageHolderView page per entry and
     * shows a two-image dot indicator centred under it. It is only called after the focus list has
     * been parsed, so the banner has no pages until that request succeeds.
     */
    private void init() {
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, list_news)
                .setPageIndicator(new int[]{R.mipmap.home_switchdot2, R.mipmap.home_switchdot1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);    //设置特效：DefaultTransformer
    }


    /**
     * Configures the process-wide ImageLoader singleton: images are cached in memory and on disk,
     * an empty URI shows the launcher icon, disk files are named by MD5 hash, decoding runs below
     * normal thread priority, and queued tasks run newest first (LIFO), which favours the images
     * the user scrolled to last.
     */
    private void initImageLoader() {
        /**
         * 显示image
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    /**
     * *************************顶部焦点********************************
     */

    /**
     * 首页焦点列表
     */
    public void loadGetFoucsList() {
        UserInfo userInfo = UserInfo.getInstance(getActivity());
        String sessionID = userInfo.getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
            progressDialog.dismiss();
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            // A fixed focus id sent as given; it selects which focus list the server returns.
            params.addQueryStringParameter("focusID", "563e54c8fe25421a9c1baa4fff5b42fa");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(5 * 1000); // 设置缓存过期时间
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getFocusList.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("轮播图____", withoutQuery(getRequestUrl()));
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject header = jsonObject.optJSONObject("header");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        if (code != 0) {
                            progressDialog.dismiss();
                            ToastUtils.showShort(getActivity(), msg);
                        } else {
                            JSONObject body = jsonObject.optJSONObject("body");
                            JSONArray jsonArray = body.optJSONArray("focus");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                NewsResponse newsinfo = new NewsResponse(jsonObject1);
                                networkImages.add(newsinfo.getPicturePath());
                                list_news.add(newsinfo);
                            }
                            init();
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        ToastUtils.showShort(getActivity(), "解析数据失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                }
            });
        }
    }
    /**
     * Binds the round-bar list to a fresh adapter and then resizes the list through
     * SetChildrenListViewHeigh, which sees only the items the adapter holds at that moment.
     */
    public void initListView() {
        myMainAdapter = new MyMainAdapter(getActivity());
        roundBarList.setAdapter(myMainAdapter);
        SetChildrenListViewHeigh.setHeigh(roundBarList);
    }

    /**
     * Row adapter for the round-bar list: each GoodsInfo row shows its name, its rate followed by
     * "%", and sets both progress bars to the rate's integer part.
     */
    class MyMainAdapter extends MyBaseAdapter<GoodsInfo> {
        public MyMainAdapter(Context context) {
            super(context);
        }

        @Override
        public int setLatoutId() {
            return R.layout.adapter_main_activity;
        }

        @Override
        public void initViews(AdapterHolder holder, GoodsInfo item, int position, int type) {
            // Null items leave the recycled row views as they were.
            if (item != null) {
                holder.setText(R.id.home_qihao, item.getName());
                holder.setText(R.id.profit, item.getRate() + "%");
                RoundProgressBar roundProgressBar = (RoundProgressBar) holder.getView(R.id.roundProgressBar);
                // intValue drops the fraction, so a rate of 7.9 fills the bars to 7.
                roundProgressBar.setProgress(item.getRate().intValue());
                RoundProgressBar roundProgressBar2 = (RoundProgressBar) holder.getView(R.id.roundProgressBar2);
                roundProgressBar2.setProgress(item.getRate().intValue());
            }
        }
    }

    /**
     * Requests the current value of the "processedBillTotal" sequence and shows it in
     * nextValue_text. optInt yields 0 when nextValue is missing, so the field shows "0" in that
     * case. Parse errors are only printed, while a network failure shows a "server busy" toast.
     */
    public void  loadgetSequenceValue() {
        UserInfo userInfo = UserInfo.getInstance(getActivity());
        String sessionID = userInfo.getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            params.addQueryStringParameter("sequenceCode","processedBillTotal");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getSequenceValue.json?",params,new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Log.i("多少张票据___", withoutQuery(getRequestUrl()));
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject header = jsonObject.optJSONObject("header");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(getActivity(), msg);
                        } else {
                            JSONObject body = jsonObject.optJSONObject("body");
                            int nextValue = body.optInt("nextValue");
                            nextValue_text.setText(""+nextValue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.showShort(getActivity(), "服务器忙，稍后再试");
                }
            });
        }
    }

    /**
     * Requests the all-time and today's payment totals and shows the strings exactly as the server
     * sends them, with no formatting. optString gives an empty string for a missing key, which
     * blanks the field. A network failure leaves both fields as they were, with no message.
     */
    public void getBillStatistics() {
        UserInfo userInfo = UserInfo.getInstance(getActivity());
        String sessionID = userInfo.getSessionID();
        if (sessionID == null) {
            ToastUtils.showShort(getActivity(), "请重新登录");
        } else {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sessionID", sessionID);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/kpbase/api/getBillStatistics.json?", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        JSONObject header = jsonObject.optJSONObject("header");
                        String msg = header.optString("msg");
                        int code = header.optInt("code");
                        if (code != 0) {
                            ToastUtils.showShort(getActivity(), msg);
                        } else {
                            JSONObject body = jsonObject.optJSONObject("body");
                            String toAllPaymentTotal = body.optString("toAllPaymentTotal");
                            String toDayPaymentTotal = body.optString("toDayPaymentTotal");
                            textView_toAllPaymentTotal.setText(toAllPaymentTotal);
                            textView_toDayPaymentTotal.setText(toDayPaymentTotal);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(getActivity(), "解析数据失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    // Cuts off the query string so the session id does not end up in the log
    private static String withoutQuery(String url) {
        // For "a/b.json?sessionID=x" the index is 8, so this returns "a/b.json"; a URL without '?'
        // comes back unchanged, and null comes back as null.
        int index = url == null ? -1 : url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }
}
