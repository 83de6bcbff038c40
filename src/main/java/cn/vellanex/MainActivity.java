package cn.vellanex;

import com.norvanex.geckomainbase.MainBaseActivity;

/**
 * The launcher: the main browser screen (TrampolineActivity, the widgets and IntentUtil name it by
 * this class name).
 */
public class MainActivity extends MainBaseActivity {
}
