/*
 * Lets the user rate and review a repaid order. It shows order details read through getData and
 * toggles an anonymous choice. On send it checks for stars and text, opens one progress dialog,
 * and sends two chained GET requests: the score first, then, once that succeeds, the review text.
 * scoreSubmitted records that the score already went through, so pressing send again after a
 * failed review goes straight to the review request. Whichever request ends the chain dismisses
 * the dialog. A successful review opens PingjiaGanxieActivity and finishes this screen.
 */
package com.custom.bill.piaojuke.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.info.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DingDanPingJiaActivity extends MyBaseActivity {
    @ViewInject(R.id.state)
    private TextView state;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.qihao)
    private TextView qihao;
    @ViewInject(R.id.niming_text)
    private TextView niming_text;
    /**
     * Numeric mirror of isNiMing: 1 while anonymous is selected, 0 otherwise. It starts at 0,
     * matching isNiMing's false.
     */
    int isAnonymous;
    private boolean isNiMing = false;
    @ViewInject(R.id.sendComment)
    private TextView sendComment;
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;
    @ViewInject(R.id.comment)
    private EditText comment;
    /**
     * Rating and trimmed text are captured when send is pressed. The request methods read these
     * fields later, so they carry what was on screen at that click.
     */
    float rating;
    String commnent_text;
    private ProgressDialog progress;
    private String productBaseID;
    private String name;
    private String termCOde;
    /**
     * Becomes true only after the score request succeeds. It is never reset, so the score is
     * posted at most once per screen instance.
     */
    private boolean scoreSubmitted = false;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_dingdanpingjia;
    }

    @Override
    protected void initViews() {
        // The label and termCOde both come from the "getTermCOde" key. termCOde is later appended
        // to name for the review's objectName.
        qihao.setText(getData("getTermCOde", ""));
        // The status label is fixed text here; no status value is read from the data.
        state.setText("已还款");
        number.setText(getData("getCode", ""));
        time.setText(getData("getDoneTimeStr", ""));
        productBaseID = getData("productBaseID", "");
        name = getData("name", "");
        termCOde = getData("getTermCOde", "");
    }
    @OnClick({R.id.back_btn, R.id.niming_text, R.id.sendComment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.niming_text:
                // Each tap flips the flag and swaps the background image, so two taps return to
                // the starting state.
                if (isNiMing==true) {
                    niming_text.setBackgroundResource(R.mipmap.xiaoxi_choicin);
                    isNiMing = false;
                    isAnonymous = 0;
                }else {
                    niming_text.setBackgroundResource(R.mipmap.xiaoxi_choice);
                    isNiMing = true;
                    isAnonymous =1;
                }
                break;
            case R.id.sendComment:
                commnent_text = comment.getText().toString().trim();
                rating = ratingBar.getRating();
                // A rating of 0 means no star is chosen. The star check runs first, so with no
                // stars and no text only the star message shows.
                if (rating==0){
                    ToastUtils.showShort(DingDanPingJiaActivity.this,"选择星星哦");
                }else if (TextUtils.isEmpty(commnent_text)){
                    ToastUtils.showShort(DingDanPingJiaActivity.this,"评价内容不能为空哦");
                }else {
                    // The last two arguments make the dialog indeterminate and cancelable. Back
                    // closes it, but a request already sent keeps running.
                    progress =ProgressDialog.show(this, "", "正在加载...", true,
                            true);
                    // The retry path: if the score was accepted earlier but the review failed,
                    // only the review is sent again.
                    if (scoreSubmitted) {
                        loadSubmitDiscuss();
                    } else {
                        loadsubmitScore();
                    }
                }
                break;
        }
    }
    public void loadSubmitDiscuss() {

        String sessionID = UserInfo.getInstance(DingDanPingJiaActivity.this)
                .getSessionID();
        // If there is no session, no request is sent and the user is asked to log in again.
        if (sessionID == null) {
            ToastUtils.showShort(DingDanPingJiaActivity.this, "请重新登录");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("sessionID", sessionID);
            // The review's objectName joins name and term code, so name "A" with term "12" gives
            // "A12". The score request sends name alone.
            requestParams.addQueryStringParameter("objectName", name+termCOde);
            requestParams.addQueryStringParameter("objectID", productBaseID);
            requestParams.addQueryStringParameter("objectDefineID", "8af5993a4fbb5116014fbc157998012a");
            requestParams.addQueryStringParameter("conTent",commnent_text);
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 stops the library from answering this GET from a cached
            // response.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.1/kpbase/api/submitDiscuss.json?",
                    requestParams, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // The logged URL has its sessionID value replaced with *** by the
                            // regex, which covers everything up to the next &.
                            Log.i("发表评价___", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            progress.dismiss();
                            // Finishing after the navigation means back from the next screen does
                            // not return to this form.
                            goActivity(PingjiaGanxieActivity.class,null);
                            finish();

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progress.dismiss();
                            ToastUtils.showShort(DingDanPingJiaActivity.this, "评价提交失败，请重试");
                        }
                    });
        }


    }
    public void loadsubmitScore() {

        String sessionID = UserInfo.getInstance(DingDanPingJiaActivity.this)
                .getSessionID();
        if (sessionID == null) {
            // The dialog was opened before this call, so this branch must close it itself.
            progress.dismiss();
            ToastUtils.showShort(DingDanPingJiaActivity.this, "请重新登录");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.addQueryStringParameter("sessionID", sessionID);
            requestParams.addQueryStringParameter("objectName", name);
            requestParams.addQueryStringParameter("objectID", productBaseID);
            Log.i("object__",productBaseID);
            requestParams.addQueryStringParameter("objectDefineID", "8af5993a4fbb5116014fbc157998012a");
            // The cast binds before the multiply, so half stars are truncated. A rating of 4.5
            // gives (int)4.5 = 4, and 4 × 20 = 80. Five stars give 100.
            requestParams.addQueryStringParameter("scoreNumber", ((int)rating*20)+"");

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "http://203.0.113.1/kpbase/api/submitScore.json?",
                    requestParams, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.i("评分___", String.valueOf(getRequestUrl()).replaceAll("sessionID=[^&]*", "sessionID=***"));
                            // The flag is set before chaining, so a failure in the review step
                            // still keeps the score marked as sent. The progress dialog stays open
                            // into loadSubmitDiscuss, which dismisses it.
                            scoreSubmitted = true;
                            loadSubmitDiscuss();

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progress.dismiss();
                            ToastUtils.showShort(DingDanPingJiaActivity.this, "评分失败，请重试");
                        }
                    });
        }


    }
}
