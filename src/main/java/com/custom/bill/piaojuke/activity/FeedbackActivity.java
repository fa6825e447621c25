/*
 * Collects feedback text and a contact string and POSTs them with the session id. The server's
 * JSON header code then decides the outcome. Code 0 shows a dialog; its close button clears both
 * fields and opens HistoryFeedbackActivity. A nonzero code shows the server's msg and code. A
 * request failure is reported as either no network or no server response, depending on the current
 * connectivity. The loading dialog opened on send is dismissed in every callback path.
 */
package com.custom.bill.piaojuke.activity;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends MyBaseActivity {

    @ViewInject(R.id.feedback_his)
    private TextView feedback_his;
    @ViewInject(R.id.send_feedback)
    private TextView send_feedback;

    @ViewInject(R.id.command)
    private EditText command;
    @ViewInject(R.id.contact_way)
    private EditText contact_way;

    /**
     * Refreshed on each submission from UserInfo, not at startup.
     */
    private String sessionID;

    private ProgressDialog loadingDialog;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {

    }

    @OnClick({R.id.back_btn, R.id.feedback_his, R.id.send_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.feedback_his:
                goActivity(HistoryFeedbackActivity.class, null);
                break;
            case R.id.send_feedback: {
                // The length check uses trimmed text, so "   abc" counts as 3 characters and is
                // rejected. The text actually sent keeps its original spacing.
                if (command.getText().toString().trim().length() < 10) {
                    ToastUtils.showShort(this, "反馈内容不能少于10个字");
                } else {
                    // A cancelable, indeterminate dialog. Back can close it while the POST
                    // continues.
                    loadingDialog = ProgressDialog.show(this, null, "正在提交，请稍后...", true, true);
                    UpdateFeed(command.getText().toString(), contact_way.getText().toString());
                }
                break;
            }
        }
    }

    private void showMyDialog(){
        // The id array lists the views in the layout whose clicks reach the listener. Only
        // dialog_close is handled below.
        CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_feedback, new int[]{R.id.dialog_close});
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.dialog_close: {
                        // Clearing the fields before navigating means coming back to this screen
                        // shows an empty form rather than the text already sent.
                        command.setText("");
                        contact_way.setText("");
                        centerDialog.dismiss();
                        goActivity(HistoryFeedbackActivity.class, null);
                        break;
                    }
                }
            }
        });
        centerDialog.show();
    }

    // 提交意见反馈
    private void UpdateFeed(String content, String contact) {

        RequestParams requestParams = new RequestParams();

        sessionID = UserInfo.getInstance(this).getSessionID();

        // Both title and contact carry the same contact string.
        requestParams.addQueryStringParameter("title", contact);
        requestParams.addQueryStringParameter("content", content);
        requestParams.addQueryStringParameter("contact", contact);
        requestParams.addQueryStringParameter("sessionID", sessionID);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "http://203.0.113.1/kpbase/api/submitFeed.json?",
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        loadingDialog.dismiss();
                        Log.i("提交意见", responseInfo.result);
                        try {
                            // Prefixing "" turns a null result into the text "null", which fails
                            // to parse as an object. That sends control to the catch block instead
                            // of throwing elsewhere.
                            JSONObject jsonObjectAll = new JSONObject(""
                                    + responseInfo.result);
                            JSONObject jsonObjectHeader = jsonObjectAll
                                    .getJSONObject("header");
                            int messageCode = jsonObjectHeader.getInt("code");

                            // A header code other than 0 is treated as a server-side rejection,
                            // and the toast shows it as "msg:code".
                            if (messageCode != 0) {
                                ToastUtils.showShort(FeedbackActivity.this, jsonObjectHeader.getString("msg") + ":"
                                        + jsonObjectHeader.getString("code"));
                            } else {
                                showMyDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(FeedbackActivity.this, "提交失败，请稍后重试");
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadingDialog.dismiss();
                        // Connectivity is checked at failure time to choose between the no-network
                        // message and the server-unresponsive message.
                        if (!NetWork.isConnected(FeedbackActivity.this)) {
                            ToastUtils.showShort(FeedbackActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(FeedbackActivity.this, "服务器无响应");
                        }

                    }
                });
    }

}
