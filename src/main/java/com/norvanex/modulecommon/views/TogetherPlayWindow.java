/*
 * Reuses WidgetPopupVipWindow.build for the shared layout, then adds its own OK action. A
 * non-empty field posts the address with the user's key to the together-play service, and the
 * reply's msg text is written into tv_popup_msg. The popup stays open after a reply so the message
 * can be read, and only cancel closes it. Network callbacks run off the main thread, so every view
 * update goes through show.
 */
package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulecommon.R;
import com.norvanex.modulenetrequest.ServiceApi;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Over a picture of the screen: watching a video together. The video's address (typed in when
 * none is given) is sent to the server as the signed-in user's room; the server's answer is shown.
 */
public class TogetherPlayWindow {

    private final Activity mActivity;
    private final PopupWindow mPopup;
    private final TextView mTvMsg;

    public TogetherPlayWindow(Activity activity, Bitmap screen, int statusBarHeight, String url) {
        mActivity = activity;
        // The url arrives as the field's starting text; the title string also labels the OK
        // button.
        mPopup = WidgetPopupVipWindow.build(activity, screen, statusBarHeight, R.string.together_play, url);
        View root = mPopup.getContentView();
        mTvMsg = root.findViewById(R.id.tv_popup_msg);
        final EditText et = root.findViewById(R.id.et_popup);
        root.findViewById(R.id.tv_popup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String video = et.getText().toString().trim();
                // An empty field does nothing and shows no message.
                if (!TextUtils.isEmpty(video)) {
                    createRoom(video);
                }
            }
        });
    }

    public void showPopupWindow() {
        mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void createRoom(String video) {
        // Without a signed-in user or key, an empty key is sent and the server's answer decides
        // what is shown.
        UserMsgBean user = UserUtil.getUserInfo();
        Request request = new Request.Builder()
                .url(ServiceApi.setTogether())
                .post(new FormBody.Builder()
                        .add("key", user == null || user.getKey() == null ? "" : user.getKey())
                        .add("url", video)
                        .build())
                .build();
        // A new client for each request; enqueue runs the call on OkHttp's own threads.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(mActivity.getString(R.string.fail));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String msg;
                try {
                    // A reply without msg, a body that is not JSON, or no body at all each end
                    // with the generic failure text.
                    msg = new JSONObject(response.body().string()).optString("msg", mActivity.getString(R.string.fail));
                } catch (Exception e) {
                    msg = mActivity.getString(R.string.fail);
                }
                show(msg);
            }
        });
    }

    private void show(final String msg) {
        // OkHttp callbacks come off the main thread, and views may only change on it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvMsg.setVisibility(View.VISIBLE);
                mTvMsg.setText(msg);
            }
        });
    }
}
