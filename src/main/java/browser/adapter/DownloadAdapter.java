/*
 * Binds download beans to rows, and their status string picks the label, the progress bar and what
 * the buttons do. mList is the list object the screen passed in: updateList and delete change it
 * in place rather than replacing it. mSelections holds the chosen beans for the screen's bulk
 * actions and is kept within mList. The public isEditMode flag is read at bind and click time, but
 * enterEditMode and exitEditMode do not change it, so the screen sets it before they rebind.
 */
package browser.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.DownloadedActivity;
import browser.utils.AriaDownloadUtil;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulemain.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the download list: name, size and state with a progress bar. The action button stops
 * a running download, resumes a stopped or failed one and opens a finished one; the delete button
 * removes the download with its file. In edit mode the rows carry check boxes for the bulk
 * actions of the screen.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
    /**
     * Changing this flag alone does not redraw the rows; a rebind is needed for the check boxes
     * and buttons to switch.
     */
    public boolean isEditMode = false;
    private final DownloadedActivity mActivity;
    private final ArrayList<DownloadV2Bean> mList;
    /**
     * Used only to write a stopped task back to its record; delete uses the class's static delete
     * instead.
     */
    private final DownloadV3ProviderWrapper mDownloadV3ProviderWrapper;
    /**
     * Beans are matched with DownloadV2Bean's equals by contains, remove and retainAll.
     */
    private final ArrayList<DownloadV2Bean> mSelections = new ArrayList<>();

    public DownloadAdapter(DownloadedActivity activity, ArrayList<DownloadV2Bean> list, DownloadV3ProviderWrapper wrapper) {
        mActivity = activity;
        mList = list;
        mDownloadV3ProviderWrapper = wrapper;
    }

    public ArrayList<DownloadV2Bean> getList() {
        return mList;
    }

    public void updateList(ArrayList<DownloadV2Bean> list) {
        // The list is copied into rather than replaced, so the screen's reference stays valid;
        // nothing is notified here, so the caller has to refresh the view.
        mList.clear();
        mList.addAll(list);
        // Drops selections whose beans are gone from the new list.
        mSelections.retainAll(list);
    }

    public List<DownloadV2Bean> getSelections() {
        return mSelections;
    }

    public void enterEditMode() {
        mSelections.clear();
        // The selection was just cleared, so the button offers to select all.
        mActivity.select.setText(R.string.download_select_all);
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        mSelections.clear();
        notifyDataSetChanged();
    }

    /**
     * Selects every row, or none when all are selected already.
     */
    public void select() {
        // With 3 rows and 3 selected this clears; with 2 selected it selects all 3. An empty list
        // gives 0 == 0 and stays empty.
        if (mSelections.size() == mList.size()) {
            mSelections.clear();
        } else {
            mSelections.clear();
            mSelections.addAll(mList);
        }
        updateSelectText();
        notifyDataSetChanged();
    }

    private void updateSelectText() {
        // An empty list keeps "select all", because the second test fails even though 0 == 0.
        mActivity.select.setText(mSelections.size() == mList.size() && mList.size() > 0
                ? R.string.download_select_none : R.string.download_select_all);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DownloadV2Bean bean = mList.get(position);
        holder.name.setText(bean.getName());
        holder.size.setText(sizeText(bean.getLength()));
        // A null status becomes "", because a switch on a null String throws; "" falls to the
        // default waiting state.
        String status = bean.getStatus() == null ? "" : bean.getStatus();
        int percent = 0;
        try {
            // A missing or non-numeric percent leaves the bar at 0.
            percent = Integer.parseInt(bean.getPercent());
        } catch (Exception e) {
        }
        holder.progress.setProgress(percent);
        holder.progress.setVisibility(View.VISIBLE);
        switch (status) {
            case "taskComplete":
                holder.state.setText(R.string.download_success);
                holder.progress.setVisibility(View.GONE);
                holder.action.setText(R.string.open);
                break;
            case "taskStop":
                holder.state.setText(R.string.download_state_paused);
                holder.action.setText(R.string.resume);
                break;
            case "taskFail":
                holder.state.setText(R.string.fail);
                holder.action.setText(R.string.resume);
                break;
            // Handled like a running task: its action button stops it.
            case "jiexi":
                holder.state.setText(R.string.injiema);
                holder.action.setText(R.string.stop);
                break;
            case "running":
                String speed = bean.getSpeed();
                // With percent 42 and speed "1.2MB/s" the label is the downloading text, then "
                // 42%" and " 1.2MB/s"; an empty speed or "-1" leaves the speed off.
                holder.state.setText(mActivity.getString(R.string.download_title_downloading) + " " + percent + "%"
                        + (TextUtils.isEmpty(speed) || "-1".equals(speed) ? "" : " " + speed));
                holder.action.setText(R.string.stop);
                break;
            default:
                holder.state.setText(R.string.download_state_waiting);
                holder.action.setText(R.string.stop);
                break;
        }
        // In edit mode the check box replaces the action and delete buttons.
        holder.check.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(mSelections.contains(bean));
        holder.action.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        holder.delete.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        // The bean is captured at bind time, while the row is found again from the holder at click
        // time because positions can shift after removals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    if (mSelections.contains(bean)) {
                        mSelections.remove(bean);
                    } else {
                        mSelections.add(bean);
                    }
                    updateSelectText();
                    // Only this row is rebound to update its check box.
                    notifyItemChanged(holder.getAdapterPosition());
                } else if ("taskComplete".equals(bean.getStatus())) {
                    open(bean);
                }
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time, since it may have changed since the row
                // was bound.
                String s = bean.getStatus();
                if ("taskComplete".equals(s)) {
                    open(bean);
                } else if ("taskStop".equals(s) || "taskFail".equals(s)) {
                    // The status is set before resuming so that the rebind at once shows the
                    // running label and stop button.
                    bean.setStatus("running");
                    new AriaDownloadUtil().getInstance(mActivity).resume(bean);
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    // Every other status, including running, "jiexi", waiting and unknown ones,
                    // stops the task.
                    new AriaDownloadUtil().getInstance(mActivity).stop(bean);
                    bean.setStatus("taskStop");
                    // "-1" is the speed value the running label leaves out.
                    bean.setSpeed("-1");
                    // Only beans whose id is not -1 are written back to their record.
                    if (bean.getId() != -1) {
                        mDownloadV3ProviderWrapper.updataByTask(bean);
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(bean);
            }
        });
    }

    /**
     * Stops the download, deletes its record and its file, and drops the row.
     */
    private void delete(DownloadV2Bean bean) {
        try {
            // A failure here is only logged, so the record and file are still removed.
            new AriaDownloadUtil().getInstance(mActivity).delete(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadV3ProviderWrapper.delete(bean.getId());
        String path = bean.getPath();
        if (path != null && path.startsWith("content://")) {
            DocumentFile folder = DocumentFile.fromTreeUri(mActivity, Uri.parse(path));
            DocumentFile file = folder == null ? null : folder.findFile(bean.getName());
            if (file != null) {
                file.delete();
            }
        } else {
            // Other paths are joined with the name by the platform separator.
            MyUtils.deleteFileSaf(new File(path + File.separator + bean.getName()));
        }
        // The index is taken before removal so that notifyItemRemoved gets the old position; a
        // bean not in the list gives -1 and no notify.
        int index = mList.indexOf(bean);
        mList.remove(bean);
        mSelections.remove(bean);
        if (index >= 0) {
            notifyItemRemoved(index);
        }
        mActivity.updateUI(true);
    }

    private void open(DownloadV2Bean bean) {
        // The file path is the folder path plus "/" plus the name.
        com.norvanex.modulefunc.utils.FileUtil.imgorvideoOutputHome(bean.getPath() + "/" + bean.getName(), mActivity);
    }

    /**
     * A byte count is shown as "1.5 MB"; text that is already a size is shown as it is.
     */
    private static String sizeText(String length) {
        // An unknown, -1 or zero length shows no size.
        if (TextUtils.isEmpty(length) || "-1".equals(length) || "0".equals(length)) {
            return "";
        }
        try {
            return FileUtil.getFileSizeDesc(Long.parseLong(length));
        } catch (NumberFormatException e) {
            // Text that does not parse as a long, such as "2.3MB", is shown unchanged.
            return length;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView size;
        final TextView state;
        final ProgressBar progress;
        final TextView action;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.dl_item_check);
            name = itemView.findViewById(R.id.dl_item_name);
            size = itemView.findViewById(R.id.dl_item_size);
            state = itemView.findViewById(R.id.dl_item_state);
            progress = itemView.findViewById(R.id.dl_item_progress);
            action = itemView.findViewById(R.id.dl_item_action);
            delete = itemView.findViewById(R.id.dl_item_delete);
        }
    }
}
