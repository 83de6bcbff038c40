/*
 * Shows the reading shelf, a JSON array of books stored under the "bookshelf" preference, as a
 * grid with name search, per-book open and delete actions, and clear-all. fillData parses the
 * preference into bookShelves off the UI thread. It then, on the UI thread, creates or refills the
 * one BookShelfAdapter and sets the tip text. The adapter keeps its own list, so bookShelves holds
 * the full shelf while the adapter list may hold only search matches. Search filters bookShelves
 * into the adapter; delete removes a book from both lists and rewrites the preference on a pool
 * thread. The shelf loads in onCreate and again on every later resume.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.beans.BookShelf;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReadShelfActivity extends BaseActivity {

    private Context mContext;
    private GridView hList;
    private EditText mEt_search;
    private ImageView mIv_search;
    private ImageView iv_back;
    private ImageView sorbIb;
    /**
     * Full shelf as last parsed from preferences, replaced on each load; search filters from this
     * list, not from the adapter's.
     */
    ArrayList<BookShelf> bookShelves;

    /**
     * Created once, on the first load, and refilled in place afterwards.
     */
    BookShelfAdapter bookShelfAdapter;

    /**
     * True until the first onResume, which follows onCreate's own load and is skipped.
     */
    boolean first = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bookshelf);
        mContext = this;
        initView();
        // Preference reading and JSON parsing happen on a pool thread; fillData itself posts the
        // view updates to the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                fillData();
            }
        });

    }


    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.read_shelf_l);
        if (BaseApplication.getAppContext().isNightMode()) {
            tv_title.setTextColor(Color.WHITE);
        }
        findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reading-mode help page, under the clubApi base, as a new tab on the
                // home screen through a sticky event.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, ServiceApi.clubApi() + "readmode.html"));
                com.norvanex.modulebase.utils.IntentUtil.goHome(mContext,"");
            }
        });
        hList = findViewById(R.id.BookmarksList);
        mEt_search = findViewById(R.id.et_search);
        mIv_search = findViewById(R.id.iv_search);
        mIv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchTxt = mEt_search.getText().toString();
                fillSeaechData(searchTxt);
            }
        });
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEt_search.setText("");
                mEt_search.clearFocus();
                mIv_search.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.GONE);
                fillData();
            }
        });
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchTxt = mEt_search.getText().toString();
                    InputTools.HideKeyboard(mEt_search);
                    fillSeaechData(searchTxt);
                    return true;
                }
                return false;
            }
        });
        sorbIb = findViewById(R.id.sorbIb);
        sorbIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        hList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                String[] selects = new String[]{mContext.getResources().getString(R.string.origin),
                        mContext.getResources().getString(R.string.deletehistory)
                };
                // The adapter's list holds only the matches while a search is shown, so position
                // indexes exactly what is on screen.
                ArrayList<BookShelf> list = bookShelfAdapter.getList();
                BookShelf bookShelf = list.get(position);
                // A null entry parsed from the JSON gets no menu, but the press is still consumed.
                if (bookShelf == null) return true;
                BottomMenu.show((AppCompatActivity) mContext, selects, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        switch (index) {
                            case 0:
                                doNavigateToUrl(bookShelf.getUrl(), true);
                                break;
                            case 1:
                                // position is captured at long-press time, and it is removed
                                // by index.
                                list.remove(position);
                                // bookShelves is a separate list from the adapter's, so the book
                                // is removed here too, which keeps a later search from showing it
                                // again before the next load.
                                bookShelves.remove(bookShelf);
                                bookShelfAdapter.notifyDataSetChanged();
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gson gson = AppAllUseUtil.getInstance().getGson();
                                        // The stored shelf minus this book is written back (list
                                        // holds only the matches while a search is shown).
                                        ArrayList<BookShelf> all = gson.fromJson(UserPreference.read("bookshelf", "[]"), new TypeToken<ArrayList<BookShelf>>() {
                                        }.getType());
                                        // Matching is by URL, so every stored entry with that URL
                                        // is dropped. Example: two saved copies of the same book
                                        // URL are both removed, though only the one tapped entry
                                        // left the on-screen list.
                                        all.removeIf(b -> TextUtils.equals(b.getUrl(), bookShelf.getUrl()));
                                        UserPreference.save("bookshelf", gson.toJson(all));
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });
                return true;
            }
        });
        hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ArrayList<BookShelf> list = bookShelfAdapter.getList();
               // Opens the tapped book by its URL; the position again indexes the possibly
               // filtered adapter list.
               IntentUtil.openBook(mContext,list.get(position).getUrl(),"",false);
            }
        });
        registerForContextMenu(hList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already started a load, so the first resume is skipped; later resumes reload so
        // shelf changes made elsewhere show up.
        if (first) {
            first = false;
            return;
        }
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                fillData();
            }
        });
    }

    private void doNavigateToUrl(String url, boolean newTab) {
        // The sticky event survives until the home screen registers; this method only finishes
        // this screen and does not start home itself.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
        ((Activity) getContext()).finish();
    }


    public Context getContext() {
        Context context = mContext;
        if (context == null) {
            return BaseApplication.getAppContext();
        }
        return context;
    }

    private void fillData() {
        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();

        // A missing key and the "" saved by clear-all both read as an empty string, which becomes
        // an empty shelf below.
        String shelf_str = UserPreference.read("bookshelf", "");

        if (!TextUtils.isEmpty(shelf_str)) {
            bookShelves = gson.fromJson(shelf_str, new TypeToken<ArrayList<BookShelf>>() {
            }.getType());
        } else {
            bookShelves = new ArrayList<>();
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is created once with a copy of the bookShelves list; later loads copy
                // the new entries into its existing list.
                if (bookShelfAdapter == null) {
                    bookShelfAdapter = new BookShelfAdapter(mContext, new ArrayList<>(bookShelves));
                    hList.setAdapter(bookShelfAdapter);
                } else {
                    bookShelfAdapter.updateList(bookShelves);
                }
                // The tip reflects whether the full shelf has any books, not the search results.
                TextView textView = findViewById(R.id.tv_tip);
                if (bookShelves.size() > 0) {
                    textView.setText(R.string.read_tip_0);
                } else {
                    textView.setText(R.string.read_tip_1);
                }

            }
        });
    }

    public class BookShelfAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<BookShelf> list;
        private LayoutInflater mInflater;


        public BookShelfAdapter(Context mContext, ArrayList<BookShelf> data) {
            this.mContext = mContext;
            this.list = data;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Every refresh, including those from updateList, first clears the shared leftnochange
         * flag before the grid redraws.
         */
        @Override
        public void notifyDataSetChanged() {
            AppAllUseUtil.getInstance().setLeftnochange(false);
            super.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, so ids shift when items are removed or filtered.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // A recycled cell reuses the holder stored in its tag, and a new cell is inflated with
            // a new holder attached.
            if (convertView != null) {
                mHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.grid_book_item, null);
                mHolder = new ViewHolder();
                convertView.setTag(mHolder);
            }
            mHolder.tv_simple = convertView.findViewById(R.id.tv_simple);
            mHolder.civ_img = convertView.findViewById(R.id.civ_img);
            // Only the book name is bound to the cell.
            mHolder.tv_simple.setText(list.get(position).getName());
            return convertView;
        }

        /**
         * The list is refilled in place with a copy, so later changes to tempList such as
         * bookShelves do not alter what the grid shows.
         */
        public void updateList(ArrayList<BookShelf> tempList) {
            list.clear();
            list.addAll(new ArrayList<>(tempList));
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, so callers that remove from it must call
         * notifyDataSetChanged, as the delete action does.
         */
        public ArrayList<BookShelf> getList() {
            return list;
        }
    }

    static class ViewHolder {
        TextView tv_simple;
        ImageView civ_img;
    }

    private void clearHistory() {
        ApplicationUtils.showYesNoDialog(getContext(),
                R.mipmap.icon_app,
                R.string.ClearHistory,
                R.string.NoUndoMessage,
                new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Saving "" empties the shelf, which fillData then loads as an empty list
                        // with the empty-shelf tip.
                        UserPreference.save("bookshelf", "");
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                fillData();

                            }
                        });
                        return false;
                    }
                });
    }

    /**
     * Case-sensitive substring match on book names. Example: query "an" keeps "Fang" but not
     * "ANNA", and an empty query keeps every book.
     */
    public void fillSeaechData(String query) {
        ArrayList<BookShelf> list = new ArrayList<>();
        for (int i = 0; i < bookShelves.size(); i++) {
            if (bookShelves.get(i).getName().contains(query)) {
                list.add(bookShelves.get(i));
            }
        }
        // Only the adapter's list is replaced, so bookShelves still holds the full shelf for the
        // next search or back press.
        bookShelfAdapter.updateList(list);
        mIv_search.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
    }

}
