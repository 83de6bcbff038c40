package browser.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import browser.fragment.home.base.BaseHome;

import com.norvanex.modulecolorful.MainCtrolView.MainViewCtrol;

/**
 * Base of the browser screens: keeps the activity as mContext, and holds the views of the main
 * screen that its layers (MuctiFuncBaseActivity, HomeActivity) share: the root, the place under
 * the status bar, the bottom bar and the home page.
 */
public class CompatStatusBarActivity extends AppCompatActivity {

    /** Set at construction: MainBaseActivity hands it to a background task before onCreate. */
    protected Context mContext = this;
    public View activityRootView;
    public View mViewStatusBarPlace;
    public MainViewCtrol bottomView;
    public BaseHome mHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }
}
