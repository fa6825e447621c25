/*
 * Sends user feedback to the server and confirms it with a dialog. The send handler needs at least
 * 10 characters of trimmed feedback. It opens a loading dialog and calls UpdateFeed, using the
 * contact field or, if that is empty, the user's name as the contact. UpdateFeed posts the data
 * and reads header.code from the reply: 0 opens showMyDialog, and any other code shows the server
 * message. The dialog's close button clears both fields and opens the feedback history.
 */
package com.custom.bill.rongyipiao.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.bill.jinshusdk.dialog.CenterDialog;
import com.custom.bill.jinshusdk.utils.NetWork;
import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.info.MyUserInfo;
import com.custom.bill.rongyipiao.bean.info.UserInfo;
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

/**
 * 说明：反馈意见界面
 */
public class FeedbackActivity extends MyBaseActivity {

    @ViewInject(R.id.feedback_his)
    private TextView feedback_his;
    @ViewInject(R.id.command)
    private EditText command;
    @ViewInject(R.id.contact_way)
    private EditText contact_way;
    @ViewInject(R.id.send_feedback)
    private TextView send_feedback;

    /**
     * Opened in onClick and closed by UpdateFeed's callbacks.
     */
    private ProgressDialog loadingDialog;

    private String sessionID;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {

    }

    @OnClick({R.id.back_btn, R.id.send_feedback, R.id.feedback_his})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn://返回
                onBackPressed();
                break;
            case R.id.feedback_his://反馈意见历史
                goActivity(HistoryFeedbackActivity.class, null);
                break;
            case R.id.send_feedback://发送信息
                // Only the trimmed length is checked, but the untrimmed text is what gets sent.
                if (command.getText().toString().trim().length() < 10) {
                    ToastUtils.showShort(this, "反馈内容不能少于10个字");
                } else {
                    loadingDialog = ProgressDialog.show(this, null, "正在提交，请稍后...", true, true);
                    // This empty check uses the untrimmed text, so a contact made only of spaces
                    // is sent as it is rather than replaced by the name.
                    if (TextUtils.isEmpty(contact_way.getText().toString())) { //联系方式为空
                        UpdateFeed(command.getText().toString(), MyUserInfo.getInstance().getName());
                    } else {
                        UpdateFeed(command.getText().toString(), contact_way.getText().toString());
                    }
                }
                break;
        }
    }

    /**
     * dialog_close is registered as the dialog's only clickable ID, so the listener below handles
     * only that button.
     */
    private void showMyDialog() {
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_feedback, new int[]{R.id.dialog_close});
        centerDialog.setOnCenterItemClickListener(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View v) {
                switch (v.getId()) {
                    case R.id.dialog_close:
                        // Both fields are cleared, so the form is empty when the user comes back
                        // from the history screen.
                        command.setText("");
                        contact_way.setText("");
                        centerDialog.dismiss();
                        goActivity(HistoryFeedbackActivity.class, null);
                        break;
                }
            }
        });
        centerDialog.show();
    }

    /*
    * 参数（sessionID,,title,标题(标题不是非空，但是必填)  content,内容    contact;联系方式）
    * */
    private void UpdateFeed(String feedContent, String contactWay) {
        RequestParams params = new RequestParams();
        sessionID = UserInfo.getInstance(this).getSessionID();//获取sessionID
        // The title field is required by the server, so the contact value is also sent as the
        // title.
        params.addQueryStringParameter("title", contactWay);
        params.addQueryStringParameter("content", feedContent);
        params.addQueryStringParameter("contact", contactWay);
        params.addQueryStringParameter("sessionID", sessionID);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/kpbase/api/submitFeed.json?", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.dismiss();
                        Log.i("提交意见", responseInfo.result);
                        try {
                            JSONObject jSONObject = new JSONObject("" + responseInfo.result);
                            JSONObject header = jSONObject.getJSONObject("header");
                            // The integer code is turned into a string and compared with "0"; any
                            // other value, such as 3, is shown as "<msg>:3".
                            String code = header.getInt("code") + "";
                            if ("0".equals(code)) {
                                showMyDialog();
                            } else {
                                String msg = header.getString("msg");
                                ToastUtils.showShort(FeedbackActivity.this, msg + ":" + header.getString("code"));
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
                        // A failed request is reported as no network when the device is offline,
                        // and as no server response otherwise.
                        if (!NetWork.isConnected(FeedbackActivity.this)) {                          //判断是否有网络
                            ToastUtils.showShort(FeedbackActivity.this, "当前无网络连接");
                        } else {
                            ToastUtils.showShort(FeedbackActivity.this, "服务器无响应");
                        }
                    }
                }
        );
    }

}
