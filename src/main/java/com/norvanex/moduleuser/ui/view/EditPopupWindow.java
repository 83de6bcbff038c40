package com.norvanex.moduleuser.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleuser.R;

/**
 * The editor of a user script: name, description, the pages it runs on (the @match lines, kept
 * in jseffective) and the code. A script added by the user has id -1 and as md5 the MD5 of its
 * source address (of its code when it has none); it is stored switched on.
 */
public class EditPopupWindow extends Dialog {
    private static EditPopupWindow sInstance;

    private final Context mContext;
    private final EditText mEtName;
    private final EditText mEtIntro;
    private final EditText mEtMatch;
    private final EditText mEtCode;
    private String mCourse;
    /**
     * The stored script being edited, or null for a new one.
     */
    private JSForListViewNetBean mExisting;
    private CallBack mCallBack;

    public interface CallBack {
        void onSaved(MySptBean bean);
    }

    /**
     * The editor of the screen that fetches scripts from the web (one per context).
     */
    public static synchronized EditPopupWindow getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new EditPopupWindow(context);
        }
        return sInstance;
    }

    public EditPopupWindow(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_edit_js);
        mEtName = findViewById(R.id.et_name);
        mEtIntro = findViewById(R.id.et_intro);
        mEtMatch = findViewById(R.id.et_match);
        mEtCode = findViewById(R.id.et_code);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySptBean bean = installOrUpdte();
                dismiss();
                if (bean != null && mCallBack != null) {
                    mCallBack.onSaved(bean);
                }
            }
        });
    }

    /**
     * Fills the editor with a fetched script: code, name, description, source address, match.
     */
    public void setParm(String code, String name, String des, String url, String match) {
        setParm(code, name, des, url, match, null);
    }

    /**
     * As above; existing is the stored script it replaces, or null.
     */
    public void setParm(String code, String name, String des, String url, String match, JSForListViewNetBean existing) {
        mEtCode.setText(code);
        mEtName.setText(name);
        mEtIntro.setText(des);
        mEtMatch.setText(match);
        mCourse = url;
        mExisting = existing;
    }

    /**
     * Fills the editor with a stored script; saving writes it back and reports it to callBack.
     */
    public void setFromEdit(JSForListViewNetBean item, CallBack callBack) {
        mCallBack = callBack;
        MySptBean stored = MySptProviderWrapper.getByMD5(item.getMd5());
        JSFromNetBean detail = stored == null ? null : stored.getDetail();
        setParm(detail == null ? "" : detail.getJsconttent(), item.getJsname(), item.getJsintroduce(),
                item.getJscourse(), detail == null ? "" : detail.getJseffective(), item);
    }

    /**
     * Stores the script in the editor: over the existing one (same md5) or as a new one. A new
     * or switched-on script joins the scripts run on pages. Returns the stored script, or null
     * when there is no code.
     */
    public MySptBean installOrUpdte() {
        String code = mEtCode.getText().toString();
        if (TextUtils.isEmpty(code.trim())) {
            ToastUtil.showShortToast(mContext, R.string.js_no_code);
            return null;
        }
        JSFromNetBean js = new JSFromNetBean();
        js.setId(-1);
        js.setJsname(mEtName.getText().toString());
        js.setJsintroduce(mEtIntro.getText().toString());
        js.setJseffective(mEtMatch.getText().toString());
        js.setJsconttent(code);
        js.setJscourse(mCourse);
        String open = "0";
        if (mExisting != null) {
            js.setMd5(mExisting.getMd5());
            if (!TextUtils.isEmpty(mExisting.getPosition())) {
                try {
                    js.setPosition(Integer.parseInt(mExisting.getPosition()));
                } catch (NumberFormatException ignored) {
                }
            }
            if (mExisting.getOpen() != null) {
                open = mExisting.getOpen();
            }
        } else {
            js.setMd5(Md5Util.MD5(TextUtils.isEmpty(mCourse) ? code : mCourse));
        }
        js.setJskey(js.getMd5());
        js.setJsdefault(open);
        if (MySptProviderWrapper.getByMD5(js.getMd5()) != null) {
            MySptProviderWrapper.update(js);
        } else {
            MySptProviderWrapper.setByJs(js);
        }
        if (open.contains("0")) {
            AppAllUseUtil.getInstance().addJScodeList(js);
        }
        ToastUtil.showShortToast(mContext, R.string.install_success);
        return MySptProviderWrapper.getByMD5(js.getMd5());
    }
}
