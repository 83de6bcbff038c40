/*
 * Lets the user arrange the buttons of the reside menu in a grid. A pool thread fills the static
 * dataSourceList_sc through FunCutomUtil.getMenuList, and the main thread then binds it to a
 * DragResideAdapter. That adapter's ItemTouchHelper reorders the list by drag, and its delete
 * callback removes entries. The add button opens a BottomActionUtil picker that appends items not
 * already present. Saving writes the list's ids as a JSON int array under a key chosen by left or
 * right mode, posts a sticky CHANGERESIDEMENU event and finishes; onDestroy empties the shared
 * list.
 */
package browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import browser.utils.BottomActionUtil;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.view.draggridview.DragResideAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class ResideSettleActivity extends BaseActivity {

    private RecyclerView mSc_app;

    /**
     * Static, so it outlives the activity instance; the adapter, the drag callback, the picker
     * callback and saveData all read and change this one list.
     */
    public static ArrayList<MenuItemBean> dataSourceList_sc = new ArrayList<>();

    private Context mContext;
    private DragResideAdapter mScGirdViewCardAdapter;

    private BottomActionUtil mBottomActionUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drag_reside);
        initView();
        // initView must run first because it sets mSc_app and its layout manager, and
        // init_sc_GridView later attaches the adapter and touch helper to that view.
        initGridViewdb();
    }

    @Override
    protected void onDestroy() {
        if (mBottomActionUtil != null) {
            mBottomActionUtil.destory();
        }
        // Because the list is static, clearing it here leaves it empty for the next instance of
        // this screen instead of carrying over this session's items.
        dataSourceList_sc.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: the OK button saves and finishes through saveData, while the
        // cancel button finishes without saving.
        MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), getString(R.string.save_result_sort))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        saveData();
                        return false;
                    }
                }).setCancelButton(R.string.cancel)
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        finish();
                        return false;
                    }
                });
    }

    /**
     * Only ids are persisted, in the current list order; for example, items with ids 5, 1 and 9
     * are saved as the JSON array [5,1,9].
     */
    private void saveData() {
        int size = dataSourceList_sc.size();
        int[] ints = new int[size];
        for (int i = 0; i < size; i++) {
            ints[i] = dataSourceList_sc.get(i).getId();
        }

        boolean left;
        // Pads always use the left layout and phones follow the reside mode preference. The add
        // handler uses the same rule to pick excluded ids, and initGridViewdb uses it to pick
        // which list to load, so saving and loading agree on the side.
        if (BaseApplication.getAppContext().isPad()) {
            left = true;
        } else {
            left = UserPreferenceDefault.getResideMode(mContext);
        }

        if (left) {
            UserPreference.save("RESIDEDATA_LEFTv2", AppAllUseUtil.getInstance().getGson().toJson(ints));
        } else {
            UserPreference.save("RESIDEDATAv3", AppAllUseUtil.getInstance().getGson().toJson(ints));
        }

        // The event is sticky, so a subscriber that registers after this post still receives the
        // request to rebuild the reside menu.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
        finish();
    }

    private void initView() {
        SettingHeader sh_top = findViewById(com.norvanex.moduleuser.R.id.sh_top);
        sh_top.setTitle(R.string.drag_title);
        sh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (BaseApplication.getAppContext().isNightMode()) {
            sh_top.changeToNight();
        }

        findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field so that onDestroy can call destory on the picker.
                mBottomActionUtil = BottomActionUtil.getInstance((Activity) mContext);
                // Collects every id already in the grid so that setHaveList can leave those
                // entries out of the picker.
                HashSet<Integer> integers = new HashSet<>();
                for (int i = 0; i < dataSourceList_sc.size(); i++) {
                    integers.add(dataSourceList_sc.get(i).getId());
                }

                // action ids that are hidden from the add list
                integers.add(26);
                // In left mode, which pads always use, a further fixed group of ids is excluded;
                // 37 is excluded only when OsUtil.isGecko() returns false.
                boolean left = BaseApplication.getAppContext().isPad() || UserPreferenceDefault.getResideMode(mContext);
                if (left) {
                    integers.add(2);
                    integers.add(3);
                    integers.add(8);
                    integers.add(12);
                    if (!OsUtil.isGecko()) {
                        integers.add(37);
                    }
                    integers.add(7);
                    integers.add(10);
                    integers.add(40);
                    integers.add(50);
                    integers.add(45);
                    integers.add(38);
                }
                mBottomActionUtil.setHaveList(integers);



                mBottomActionUtil.setBottomCallBack(new BottomActionUtil.BottomCallBack() {
                    @Override
                    public void setData(SettleActivityBean item) {
                        // Repeats the id filtering by hand: a picked item whose pos equals an
                        // existing id only shows a toast and adds nothing.
                        for (int i = 0; i < dataSourceList_sc.size(); i++) {
                            MenuItemBean menuItemBean = dataSourceList_sc.get(i);
                            if (item.getPos() == menuItemBean.getId()) {
                                ToastUtil.showEventBus(mContext.getString(R.string.no_same_button));
                                return;
                            }
                        }

                        // The picker item's pos becomes the menu item's id, and the icon follows
                        // night mode as it is at the moment of adding.
                        dataSourceList_sc.add(new MenuItemBean(item.getSimpleName(), BaseApplication.getAppContext().isNightMode() ? item.getIcon_night() : item.getIcon(), item.getPos()));
                        mScGirdViewCardAdapter.notifyItemInserted(dataSourceList_sc.size() - 1);
                    }
                });
                mBottomActionUtil.show();
            }
        });

        mSc_app = findViewById(R.id.dragGridView);
        // The column count comes from the stored PAGELIE value and falls back to 4 when nothing is
        // stored.
        int count = BaseMmkv.read("PAGELIE", 4);
        mSc_app.setLayoutManager(new WrapContentGridLayoutManager(this, count));

        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    public void initGridViewdb() {
        // Loading runs off the main thread, and only init_sc_GridView, which touches views, is
        // posted back with runOnUiThread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                boolean left;
                if (BrowserApp.getInstance().isPad()) {
                    left = true;
                } else {
                    left = UserPreferenceDefault.getResideMode(mContext);
                }
                FunCutomUtil.getMenuList(dataSourceList_sc, left, ResideSettleActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init_sc_GridView();
                    }
                });
            }
        });
    }

    private void init_sc_GridView() {
        // On a repeated call the existing adapter is only refreshed, so the touch helper is
        // attached to the view just once.
        if (mScGirdViewCardAdapter == null) {
            mScGirdViewCardAdapter = new DragResideAdapter(mContext, dataSourceList_sc, -1, new DragResideAdapter.CallBack() {
                @Override
                public void delete(int pos) {
                    // The position comes from the adapter. The list is changed before
                    // notifyItemRemoved so that the adapter's count already matches the list.
                    dataSourceList_sc.remove(pos);
                    mScGirdViewCardAdapter.notifyItemRemoved(pos);
                }
            });


            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Swipe flags stay 0, so items can only be dragged and never swiped away,
                    // which leaves onSwiped empty.
                    int dragFlags = 0;
                    int swipeFlags = 0;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        // 网格布局支持上下左右拖动
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        // 其他布局只支持上下拖动
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // Adjacent swaps shift every item between the two positions by one place,
                    // which matches what notifyItemMoved animates. For example, moving from 1 to 4
                    // swaps (1,2), (2,3) and (3,4): the item lands at 4 and the items formerly at
                    // 2 to 4 move to 1 to 3.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(dataSourceList_sc, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(dataSourceList_sc, i, i - 1);
                        }
                    }
                    mScGirdViewCardAdapter.notifyItemMoved(fromPosition, toPosition);
                    // Returning true tells ItemTouchHelper that the move was applied, so the drag
                    // can continue on to further targets.
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                }
            });

            itemTouchHelper.attachToRecyclerView(mSc_app);
            mSc_app.setAdapter(mScGirdViewCardAdapter);
        } else {
            mScGirdViewCardAdapter.notifyDataSetChanged();
        }
    }

}
