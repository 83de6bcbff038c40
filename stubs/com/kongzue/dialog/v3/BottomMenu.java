// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A menu at the bottom of the screen: an optional title, the items and a cancel entry. A click on
 * an item closes the menu and hands its text and index to the listener.
 */
public class BottomMenu extends BaseDialog {

    private final List<String> items;
    private final OnMenuItemClickListener listener;
    private CharSequence title;
    private Map<String, String> typefaces;
    private CharSequence cancelText;
    private boolean showCancelButton = true;
    private View customView;
    private TextView titleView;
    private FrameLayout customHolder;
    private TextView cancelView;
    private ArrayAdapter<String> adapter;

    protected BottomMenu(AppCompatActivity context, List<? extends CharSequence> items, OnMenuItemClickListener listener) {
        super(context);
        this.items = new ArrayList<>();
        for (CharSequence item : items) {
            this.items.add(String.valueOf(item));
        }
        this.listener = listener;
    }

    public static BottomMenu show(AppCompatActivity context, CharSequence[] items, OnMenuItemClickListener listener) {
        return show(context, Arrays.asList(items), listener);
    }

    public static BottomMenu show(AppCompatActivity context, List<? extends CharSequence> items, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu(context, items, listener);
        menu.show();
        return menu;
    }

    public static BottomMenu showAsStringList(AppCompatActivity context, List<String> items, OnMenuItemClickListener listener) {
        return show(context, items, listener);
    }

    @Override
    protected void onCreateDialog(AlertDialog dialog) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        box.addView(titleView);

        customHolder = new FrameLayout(context);
        box.addView(customHolder);

        ListView list = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTypeface(typefaceOf(getItem(position)));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            doDismiss();
            if (listener != null) {
                listener.onClick(items.get(position), position);
            }
        });
        box.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        cancelView = new TextView(context);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(pad, pad, pad, pad);
        cancelView.setOnClickListener(v -> doDismiss());
        box.addView(cancelView);
        dialog.setView(box);
    }

    /** The item's font when setTypeFace named a readable font file for it. */
    private Typeface typefaceOf(String item) {
        if (typefaces != null && item != null) {
            String path = typefaces.get(item);
            if (path != null && new File(path).isFile()) {
                try {
                    return Typeface.createFromFile(path);
                } catch (RuntimeException e) {
                    return Typeface.DEFAULT;
                }
            }
        }
        return Typeface.DEFAULT;
    }

    @Override
    protected void onShown(AlertDialog dialog) {
        layoutWindow(Gravity.BOTTOM, false);
    }

    @Override
    protected void refresh() {
        super.refresh();
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        }
        if (cancelView != null) {
            cancelView.setText(cancelText != null ? cancelText : context.getString(android.R.string.cancel));
            cancelView.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        }
        if (customHolder != null && customView != null && customView.getParent() != customHolder) {
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            customHolder.removeAllViews();
            customHolder.addView(customView);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public BottomMenu setTitle(String title) {
        this.title = title;
        refresh();
        return this;
    }

    public BottomMenu setTitle(int titleResId) {
        return setTitle(context.getString(titleResId));
    }

    /** The text of the cancel entry at the bottom. */
    public BottomMenu setCancelButtonText(int textResId) {
        cancelText = context.getString(textResId);
        refresh();
        return this;
    }

    /** Whether the cancel entry is shown. */
    public BottomMenu setShowCancelButton(boolean show) {
        showCancelButton = show;
        refresh();
        return this;
    }

    /** A view shown between the title and the items. */
    public BottomMenu setCustomView(View view) {
        customView = view;
        refresh();
        return this;
    }

    /** Shows each item named in the map in the font file that the map gives for it. */
    public BottomMenu setTypeFace(Map<String, String> typefaces) {
        this.typefaces = typefaces;
        refresh();
        return this;
    }
}
