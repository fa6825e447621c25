/*
 * Builds the home screen by firing three separate GET requests, each carrying the session ID from
 * UserInfo, which fill a carousel of focus images, two payment totals and a count value. The
 * carousel request stores each picture path in SPUtils under indexed keys, and init() then reads
 * them back to build the banner. In the shown code init() is called only from that request's
 * success path. The eight tiles route taps through onClick to other screens, and the banner's
 * automatic turning follows onResume and onPause. A nested adapter binds GoodsInfo rows to the
 * ListView, each with two round progress bars.
 */
package com.custom.bill.rongyipiao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.custom.bill.jinshusdk.fragment.BaseFragment;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.SPUtils;
import com.custom.bill.jinshusdk.utils.SetChildrenListViewHeigh;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.activity.MeiRiBaoJiaActivity;
import com.custom.bill.rongyipiao.activity.MyTuijianActivity;
import com.custom.bill.rongyipiao.activity.NewsActivity;
import com.custom.bill.rongyipiao.activity.QiandaoActivity;
import com.custom.bill.rongyipiao.activity.TieXianActivity;
import com.custom.bill.rongyipiao.activity.TuijianToFriendActivity;
import com.custom.bill.rongyipiao.activity.YaoyiyaoActivity;
import com.custom.bill.rongyipiao.adapter.HomePictureAdapter;
import com.custom.bill.rongyipiao.adapter.MyBaseAdapter;
import com.custom.bill.rongyipiao.bean.info.PicturesInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
import com.custom.bill.rongyipiao.bean.response.GoodsInfo;
import com.custom.bill.rongyipiao.bean.response.NewsResponse;
import com.custom.bill.rongyipiao.utils.AdapterHolder;
import com.custom.bill.rongyipiao.widget.NetworkImageHolderView;
import com.custom.bill.rongyipiao.widget.RoundProgressBar;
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

