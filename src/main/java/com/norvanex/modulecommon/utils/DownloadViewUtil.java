package com.norvanex.modulecommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulemain.R;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.dialog.DialogLayer;

import java.lang.ref.WeakReference;

/**
 * The download dialog: the file's URL, name, size and folder, with the built-in download and the
 * outside downloaders (ADM, IDM, Xunlei). With an empty URL it is the add-task dialog and the URL
 * is typed in. The folder row asks for a folder tree; the activity gets the answer under
 * REQUEST_PICK_FOLDER and hands it back through setFileFromHome.
 */
public class DownloadViewUtil {
    public static final int REQUEST_PICK_FOLDER = 848461;

    private static WeakReference<DownloadViewUtil> mInstance;
    private final Context mContext;
    private DialogLayer mLayer;
    private String showUrl;
    private String filePath;
    private TextView mTvPath;

    private DownloadViewUtil(Context context) {
        mContext = context;
    }

    /**
     * One dialog per screen: a new context gets a new instance.
     */
    public static synchronized DownloadViewUtil getInstance(Context context) {
        DownloadViewUtil instance = mInstance == null ? null : mInstance.get();
        if (instance == null || instance.mContext != context) {
            instance = new DownloadViewUtil(context);
            mInstance = new WeakReference<>(instance);
        }
        return instance;
    }

    /**
     * The text shown in the URL box instead of the real URL (for long blob: or data: URLs).
     * Cleared after each show.
     */
    public DownloadViewUtil setShowUrl(String showUrl) {
        this.showUrl = showUrl;
        return this;
    }

    public boolean isResideShow() {
        return mLayer != null && mLayer.isShown();
    }

    /**
     * The answer to REQUEST_PICK_FOLDER, on whichever screen asked: the chosen tree URI becomes the
     * saved download location with download index 1, and the dialog is pointed at it if it is
     * showing.
     */
    public static void folderPicked(Context context, Uri treeUri) {
        FileUtil.takePersistableUriPermission(treeUri, context);
        DownloadViewUtil downloadViewUtil = DownloadViewUtil.getInstance(context);
        if (downloadViewUtil != null && downloadViewUtil.isResideShow()) {
            downloadViewUtil.setFileFromHome(treeUri.toString());
        }
        UserPreference.save(UserPreference.UP_DOWNLOAD_URL, treeUri.toString());
        UserPreference.save(UserPreference.UP_DOWNLOADINDEX, 1);
        AppAllUseUtil.getInstance().setDownloadOut(true);
    }

    /**
     * Puts the folder the user picked into the dialog.
     */
    public void setFileFromHome(String path) {
        filePath = path;
        if (mTvPath != null) {
            mTvPath.setText(path);
        }
    }

    public void show(String url, String fileName, String path, String title, CallBack cb, long contentLength) {
        filePath = path;
        final String shownUrl = TextUtils.isEmpty(showUrl) ? url : showUrl;
        showUrl = null;
        mLayer = AnyLayer.dialog(mContext)
                .contentView(R.layout.dialog_download)
                .gravity(Gravity.BOTTOM)
                .backgroundColorInt(0x66000000);
        View root = mLayer.getView(R.id.dl_root);
        EditText etUrl = root.findViewById(R.id.dl_url);
        EditText etName = root.findViewById(R.id.dl_name);
        TextView tvTitle = root.findViewById(R.id.dl_title);
        TextView tvSize = root.findViewById(R.id.dl_size);
        mTvPath = root.findViewById(R.id.dl_path);
        etUrl.setText(shownUrl);
        etName.setText(fileName);
        mTvPath.setText(path);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        if (contentLength > 0) {
            tvSize.setText(FileUtil.getFileSizeDesc(contentLength));
        } else {
            tvSize.setVisibility(View.GONE);
        }
        mTvPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_PICK_FOLDER);
            }
        });
        root.findViewById(R.id.dl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayer.dismiss();
            }
        });
        root.findViewById(R.id.dl_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayer.dismiss();
                cb.download(finalUrl(etUrl, url, shownUrl), filePath, etName.getText().toString().trim());
            }
        });
        root.findViewById(R.id.dl_adm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayer.dismiss();
                cb.adm(finalUrl(etUrl, url, shownUrl));
            }
        });
        root.findViewById(R.id.dl_adm_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayer.dismiss();
                cb.adm_p(finalUrl(etUrl, url, shownUrl));
            }
        });
        root.findViewById(R.id.dl_idm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayer.dismiss();
                cb.idm(finalUrl(etUrl, url, shownUrl));
            }
        });
        root.findViewById(R.id.dl_xunlei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayer.dismiss();
                cb.xunlei(finalUrl(etUrl, url, shownUrl));
            }
        });
        mLayer.show();
    }

    /**
     * The real URL while the box still holds what was shown, else what the user typed.
     */
    private static String finalUrl(EditText etUrl, String url, String shownUrl) {
        String typed = etUrl.getText().toString().trim();
        return TextUtils.equals(typed, shownUrl) ? url : typed;
    }

    public interface CallBack {
        void download(String url, String path, String name);

        void adm(String url);

        void adm_p(String url);

        void idm(String url);

        void xunlei(String url);
    }
}
