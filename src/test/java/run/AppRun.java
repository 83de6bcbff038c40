package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The app's start with Robolectric as the Android host (README: ./run). Boots the manifest's
 * Application, starts an Activity through an Intent, then runs the steps given on the command
 * line, printing the screen after each. Arguments come one a line in target/run-args.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int shot, toasts, dialogs;

    @Test
    public void run() throws Exception {
        List<String> args = Files.readAllLines(new File("target/run-args.txt").toPath(), StandardCharsets.UTF_8);
        args.removeIf(String::isEmpty);
        // The app's server is a stand-in on 127.0.0.1; the setting MYUSESERVICEv2 points at it.
        com.norvanex.stubserver.StubServer.startAndUse();
        // The device's shared storage is there, as on a phone.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A first start: the main screen opens the first-run guide (the tests' Application skips it).
        com.example.moduledatabase.sp.BaseMmkv.save("SHOWGUIDE", true);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        int i = 0;
        for (; i < args.size() && args.get(i).startsWith("--"); i += 2) {
            String option = args.get(i), value = args.get(i + 1);
            if (option.equals("--activity")) intent.setClassName(app, value);
            else if (option.equals("--action")) intent.setAction(value);
            else if (option.equals("--data")) intent.setData(Uri.parse(value));
            else if (option.equals("--extra")) intent.putExtra(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
        }
        if (intent.getComponent() == null) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        open(intent);
        report("start " + intent);
        for (; i < args.size(); i++) {
            step(args.get(i));
            report(args.get(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        idle(300);
    }

    private Activity top() {
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().start().resume();
        }
        return stack.peek().get();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void step(String step) {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "click": click(find(arg), false); break;
            case "longclick": click(find(arg), true); break;
            case "type": ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1)); break;
            case "ime": {
                TextView view = (TextView) find(arg);
                int action = view.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                view.onEditorAction(action == 0 ? EditorInfo.IME_ACTION_DONE : action);
                break;
            }
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            }
            case "pick": pick(arg); break;
            case "idle": idle(arg.isEmpty() ? 1000 : Long.parseLong(arg)); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        idle(300);
    }

    /** A view of the showing dialog, else of the top activity, by id name or text. */
    private View find(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing()) found = find(dialog.getWindow().getDecorView(), name);
        if (found == null) found = find(top().getWindow().getDecorView(), name);
        if (found == null) throw new IllegalArgumentException("no view " + name);
        return found;
    }

    private View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (name.equals(idName(view)) || view instanceof TextView && name.contentEquals(((TextView) view).getText())
                || name.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the item of a list that holds it. */
    private void click(View view, boolean longClick) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView && !view.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                if (longClick) list.getOnItemLongClickListener().onItemLongClick(list, child, position, list.getItemIdAtPosition(position));
                else list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        if (longClick) view.performLongClick();
        else if (view.hasOnClickListeners()) view.performClick();
        else tap(view);
    }

    /** A finger's touch down and up on the middle of the view, for views that read touches. */
    private void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A dialog's button or item, or a popup menu's item, by its text. */
    private void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                TextView button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) { button.performClick(); return; }
            }
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                MenuItem item = popup.getMenu().getItem(i);
                if (text.contentEquals(item.getTitle())) { shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item); return; }
            }
        }
        click(find(text), false);
    }

    private void report(String title) throws Exception {
        System.out.println("=== " + title);
        Activity activity = top();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started activity: " + next + " " + next.getExtras());
            ComponentName component = next.getComponent();
            if (component != null && app.getPackageManager().resolveActivity(next, 0) != null) {
                open(next);
                activity = top();
            }
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) System.out.println("started service: " + next + " " + next.getExtras());
        if (toasts < ShadowToast.shownToastCount()) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        List<Dialog> opened = ShadowDialog.getShownDialogs();
        for (; dialogs < opened.size(); dialogs++) System.out.println("dialog: " + opened.get(dialogs).getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("showing dialog:");
            root = dialog.getWindow().getDecorView();
            print(root, "");
        }
        save(root);
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) line.append(" #").append(id);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof EditText && ((EditText) view).getHint() != null) line.append(" hint=\"").append(((EditText) view).getHint()).append('"');
        if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void save(View root) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/run/screen-" + (shot++) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
