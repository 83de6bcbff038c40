/*
 * Keeps a list of text translations for the user and translates new text by posting it to a web
 * service, storing every result as a history row through TranselateProviderWrapper. On start a
 * worker thread loads all history rows into mTanslateList, which feeds the main list, and copies
 * rows whose flag is not "0" into mList, the collected entries shown in a bottom menu. Input comes
 * from the text field, the clipboard button, the Enter key or an intent extra, and reaches tranto
 * through BeginTrans, a spinner change, or re-editing a row. tranto runs off the UI thread and
 * hands each new row back through runOnUiThread, so both lists are only changed on the UI thread
 * after the first load has finished. The collected state lives in two places, the TansBean flag
 * and mList, and each action that changes it updates both and writes the flag "1" or "0" to the
 * provider.
 */
package com.norvanex.moduletraslate.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.TranselateProviderWrapper;
import com.example.modulewebExposed.utils.DataApiUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.activitys.LightAppBaseActivity;
import com.norvanex.moduletraslate.R;
import com.norvanex.moduletraslate.beans.MenuEntity2;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Translate extends LightAppBaseActivity {
    private Context mContext;
    Button bt_fy_copy;
    EditText et_fy_name;
    TextView bt_fy_search;
    private Button bt_fy_clear;
    private ListView mLv_translate;
    private TranlateAdapter mTranlateAdapter;
    /**
     * Backing list of the main ListView; each entry is one history row, in cursor order with new
     * translations appended at the end.
     */
    private ArrayList<TansBean> mTanslateList;
    /**
     * Collected entries shown by showCollectedMenu; it is kept in step with the collect flags in
     * mTanslateList by matching on id.
     */
    private ArrayList<MenuEntity2> mList;
    private Spinner spinner;
    /**
     * Guard for the single automatic retry in tranto when the service returns an empty body; reset
     * after any successful translation.
     */
    private boolean mRetriedEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // Preferences are set up before anything here reads them, because initView restores the
        // spinner from the FANYIID preference.
        UserPreference.ensureIntializePreference(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);

        setTitle(mContext.getString(R.string.qing_trans));
        setTitleColr(false, Color.BLACK);
        setImmersiveStatusBar(false, Color.BLACK);
        setBgColor(0xFF0B001D);
        // initView must run first: the background load in initData ends by setting an adapter on
        // mLv_translate, which initView looks up.
        initView();
        initData();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            et_fy_name.setText(getIntent().getStringExtra("url"));
        }
        // When both extras are present this one wins, since it overwrites the text set just above.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(Constants.URLFROMSEARCH))) {
            et_fy_name.setText(getIntent().getStringExtra(Constants.URLFROMSEARCH));
        }
        et_fy_name.requestFocus();

        rl = findViewById(R.id.rl);
        mIv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCollectedMenu();
            }
        });
    }

    /**
     * Builds a new ListView over mList each time the collected menu opens; its adapter inflates a
     * fresh row view for every position without reusing convertView.
     */
    private ListView getList() {
        ListView lv = new ListView(mContext);
        lv.setDivider(null);
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View itemView = inflater.inflate(R.layout.item_yuyin_item, null);
                TextView tv_head = itemView.findViewById(R.id.tv_head);
                TextView tv_intro = itemView.findViewById(R.id.tv_intro);
                tv_head.setText(mList.get(position).getQuestion());
                tv_intro.setText(mList.get(position).getResult());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 copies this entry's result to the clipboard and shows it in a
                        // toast; index 1 removes the entry from the collection.
                        BottomMenu.show((AppCompatActivity) mContext, new String[]{"复制结果", "删除本记录"}, new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) {
                                switch (index) {
                                    case 0:
                                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        String getdata = mList.get(position).getResult();
                                        cmb.setPrimaryClip(ClipData.newPlainText("label", getdata));
                                        Toast.makeText(Translate.this, getdata, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:
                                        // Removal rewrites the history row with flag "0" instead
                                        // of deleting it, so the translation stays in the main
                                        // list.
                                        TranselateProviderWrapper.updataHistory(mList.get(position).getId(),
                                                mList.get(position).getQuestion(),
                                                mList.get(position).getResult(), "0");

                                        // The matching main-list row is found by id and only its
                                        // collect flag is cleared; the loop stops at the first
                                        // match.
                                        for (int f = 0; f < mTanslateList.size(); f++) {
                                            if (TextUtils.equals(mTanslateList.get(f).getId(), mList.get(position).getId())) {
                                                mTanslateList.get(f).setCollect(false);
                                                mTranlateAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                        // The entry is removed only after the loop, because the
                                        // loop still reads mList.get(position) to compare ids.
                                        mList.remove(position);
                                        // Refers to the anonymous adapter itself, so the collected
                                        // list redraws without the removed entry.
                                        notifyDataSetChanged();
                                        break;
                                }
                            }
                        }).setTitle(R.string.collect);
                    }
                });
                return itemView;
            }
        });
        return lv;
    }

    /**
     * The menu has a single item, so any click clears the whole collection.
     */
    private void showCollectedMenu() {
        BottomMenu.show((AppCompatActivity) mContext, new String[]{"清空收藏"}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                for (MenuEntity2 bean : mList) {
                    // Each collected entry is written back with flag "0", keeping its history row
                    // but dropping it from the collection.
                    TranselateProviderWrapper.updataHistory(bean.getId(), bean.getQuestion(), bean.getResult(), "0");
                }
                mList.clear();
                // Every main-list row loses its collect flag, not only the ones that were in
                // mList, and the main list is then redrawn.
                for (TansBean tansBean : mTanslateList) {
                    tansBean.setCollect(false);
                }
                mTranlateAdapter.notifyDataSetChanged();
            }
        }).setCustomView(getList()).setTitle(R.string.collect);
    }

    private void initData() {
        mTanslateList = new ArrayList<>();
        mList = new ArrayList<>();
        // The provider query runs on a worker thread; both lists are filled here before any
        // adapter exists, so nothing on screen reads them yet.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor c = null;
                try {
                    // Cursor columns are read by position: 0 is the id, 1 the question, 2 the
                    // result and 3 the collect flag.
                    c = TranselateProviderWrapper.getHistory();
                    if (c != null && c.moveToFirst()) {
                        do {
                            TansBean tansBean = new TansBean();
                            tansBean.setId(c.getString(0));
                            tansBean.setTitle(c.getString(1));
                            tansBean.setResult(c.getString(2));
                            // A flag of "0" means not collected; any other value marks the row
                            // collected and also copies it into mList.
                            if (c.getString(3).equals("0")) {
                                tansBean.setCollect(false);
                            } else {
                                tansBean.setCollect(true);
                                MenuEntity2 bean = new MenuEntity2();
                                bean.id = c.getString(0);
                                bean.question = c.getString(1);
                                bean.result = c.getString(2);
                                mList.add(bean);
                            }
                            mTanslateList.add(tansBean);
                        } while (c.moveToNext());
                    }

                    // mList is reversed so the collected menu shows rows in the opposite order to
                    // the cursor, while mTanslateList keeps cursor order.
                    Collections.reverse(mList);
                    // The adapter is created on the UI thread only after both lists are complete,
                    // then the list scrolls to its last row.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTranlateAdapter = new TranlateAdapter(mContext);
                            mLv_translate.setAdapter(mTranlateAdapter);
                            mLv_translate.setSelection(mTranlateAdapter.getCount() - 1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed whether the load succeeds or throws; an exception is
                    // only printed.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }).start();

    }

    private RelativeLayout rl;

    private void initView() {
        mLv_translate = findViewById(R.id.lv_translate);
        mLv_translate.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press asks for confirmation before deleting the pressed row.
                showDeleteDialog(position);
                return true;
            }
        });
        et_fy_name = findViewById(R.id.et_fy_name);
        bt_fy_search = findViewById(R.id.bt_fy_search);
        bt_fy_copy = findViewById(R.id.bt_fy_copy);
        bt_fy_clear = findViewById(R.id.bt_fy_clear);
        findViewById(R.id.bt_fy_clearall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every history row in the provider and empties the main list before
                // redrawing it.
                TranselateProviderWrapper.clearall();
                if (mTanslateList != null) {
                    mTanslateList.clear();
                }
                mTranlateAdapter.notifyDataSetChanged();
            }
        });
        bt_fy_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeginTrans();
            }
        });

        bt_fy_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cdata = cmb.getPrimaryClip();
                    String getdata;
                    // Only the first clip item is used; any failure while reading it, such as a
                    // clip without text, is swallowed and leaves the field unchanged.
                    if (cdata != null) { //   地址黏贴板不为空
                        getdata = cdata.getItemAt(0).getText().toString();
                        et_fy_name.setText(getdata);
                    }
                } catch (Exception e) {
                }
            }
        });
        bt_fy_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_fy_name.setText("");
                // The field is cleared, refocused and the keyboard shown so typing can start again
                // at once.
                et_fy_name.setFocusable(true);
                et_fy_name.requestFocus();
                InputTools.ShowKeyboard(et_fy_name);
            }
        });


        et_fy_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the release of Enter starts a translation and is consumed; the key press
                // and all other keys return false and reach the field as usual.
                if (i == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    //处理事件
                    BeginTrans();
                    return true;
                }
                return false;
            }
        });
        spinner = findViewById(R.id.spinner);
        // Four target-language labels; their positions 0 to 3 are what tranto maps to language
        // codes.
        String[] mItems = {mContext.getResources().getString(R.string.Translate_tip1), mContext.getResources().getString(R.string.Translate_tip2),
               mContext.getResources().getString(R.string.Translate_tip3),
                mContext.getResources().getString(R.string.Translate_tip4)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_white_item, mItems);
        spinner.setAdapter(adapter);
        // The last chosen position is restored, 0 when none was saved.
        spinner.setSelection(UserPreference.read(Constants.FANYIID, 0));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is saved before translating because tranto reads the target
                // language from this preference, not from the spinner.
                UserPreference.save(Constants.FANYIID, position);
                // Changing the language retranslates whatever is in the field, adding a new row
                // instead of changing an old one.
                if (!TextUtils.isEmpty(et_fy_name.getText().toString())) {
                    tranto(et_fy_name.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Empty input is ignored. When checkIsVellanex is false, the text is translated directly.
     * Otherwise it is translated only if baidu_distin answers "1". Any other answer shows a dialog
     * whose button clears the input.
     */
    public void BeginTrans() {
        String kw = et_fy_name.getText().toString();
        if (TextUtils.isEmpty(kw))
            return;
        InputTools.HideKeyboard(et_fy_name);
        if (!OsUtil.checkIsVellanex(mContext)) {
            tranto(kw);
        } else {
            // The text is first sent to baidu_distin, and translation goes ahead only when the
            // answer passed to res is "1".
            DataApiUtil.getInstance().baidu_distin(kw, new DataApiUtil.CallBackUrl() {
                @Override
                public void res(String url) {
                    if (TextUtils.equals(url, "1")) {
                        tranto(kw);
                    } else {
                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.no_trans_q, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                if (et_fy_name != null)
                                    et_fy_name.setText("");
                                return false;
                            }
                        });

                    }
                }
            });
        }
        // Runs right away, before the callback above has answered.
        et_fy_name.clearFocus();
    }

    /**
     * position is fixed when the long press happens and used as an index into mTanslateList when
     * the user confirms.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.icon_app);
        normalDialog.setTitle(mContext.getResources().getString(R.string.tip));
        normalDialog.setMessage(mContext.getResources().getString(R.string.Translate_tip9));
        normalDialog.setPositiveButton(mContext.getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is read before the entry is removed, since removal shifts later
                        // rows down one index.
                        TranselateProviderWrapper.deleteHistory(mTanslateList.get(position).getId());
                        mTanslateList.remove(position);
                        mTranlateAdapter.notifyDataSetChanged();
                    }
                });
        normalDialog.setNegativeButton(mContext.getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

   
    public void tranto(String question) {
        // All network and provider work runs on a new thread; the UI changes go back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // "en" stays the default when the saved position is outside 0 to 3.
                String aim = "en";
                switch (UserPreference.read(Constants.FANYIID, 0)) {
                    case 0:
                        aim = "zh";
                        break;
                    case 1:
                        aim = "en";
                        break;
                    case 2:
                        aim = "jp";
                        break;
                    case 3:
                        aim = "fra";
                        break;
                }

                // Example: with position 1 ("en") and a question that isContainChinese reports has
                // no Chinese, the target becomes "zh"; with position 0 ("zh") and a question that
                // isAllChinese accepts, it becomes "en".
                if (!MyUtils.isContainChinese(question) && aim.equals("en")) { //不包含中文主动转为中文
                    aim = "zh";
                } else if (MyUtils.isAllChinese(question) && aim.equals("zh")) { //全是中文主动转为英文
                    aim = "en";
                }

                String result = null;
                String id = null;
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    MediaType mediaType = MediaType.parse("text/plain");

                    // The question goes in a multipart form field named "text"; the mediaType
                    // built above is not attached to it.
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("text", question).build();
                    Request request = new Request.Builder()
                            .url(UserPreference.read("TRANSLATESERVICE", "https://api.lightapp.example") + "/public/lightrans.php" + "?from=auto&to=" + aim)
                            .method("POST", body)
                            .build();
                    // A blocking call, which is allowed only because this runs on the worker
                    // thread.
                    Response response = client.newCall(request).execute();
                    result = response.body().string();
                    // An empty body clicks the search button again once, which reruns BeginTrans
                    // on whatever the input field holds now, not necessarily on question. A second
                    // empty body in a row does not click again. No history row is written for it.
                    if (TextUtils.isEmpty(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mRetriedEmpty) {
                                    mRetriedEmpty = true;
                                    bt_fy_search.performClick();
                                } else {
                                    mRetriedEmpty = false;
                                }
                            }
                        });
                        return;
                    }
                    // History is written with flag "0" before the UI row is built. The row's id
                    // comes from lastHistory(), read together with the insert under one lock.
                    synchronized (Translate.class) {
                        TranselateProviderWrapper.setHistory(question, result, "0");
                        id = TranselateProviderWrapper.lastHistory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

                // Only a non-empty result reaches this point with a value, because the empty case
                // returned earlier.
                if (result != null) {
                    String finalResult = result;
                    String finalId = id;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TansBean tansBean = new TansBean();
                            tansBean.setTitle(question);
                            // The result is trimmed for display, while the history row was stored
                            // untrimmed.
                            tansBean.setResult(finalResult.trim());
                            tansBean.setCollect(false);
                            // The id is read from the provider right after the insert.
                            // Collect and delete on this row depend on it.
                            tansBean.setId(finalId);
                            // A success clears the retry guard, so a later empty body can trigger
                            // its one retry again.
                            mRetriedEmpty = false;
                            mTanslateList.add(tansBean);
                            mTranlateAdapter.notifyDataSetChanged();
                            // Scrolls to the new row, which is always the last one because it is
                            // appended.
                            mLv_translate.setSelection(mTranlateAdapter.getCount() - 1);
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * Spanned input goes through TextUtils.replace, which keeps its spans; other input is
     * converted to a plain String first. Example: "good morning" becomes "good", a no-break space,
     * then "morning", so the TextView never breaks a line at that space.
     */
    public CharSequence filter(CharSequence source) {
        // 把普通空格换成不换行空格
        if (source instanceof Spanned) {
            return TextUtils.replace(source, new String[]{" "}, new CharSequence[]{"\u00A0"});
        } else {
            return source.toString().replaceAll(" ", "\u00A0");
        }
    }

    /**
     * One main-list row: the provider id, the question as title, the translated result, and
     * whether it is collected.
     */
    private class TansBean {
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        String title;
        String id;
        String result;
        boolean collect;

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * calls.
     */
    class TranViewHolder {
        public EditText et_fy_question;
        public TextView et_fy_result;
        public TextView tv_edit, tv_edit_ok, tv_copy_ok, tv_collect;
    }

    /**
     * Reads mTanslateList directly by index, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    public class TranlateAdapter extends BaseAdapter {

        private final LayoutInflater mLayoutInflater;

        public TranlateAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mTanslateList.size();
        }

        @Override
        public Object getItem(int i) {
            return mTanslateList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            //绘制UI
            View tempView = convertView;
            final TranViewHolder holder;
            // A new row is inflated only when there is no convertView to reuse; otherwise its
            // holder comes back from the tag.
            if (tempView == null) {

                // 通过布局填充器 将 item内容填充成一个对象
                tempView = mLayoutInflater.inflate(R.layout.list_translate_item, viewGroup, false);
                // 将UI组件的实例用ViewHolder封装起来
                holder = new TranViewHolder();
                holder.et_fy_question = tempView.findViewById(R.id.et_fy_question);
                holder.et_fy_result = tempView.findViewById(R.id.et_fy_result);
                holder.tv_edit = tempView.findViewById(R.id.tv_edit);
                holder.tv_edit_ok = tempView.findViewById(R.id.tv_edit_ok);
                holder.tv_copy_ok = tempView.findViewById(R.id.tv_copy_ok);
                holder.tv_collect = tempView.findViewById(R.id.tv_collect);
                tempView.setTag(holder);

            } else {
                holder = (TranViewHolder) tempView.getTag();
            }
            try {
                // The question is shown inside curly quotes; the edit-confirm handler strips them
                // before retranslating.
                holder.et_fy_question.setText("“" + mTanslateList.get(position).getTitle() + "”");
                // The result is trimmed and passed through filter; a null title or result is
                // caught here so the row still draws.
                holder.et_fy_result.setText(filter(mTanslateList.get(position).getResult().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The collect label follows the bean's flag on every bind, because a recycled view may
            // still carry another row's label.
            if (mTanslateList.get(position).isCollect()) {
                holder.tv_collect.setText(mContext.getResources().getString(R.string.havecollect));
            } else {
                holder.tv_collect.setText(mContext.getResources().getString(R.string.collect));
            }
            // Listeners are set again on each bind so that they capture this position and this
            // holder rather than those of an earlier row.
            holder.tv_copy_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the text as displayed, so after an edit has cleared the result it
                    // reports that there is nothing to copy.
                    if (!TextUtils.isEmpty(holder.et_fy_result.getText().toString())) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", holder.et_fy_result.getText().toString()); // 文本数据复制到剪贴板
                        clipboard.setPrimaryClip(clip);
                        ToastUtil.showLongToast(Translate.this, mContext.getResources().getString(R.string.Translate_tip5) + holder.et_fy_result.getText().toString());
                    } else {
                        ToastUtil.showLongToast(Translate.this, mContext.getResources().getString(R.string.Translate_tip6));
                    }
                }
            });
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edit mode enables the question field and swaps the edit button for the
                    // confirm button.
                    holder.et_fy_question.setEnabled(true);
                    holder.tv_edit.setVisibility(View.GONE);
                    holder.tv_edit_ok.setVisibility(View.VISIBLE);
                }
            });

            holder.tv_edit_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming clears the shown result and sends the edited question, without
                    // the quotes, to tranto, which appends a new row; this row's stored data is
                    // left as it was.
                    holder.et_fy_result.setText("");
                    holder.et_fy_question.setEnabled(false);
                    holder.tv_edit.setVisibility(View.VISIBLE);
                    holder.tv_edit_ok.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(holder.et_fy_question.getText())) {
                        try {
                            tranto(holder.et_fy_question.getText().toString().replace("“", "").replace("”", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            holder.tv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag and the label flip at once on the UI thread, and the database write
                    // follows on a worker thread. Collecting adds the entry to mList on the UI
                    // thread. Uncollecting removes it from mList on the UI thread after the write,
                    // matched by id.
                    if (mTanslateList.get(position).isCollect()) {
                        // Uncollect path: the row becomes the plain collect label and its history
                        // row is rewritten with flag "0".
                        holder.tv_collect.setText(mContext.getResources().getString(R.string.collect));
                        mTanslateList.get(position).setCollect(false);
                        final TansBean item = mTanslateList.get(position);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                TranselateProviderWrapper.updataHistory(item.getId(), item.getTitle(), item.getResult(), "0");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the first mList entry with the same id is removed;
                                        // entries with a null id match each other through
                                        // TextUtils.equals.
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (TextUtils.equals(item.getId(), mList.get(i).getId())) {
                                                mList.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        // Collect path: the row shows the collected label and its history row is
                        // rewritten with flag "1".
                        holder.tv_collect.setText(mContext.getResources().getString(R.string.havecollect));
                        mTanslateList.get(position).setCollect(true);
                        final TansBean item = mTanslateList.get(position);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                TranselateProviderWrapper.updataHistory(item.getId(), item.getTitle(), item.getResult(), "1");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MenuEntity2 bean = new MenuEntity2();
                                        bean.setId(item.getId());
                                        bean.setQuestion(item.getTitle());
                                        bean.setResult(item.getResult());
                                        // A new collected entry is appended at the end of mList.
                                        mList.add(bean);
                                    }
                                });
                            }
                        }).start();
                    }
                }
            });

            return tempView;
        }

    }
}
