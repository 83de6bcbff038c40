package browser.view;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulemain.R;

/**
 * Asks how books and pages are read and saves the choice under "BOOKMODE": 0 opens them in the
 * reader extension, 1 in the built-in reader. While "BOOKMODE" is unset (-1) the main screen shows
 * this dialog instead of opening a reader.
 */
public class ReadSelectDialog {
    private final Context mContext;

    public ReadSelectDialog(Context context) {
        mContext = context;
    }

    public void show() {
        String[] modes = {mContext.getString(R.string.read_mode_plug), mContext.getString(R.string.read_mode_inner)};
        BottomMenu.show((AppCompatActivity) mContext, modes, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save("BOOKMODE", index);
            }
        }).setTitle(mContext.getString(R.string.read_action_select));
    }
}
