package browser.fragment.home.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The home page of the main screen: its search box sends what is typed to the screen, as the
 * search screen does (TOURLDECTIP).
 */
public class BaseHome extends Fragment {

    protected View mRoot;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.home_web_theme, container, false);
        EditText search = mRoot.findViewById(R.id.et_home_search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                if (text.isEmpty()) {
                    return false;
                }
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, text));
                v.setText("");
                return true;
            }
        });
        changeToNight(BaseApplication.getAppContext().isNightMode());
        return mRoot;
    }

    /**
     * Colours the page for night or day.
     */
    public void changeToNight(boolean night) {
        if (mRoot != null) {
            mRoot.setBackgroundColor(getResources().getColor(night ? R.color.nightgray : R.color.daygray));
        }
    }
}