public class HomeFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.convenientBanner)
	private ConvenientBanner convenientBanner;
	@ViewInject(R.id.toAllPaymentTotal)
	private TextView textView_toAllPaymentTotal;
	@ViewInject(R.id.toDayPaymentTotal)
	private TextView textView_toDayPaymentTotal;

	@ViewInject(R.id.scrollView_home)
	private ScrollView scrollView_home;

	@ViewInject(R.id.nextValue)
	private TextView nextValue_text;
	@ViewInject(R.id.main_calculate)
	private LinearLayout main_calculate;
	@ViewInject(R.id.main_quote)
	private LinearLayout main_quote;
	@ViewInject(R.id.main_signup)
	private LinearLayout main_signup;
	@ViewInject(R.id.main_counter)
	private LinearLayout main_counter;
	@ViewInject(R.id.main_shake)
	private LinearLayout main_shake;
	@ViewInject(R.id.main_news)
	private LinearLayout main_news;
	@ViewInject(R.id.main_friends)
	private LinearLayout main_friends;
	@ViewInject(R.id.main_qrcode)
	private LinearLayout main_qrcode;
	@ViewInject(R.id.roundBarListView)
	private ListView roundBarList;

	/**
	 * Created in initListView and bound to roundBarList; it renders GoodsInfo items through
	 * MyMainAdapter.initViews.
	 */
	MyMainAdapter myMainAdapter;

	private ProgressDialog progressDialog;
	private ArrayList<String> networkImages=new ArrayList<>();
	private ArrayList<NewsResponse> list_news=new ArrayList<>();


	public static HomeFragment newInstance() {
		return new HomeFragment();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	TextView rate_huoqibao ;   //活期宝利率
	TextView allMembers_huoqibao;  //活期宝总金额
	private List<PicturesInfo> pic_list;  //图片信息集合
	/**
	 * Rebuilds pic_list from a new list on every call, so calling initViews again does not
	 * duplicate entries. It adds eight icon and title pairs in a fixed order, and initViews hands
	 * them to a HomePictureAdapter.
	 */
	private void addPictureInfo(){
		pic_list=new ArrayList<>();
		PicturesInfo picturesInfo=new PicturesInfo();
		picturesInfo.setImageId(R.mipmap.zhinengjixi);
		picturesInfo.setTitle("智能计息");
		pic_list.add(picturesInfo);
		PicturesInfo picturesInfo2=new PicturesInfo();
		
		picturesInfo2.setImageId(R.mipmap.meiibaojia);
		picturesInfo2.setTitle("每日报价");
		pic_list.add(picturesInfo2);
		
		PicturesInfo picturesInfo3=new PicturesInfo();
		
		picturesInfo3.setImageId(R.mipmap.tiexianjisuanqi);
		picturesInfo3.setTitle("贴现计算器");
		pic_list.add(picturesInfo3);
		
		PicturesInfo picturesInfo4=new PicturesInfo();
		
		picturesInfo4.setImageId(R.mipmap.main_yaoyiyao);
		picturesInfo4.setTitle("摇一摇");
		pic_list.add(picturesInfo4);
		
		PicturesInfo picturesInfo5=new PicturesInfo();
		
		picturesInfo5.setImageId(R.mipmap.xinwen);
		picturesInfo5.setTitle("新闻公告");
		pic_list.add(picturesInfo5);
		
		PicturesInfo picturesInfo6=new PicturesInfo();
		
		picturesInfo6.setImageId(R.mipmap.huodong);
		picturesInfo6.setTitle("活动中心");
		pic_list.add(picturesInfo6);
		
		PicturesInfo picturesInfo7=new PicturesInfo();
		
		picturesInfo7.setImageId(R.mipmap.tianjiahaoyou);
		picturesInfo7.setTitle("推荐好友");
		pic_list.add(picturesInfo7);
		
		PicturesInfo picturesInfo8=new PicturesInfo();
		
		picturesInfo8.setImageId(R.mipmap.tuijianma);
		picturesInfo8.setTitle("推荐码");
		pic_list.add(picturesInfo8);
	}
	
    /**
     * 控制进度
     * @param roundProgressBar
     */
	private void setProgress(final RoundProgressBar roundProgressBar){
		
		// Sets the bar to 100 on a new background thread, which then sleeps 100 ms and ends; the
		// progress is set only once.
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
	
	
	private LayoutInflater inflater;


	@Override
	protected void initViews() {
		initImageLoader();
		// Indeterminate and cancellable. Only the carousel request's paths dismiss it: a missing
		// session, a non-zero server code, a parse error, or any failure callback. The other two
		// requests never touch it.
		progressDialog=ProgressDialog.show(getActivity(),"","正在加载...",true,true);
		Log.i("homeFragment___","go_______");
		// Must run before the HomePictureAdapter below is constructed, because that constructor is
		// given pic_list.
		addPictureInfo();
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		new HomePictureAdapter(getActivity(), pic_list);
		// The three requests are sent independently, so their callbacks may arrive in any order
		// and update their own views separately.
		loadGetFoucsList();
		getBillStatistics();
		initListView();
		loadgetSequenceValue();

		main_calculate.setOnClickListener(this);
		main_quote.setOnClickListener(this);
		main_counter.setOnClickListener(this);
		main_signup.setOnClickListener(this);
		main_shake.setOnClickListener(this);
		main_news.setOnClickListener(this);
		main_friends.setOnClickListener(this);
		main_qrcode.setOnClickListener(this);

	}
	private ViewPager viewPager;
	private List<View> list;
	private ArrayList<View> listview;
	public int position = 50000;


	/**
	 * Reads back the carousel URLs saved by loadGetFoucsList. If newsTotal was never stored it
	 * defaults to 3, and a missing newsUrl key reads as an empty string. For example, a response
	 * with 2 focus items stores newsTotal=2 plus newsUrl0 and newsUrl1, giving two pages. Older
	 * keys beyond newsTotal are ignored because the loop stops at newsTotal.
	 */
	private void init(){

		ArrayList<String> newsList = new ArrayList<String>();
		int newsTotal= (int) SPUtils.get(getActivity(),"newsTotal",3);
		for(int i=0;i<newsTotal;i++){
			String newsUrl= (String) SPUtils.get(getActivity(),"newsUrl"+i,"");
			newsList.add(newsUrl);
		}


	// Each page gets a fresh NetworkImageHolderView from the creator. The two indicator drawables
	// are the dot images, shown centred under the banner.
	convenientBanner.setPages(
			new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			}, newsList)
			.setPageIndicator(new int[]{R.mipmap.home_switchdot2, R.mipmap.home_switchdot1})
			.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
			.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
	}

	/**
	 * Configures the global ImageLoader singleton. Images are cached in memory and on disk, and
	 * the launcher icon is shown for an empty URI. Disk files are named by an MD5 of the URL, and
	 * loading threads run below normal priority. LIFO order means the most recently requested
	 * images load first. initViews calls this first, so the loader is configured before the banner
	 * holders can request images.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions =
				new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true).build();

		ImageLoaderConfiguration config =
				new ImageLoaderConfiguration.Builder(getActivity())
		.defaultDisplayImageOptions(defaultOptions)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);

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


	private int progress;

	private List<String> dataLists = new ArrayList<String>();  //listView 数据
	/**
	 * Retry counter for getBillStatistics, shared by every call on this fragment instance. A
	 * failure while count is below 10 re-sends and then increments it. Starting at 1, that gives
	 * at most 10 attempts in total before the busy-server toast.
	 */
	int count = 1;
	/**
	 * Retry counter for loadGetFoucsList, shared across calls on this instance. It is incremented
	 * before each re-send, so failures at values 1 through 9 retry, and the failure at 10 shows
	 * the busy-server toast. That makes 10 attempts in all.
	 */
	private int focusCount = 1;
	/**
	 * 向服务器请求轮播图列表
	 */
	public void loadGetFoucsList() {
		// A null session ID sends nothing: it shows a re-login toast and dismisses the loading
		// dialog.
		String sessionID = UserInfo.getInstance(getActivity()).getSessionID();// 获取登录标识
		if (sessionID == null) {
			ToastUtils.showShort(getActivity(), "请重新登录");
			progressDialog.dismiss();
		} else {
			RequestParams params = new RequestParams();

			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("focusID","01bd8bafa74e447c97ae8d1b53f00a33");
			HttpUtils http = new HttpUtils();
			// Lets xUtils serve this GET from cache for 5 seconds. The other two requests set the
			// expiry to 0.
			http.configCurrentHttpCacheExpiry(5 * 1000L);
			http.send(HttpRequest.HttpMethod.GET, //
					"http://203.0.113.10/kpbase/api/getFocusList.json?",
					params, //
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							// 只记录地址部分，不记录带登录标识的参数
							Log.i("轮播图____",String.valueOf(getRequestUrl()).split("\\?")[0]);

							try {
								JSONObject json = new JSONObject(
										responseInfo.result.toString());
								JSONObject header = json
										.optJSONObject("header");

								// A header code of 0 means success; any other code shows the
								// server's msg and dismisses the dialog.
								String msg = header.optString("msg");
								int code = header.optInt("code");
								if (code != 0) {
									progressDialog.dismiss();
									ToastUtils.showShort(getActivity(), msg);
								} else {
									JSONObject body = json
											.optJSONObject("body");
									JSONArray jsonArray = body
											.optJSONArray("focus");
									// Only each focus item's picture path is persisted, under
									// newsUrl0 to newsUrl(n-1). newsTotal is written after the
									// loop, so init() sees the new count before it builds the
									// banner.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray
												.getJSONObject(i);
										NewsResponse newsinfo = new NewsResponse(
												object);
										SPUtils.put(getActivity(), "newsUrl"+i, newsinfo.getPicturePath());

									}
									SPUtils.put(getActivity(), "newsTotal",jsonArray.length());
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
							// When offline, only a toast is shown and there is no retry. Otherwise
							// it re-sends until focusCount reaches 10. The dialog is dismissed on
							// every failure, including ones that trigger a retry.
							if(!NetWork.isConnected(getActivity())){
								ToastUtils.showShort(getActivity(), "当前无网络连接");
							}else if(focusCount < 10){
								focusCount++;
								loadGetFoucsList();
							}else {
								ToastUtils.showShort(getActivity(), "服务器忙请稍后再试！");
							}
							progressDialog.dismiss();
						}
					});
		}
	}

	public void initListView(){
		myMainAdapter = new MyMainAdapter(getActivity());
		roundBarList.setAdapter(myMainAdapter);
		// Runs after setAdapter, so the height helper is called with the adapter already attached.
		SetChildrenListViewHeigh.setHeigh(roundBarList);
	}
	@Override
	public void onClick(View v) {
		// Each tile id opens its screen through goActivyty with no extra data; unknown ids are
		// ignored.
		switch (v.getId()) {

			case R.id.main_calculate:
				goActivyty(ChipiaoNewFragment.class,null);   //票据报价
				break;
			case R.id.main_quote: // 每日报价
				goActivyty(MeiRiBaoJiaActivity.class,null);
				break;
			case R.id.main_signup:// 签到
				goActivyty(QiandaoActivity.class,null);
				break;
			case R.id.main_counter: //贴现计算器
				goActivyty(TieXianActivity.class,null);
				break;
			case R.id.main_shake:  //摇一摇
				goActivyty(YaoyiyaoActivity.class,null);
				break;
			case R.id.main_news: // 新闻公告
				goActivyty(NewsActivity.class,null);
				break;
			case R.id.main_friends: //推荐给好友
				goActivyty(TuijianToFriendActivity.class,null);
				break;
			case R.id.main_qrcode: //推荐码
				goActivyty(MyTuijianActivity.class,null);
				break;
			default:
				break;

		}
	}
	/**
	 * 获取已成交票据张数
	 */
	public void loadgetSequenceValue(){
		String sessionID=UserInfo.getInstance(getActivity()).getSessionID();// 获取登录标识
		if(sessionID==null){
			ToastUtils.showShort(getActivity(), "请重新登录");
		}else{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			params.addQueryStringParameter("sequenceCode","processedBillTotal");
			HttpUtils httpUtils=new HttpUtils();
			// A cache expiry of 0 makes each call fetch fresh data.
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.GET,"http://203.0.113.10/kpbase/api/getSequenceValue.json?",
					params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							// 只记录地址部分，不记录带登录标识的参数
							Log.i("多少张票据___", String.valueOf(getRequestUrl()).split("\\?")[0]);
							try {
								JSONObject json=new JSONObject(responseInfo.result.toString());
								JSONObject header=json.optJSONObject("header");
								String msg=header.optString("msg");
								int code=header.optInt("code");
								if(code!=0){
									ToastUtils.showShort(getActivity(), msg);
								}else {
									int nextValue = json.optJSONObject("body").optInt("nextValue");
									nextValue_text.setText(nextValue + "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException e, String s) {
							if(!NetWork.isConnected(getActivity())){
								ToastUtils.showShort(getActivity(), "当前无网络连接");
							}else {
								ToastUtils.showShort(getActivity(), "服务器忙请稍后再试！");
							}
						}
					});
		}
	}
	/**
	 * Converts the totals for display: toAllPaymentTotal is divided by 100000000 and
	 * toDayPaymentTotal by 10000, and the day figure is raised to at least 1000. Both are
	 * formatted with two decimals. For example, 2345000000 becomes "23.45". A day total of 5000000
	 * gives 500, which is raised to "1000.00". A missing field gives NaN from optDouble; NaN is
	 * not below 1000 and prints as "NaN".
	 */
	public void getBillStatistics(){
		String sessionID=UserInfo.getInstance(getActivity()).getSessionID();// 获取登录标识
		if(sessionID==null){
			ToastUtils.showShort(getActivity(), "请重新登录");
		}else{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sessionID", sessionID);
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://203.0.113.10/kpbase/api/getBillStatistics.json?",
					params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							try {
								JSONObject json=new JSONObject(responseInfo.result.toString());
								JSONObject header=json.optJSONObject("header");
								String msg=header.optString("msg");
								int code=header.optInt("code");
								if(code!=0){
									ToastUtils.showShort(getActivity(), msg);
								}else {
									JSONObject body=json.optJSONObject("body");
									double allPaymentTotal=body.optDouble("toAllPaymentTotal");
									double dayPaymentTotal=body.optDouble("toDayPaymentTotal");
									allPaymentTotal=allPaymentTotal/100000000;
									dayPaymentTotal=dayPaymentTotal/10000;
									if (dayPaymentTotal<1000){
										dayPaymentTotal=1000;
									}
									textView_toAllPaymentTotal.setText(String.format("%.2f",allPaymentTotal));
									textView_toDayPaymentTotal.setText(String.format("%.2f",dayPaymentTotal));

								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShort(getActivity(), "解析数据失败");
							}

						}
						@Override
						public void onFailure(HttpException e, String s) {
							if(!NetWork.isConnected(getActivity())){
								ToastUtils.showShort(getActivity(), "当前无网络连接");
							}else if(count < 10){
								// The re-send is asynchronous, so count is already incremented by
								// the time its callback runs.
								getBillStatistics();
								count++;
							}else {
								ToastUtils.showShort(getActivity(), "服务器忙请稍后再试！");
							}
						}
					});
		}
	}
	/**
	 * Binds each GoodsInfo row: the name, the rate followed by "%", and both round bars set to the
	 * integer part of the rate (4.8 gives 4). A null item leaves the row's views as they were.
	 */
	class MyMainAdapter extends MyBaseAdapter<GoodsInfo>{
		public MyMainAdapter(Context context) {
			super(context);
		}

		@Override
		public int setLatoutId() {
			return R.layout.adapter_main_activity;
		}

		@Override
		public void initViews(AdapterHolder holder, final GoodsInfo item, int position, int type) {
			if (item !=null){
				holder.setText(R.id.home_qihao,item.getName());
				holder.setText(R.id.profit,item.getRate()+"%");
				RoundProgressBar roundProgressBar = holder.getView(R.id.roundProgressBar);
				roundProgressBar.setProgress(item.getRate().intValue());
				RoundProgressBar roundProgressBar2 = holder.getView(R.id.roundProgressBar2);
				roundProgressBar2.setProgress(item.getRate().intValue());
			}
		}
	}

}
