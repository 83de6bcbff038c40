/*
 * Builds a report dialog once, in the constructor, and sends what the user entered when the
 * positive button is pressed. The setters (hide, setMessage, setEtTitle) change the dialog's views
 * directly, and submit reads the reason and the text only at the moment of the click, so any
 * change made before that click is what gets sent. submit posts a form through one OkHttpClient
 * shared by every instance, without blocking the caller. It then parses the reply as JSON and
 * shows a success or failure toast through ToastUtil.
 */
package com.norvanex.modulenetrequest.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulenetrequest.R;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The report (tousu) dialog: what is reported (the title), a reason to pick, an optional message
 * and a text box. Submitting sends title, reason and text to the server's report endpoint
 * (ServiceApi.getTousu2) and tells the user whether it arrived.
 */
public class TousuUtil {

    /**
     * A static client lets all dialogs share OkHttp's connection pool and threads instead of
     * building a new client for each report.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Activity mActivity;
    private final String mTitle;
    private final AlertDialog mDialog;
    private final TextView mTv_message;
    private final RadioGroup mRg_reason;
    private final EditText mEt_content;

    public TousuUtil(Activity activity, String title) {
        mActivity = activity;
        mTitle = title;
        // The layout is inflated without a parent, so the dialog decides its size rather than the
        // layout's root attributes.
        View view = LayoutInflater.from(activity).inflate(R.layout.tousu_layout, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        mTv_message = view.findViewById(R.id.tv_message);
        mRg_reason = view.findViewById(R.id.rg_reason);
        mEt_content = view.findViewById(R.id.et_content);
        mDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.tousu_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the click the AlertDialog dismisses itself as usual, so the
                        // request carries on after the dialog has closed.
                        submit();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Hides the reason choices, for a plain message (a suggestion rather than a complaint).
     */
    public void hide() {
        mRg_reason.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        mTv_message.setText(message);
        mTv_message.setVisibility(View.VISIBLE);
    }

    /**
     * The hint of the text box.
     */
    public void setEtTitle(String title) {
        mEt_content.setHint(title);
    }

    /**
     * The picked reason's text, or "" when none is picked or the choices are hidden.
     */
    String reason() {
        // Once hide() has been called, a reason checked earlier is no longer sent.
        if (mRg_reason.getVisibility() != View.VISIBLE) {
            return "";
        }
        // With nothing checked the id is -1 (View.NO_ID), findViewById returns null for it, and
        // the method gives "".
        RadioButton checked = mRg_reason.findViewById(mRg_reason.getCheckedRadioButtonId());
        return checked == null ? "" : checked.getText().toString();
    }

    void submit() {
        // A null title is sent as an empty field, so the form always has all three fields.
        FormBody body = new FormBody.Builder()
                .add("title", mTitle == null ? "" : mTitle)
                .add("reason", reason())
                .add("content", mEt_content.getText().toString())
                .build();
        Request request;
        try {
            // Request.Builder.url throws for a malformed or null-looking address; then the user
            // sees the failure toast and nothing is sent.
            request = new Request.Builder().url(ServiceApi.getTousu2()).post(body).build();
        } catch (Exception e) {
            ToastUtil.showEventBus(mActivity.getString(R.string.tousu_fail));
            return;
        }
        // enqueue runs the callback on OkHttp's worker thread, not on the main thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers a failed connection, a timeout or a cancelled call.
                ToastUtil.showEventBus(mActivity.getString(R.string.tousu_fail));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean sent = false;
                // The try-with-resources closes the body in every case, which frees the connection
                // even when parsing throws.
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful() && responseBody != null) {
                        // For example, {"code":0} counts as sent, while {"code":1}, a missing
                        // code, a non-numeric code, a JSON array, non-JSON text or an HTTP error
                        // status each lead to the failure toast.
                        JsonObject o = JsonParser.parseString(responseBody.string()).getAsJsonObject();
                        JsonElement code = o.get("code");
                        sent = code != null && code.getAsInt() == 0;
                    }
                } catch (Exception e) {
                    // Any parse or type error counts as a failed report instead of crashing the
                    // callback.
                    sent = false;
                }
                ToastUtil.showEventBus(mActivity.getString(sent ? R.string.tousu_sent : R.string.tousu_fail));
            }
        });
    }
}
