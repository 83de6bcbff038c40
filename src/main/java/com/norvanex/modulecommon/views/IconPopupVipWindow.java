/*
 * Builds a full-screen popup from the popup_vip_window layout and turns its edited title, logo and
 * address into a pinned launcher shortcut. The constructor fills the fields from the mini program
 * when one is given, otherwise from the bean. Tapping the logo leaves the picking to the owning
 * activity, which must pass the chosen bitmap back through updateLogo before OK is tapped for that
 * logo to be used. addShortcut reads the title field and logo at tap time, so edits made after
 * construction count.
 */
package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.R;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;

/**
 * Over a picture of the screen: puts a launcher entry (or a mini program) on the phone's home
 * screen as a shortcut, with its title and logo, both changeable (the logo is picked by the
 * activity with request 2422 and handed back through updateLogo).
 */
public class IconPopupVipWindow {

    private final Activity mActivity;
    private final PopupWindow mPopup;
    private final View mRoot;
    private final ImageView mIvLogo;
    private final EditText mEtTitle;
    private final String mUrl;
    private Bitmap mLogo;

    public IconPopupVipWindow(Activity activity, LauncherIconBean bean, MiniProgramEvent miniProgram,
                              Bitmap screen, int statusBarHeight) {
        mActivity = activity;
        mRoot = LayoutInflater.from(activity).inflate(R.layout.popup_vip_window, null);
        // The popup fills the whole window, so the top padding keeps its content below the status
        // bar.
        mRoot.setPadding(0, statusBarHeight, 0, 0);
        // Without a screen picture, the background keeps whatever the layout gives it.
        if (screen != null) {
            ((ImageView) mRoot.findViewById(R.id.iv_popup_bg)).setImageBitmap(screen);
        }
        ((TextView) mRoot.findViewById(R.id.tv_popup_title)).setText(R.string.add_to_phone_desktop);
        mIvLogo = mRoot.findViewById(R.id.iv_popup_logo);
        mIvLogo.setVisibility(View.VISIBLE);
        mEtTitle = mRoot.findViewById(R.id.et_popup);
        String title;
        String img;
        // A mini program wins over the bean. The bean is only read when miniProgram is null, and
        // then bean must be non-null.
        if (miniProgram != null) {
            title = miniProgram.getName();
            img = miniProgram.getImg();
            mUrl = miniProgram.getUrl();
        } else {
            // A bean without a title object gets an empty title and no image, which leads to the
            // app icon below.
            title = bean.getTitle() == null ? "" : bean.getTitle().getTitle();
            img = bean.getTitle() == null ? null : bean.getTitle().getImg();
            mUrl = bean.getUrl();
        }
        mEtTitle.setText(title);
        if (!TextUtils.isEmpty(img)) {
            GlideLoadUtils.getInstance().glideLoad(activity, img, mIvLogo, 8);
        } else {
            mIvLogo.setImageResource(R.mipmap.icon_app);
        }
        mIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the picker; the result arrives in the activity's onActivityResult
                // under request 2422, not here.
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                mActivity.startActivityForResult(pick, 2422);
            }
        });
        TextView ok = mRoot.findViewById(R.id.tv_popup_ok);
        ok.setText(R.string.add_to_phone_desktop);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShortcut();
            }
        });
        // Focusable, the last argument, so the title field can take keyboard input.
        mPopup = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mRoot.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });
    }

    public void showPopupWindow() {
        mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The logo the user picked.
     */
    public void updateLogo(Bitmap bitmap) {
        // Kept so that addShortcut uses the picked bitmap directly instead of reading it back from
        // the view.
        mLogo = bitmap;
        mIvLogo.setImageBitmap(bitmap);
    }

    private void addShortcut() {
        String title = mEtTitle.getText().toString().trim();
        // An empty address is refused as well as an empty title, because the shortcut intent is
        // built from the address.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(mUrl)) {
            ToastUtil.showShortToast(mActivity, R.string.please_input);
            return;
        }
        Bitmap logo = mLogo;
        // With no picked logo, the image shown now is reused if it is a plain bitmap; any other
        // drawable, or none, falls back to the app icon resource.
        if (logo == null) {
            Drawable drawable = mIvLogo.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                logo = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        // Setting the package keeps the VIEW intent inside this app, so the link opens here rather
        // than in another app.
        open.setPackage(mActivity.getPackageName());
        // The id comes from the address's hash, so the same address always yields the same id;
        // e.g. an address whose hashCode is 42 gets "light_42".
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(mActivity, "light_" + mUrl.hashCode())
                .setShortLabel(title)
                .setIcon(logo != null ? IconCompat.createWithBitmap(logo)
                        : IconCompat.createWithResource(mActivity, R.mipmap.icon_app))
                .setIntent(open)
                .build();
        // True means the launcher took the request, not that the user confirmed the pin.
        boolean asked = ShortcutManagerCompat.requestPinShortcut(mActivity, info, null);
        ToastUtil.showShortToast(mActivity, asked ? R.string.add_success : R.string.fail);
        // Closes the popup whichever way the request went.
        mPopup.dismiss();
    }
}
