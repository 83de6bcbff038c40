/*
 * Shows or hides the desktop-mode note on the home page: after the base fragment builds its view,
 * the saved setting is applied once, and setPc can be called later to update it.
 */
package browser.fragment.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import browser.fragment.home.base.BaseHome;

import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulemain.R;

/**
 * The home page that also shows whether pages open in the desktop (PC) mode.
 */
public class WebTheme extends BaseHome {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPc(UaCustomProviderWrapper.isPc());
    }

    public void setPc(boolean pc) {
        // mRoot is set only when the base builds the view, so an earlier call does nothing.
        if (mRoot != null) {
            mRoot.findViewById(R.id.tv_home_pc).setVisibility(pc ? View.VISIBLE : View.GONE);
        }
    }
}
