/*
 * Horizontal list that builds its adapter from a list of IntStringBean items and a selected index,
 * and claims each touch gesture from its parent as soon as a finger goes down. The constructors
 * install a horizontal wrap-content layout manager and store the context, which setData later
 * passes to the adapter, so setData only works after construction.
 */
package browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.adapters.SelectHorAdapter;
import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class SelectHorzView extends RecyclerView {
    private Context mContext;
    /**
     * Null until setData runs; each setData call replaces it with a new adapter instance.
     */
    SelectHorAdapter mWebviewLeftAdapter;

    public SelectHorAdapter getWebviewLeftAdapter() {
        return mWebviewLeftAdapter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Asking on ACTION_DOWN keeps scrolling parents from taking over horizontal drags
            // partway through a gesture; all other actions go through normal dispatch.
            case MotionEvent.ACTION_DOWN:
                //按下时通知父控件不要拦截后续触摸事件
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setData(ArrayList<IntStringBean> mLists, int active, SelectHorAdapter.CallBack mcb) {
        mWebviewLeftAdapter = new SelectHorAdapter(mLists, mContext, mcb);
        mWebviewLeftAdapter.setSelectIndex(active);
        setAdapter(mWebviewLeftAdapter);
        // The adapter gets a reference back to this view only after it has been attached with
        // setAdapter.
        mWebviewLeftAdapter.setRecyView(this);
    }

    private void initView(Context context) {
        WrapContentLinearLayoutManager ms = new WrapContentLinearLayoutManager(context);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(ms);
        mContext = context;
    }

    public SelectHorzView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is dropped; delegating to the two-argument constructor makes initView run
        // exactly once.
        this(context, attrs);
    }

    public SelectHorzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
