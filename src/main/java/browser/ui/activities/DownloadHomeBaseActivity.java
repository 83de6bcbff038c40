/*
 * Acts on a download task by the kind of URL it has. Plug URLs get no handling here. Share
 * downloads are shared from their saved file, and three seconds later they are dropped from the
 * share list and their record is deleted. Any other task's file goes to the image or video output
 * with the activity context.
 */
package browser.ui.activities;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.FileUtil;

public class DownloadHomeBaseActivity extends CompatStatusBarActivity {

    protected static DownloadV3ProviderWrapper mDownloadV3ProviderWrapper;

    protected void registerAria() {


    }

    public void goPlug(DownloadV2Bean task) {

        try {
            String url = task.getUrl();
            // The full path joins directory and name with a slash, so path "/sdcard/Download" and
            // name "a.mp4" give "/sdcard/Download/a.mp4".
            String mFinalPathFromURI = task.getPath() + "/" + task.getName();
            if (!AppAllUseUtil.getInstance().isPlug(url)) {

                if (!AppAllUseUtil.getInstance().isShareDownload(task.getUrl())) {
                    FileUtil.imgorvideoOutputHome(mFinalPathFromURI, mContext);
                } else {
                    FileManager fileManager = new FileManager(mContext);
                    fileManager.share(task.getName(), task.getPath() + "/" + task.getName());
                    // Cleanup is posted 3000 ms later on the application handler, after the share
                    // call has returned.
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppAllUseUtil.getInstance().removeShareDownload(task.getUrl());
                            DownloadV3ProviderWrapper.delete(task.getId());
                        }
                    }, 3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
