package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.cast.dlna.dmc.DLNACastManager;
import com.android.cast.dlna.dmc.control.ICastInterface;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.types.DeviceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start with Robolectric as the Android host (README: ./run). Boots the manifest's
 * Application, starts an Activity through an Intent, then runs the steps given on the command
 * line, printing the screen after each. Arguments come one a line in target/run-args.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppRun.BackShadow.class)
public class AppRun {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** The app's services that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Casts to the --dlna renderer not yet printed. */
    private final List<String> casts = new ArrayList<>();
    private int shot, toasts, dialogs, startId;
    /** The screen that asked last for a result (startActivityForResult), and what it asked with. */
    private Activity asker;
    private Intent asked;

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
            else if (option.equals("--dlna")) renderer(value);
        }
        if (intent.getComponent() == null) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        System.out.println("=== start " + intent);
        open(intent);
        report();
        for (; i < args.size(); i++) {
            System.out.println("=== " + args.get(i));
            step(args.get(i));
            report();
        }
    }

    /** A renderer of this name on the DLNA stand-in's network; what is cast to it is printed. */
    private void renderer(String name) {
        Device<?, ?, ?> device = new Device<>(new DeviceType("urn:schemas-upnp-org:device:MediaRenderer:1"), new DeviceDetails(name));
        DLNACastManager.registerDevice(device);
        DLNACastManager.getInstance().registerActionCallbacks(new ICastInterface.CastEventListener<String>() {
            @Override
            public void onSuccess(String uri) {
                if (uri != null && uri.equals(DLNACastManager.getCastUri(device))) casts.add("cast to " + name + ": " + uri);
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    /**
     * Back on a screen above another finishes it through its own finish(), as on a device;
     * Robolectric's shadow only marks it finished. The first screen, the task's root, keeps that.
     */
    @Implements(Activity.class)
    public static class BackShadow extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void onBackPressed() {
            if (isTaskRoot()) super.onBackPressed();
            else activity.finish();
        }
    }

    /**
     * Opens the Activity on top, pausing and stopping the screen it covers, or, as the manifest's
     * launchMode asks, brings the instance in the stack back with onNewIntent between a pause (or a
     * restart) and a resume, and ends the screens above it.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (ActivityController<? extends Activity> screen : stack) {
            boolean reused = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || mode == ActivityInfo.LAUNCH_SINGLE_TOP && screen == stack.peek();
            if (reused && screen.get().getClass() == cls && !screen.get().isFinishing()) {
                if (stack.peek() == screen) markPaused(screen.pause(), true);
                else {
                    stack.pop().pause().stop().destroy();
                    while (stack.peek() != screen) stack.pop().destroy();
                    screen.restart().start();
                }
                markPaused(screen.newIntent(intent).resume(), false);
                idle(300);
                return;
            }
        }
        ActivityController<? extends Activity> covered = stack.peek(), screen = Robolectric.buildActivity(cls, intent);
        shadowOf(screen.get()).setIsTaskRoot(covered == null);
        if (covered != null) markPaused(covered.pause(), true);
        stack.push(screen.setup());
        if (covered != null) covered.stop();
        idle(300);
    }

    private Activity top() {
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            markPaused(stack.peek().restart().start().resume(), false);
        }
        return stack.peek().get();
    }

    /** Marks the ActivityThread's record of a screen that was paused or resumed, as the platform does; Robolectric's controller leaves it unpaused. */
    private static void markPaused(ActivityController<? extends Activity> screen, boolean paused) {
        ReflectionHelpers.setField(ActivityThread.currentActivityThread().getActivityClient(screen.get().getActivityToken()), "paused", paused);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper run for ms while as much real time passes, for the work of other threads. */
    private void idleInRealTime(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 100) {
            idle(Math.min(100, left));
            Thread.sleep(Math.min(100, left));
            services();
        }
    }

    private void step(String step) throws Exception {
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
                Dialog dialog = dialog();
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            }
            case "pick": pick(arg); break;
            case "scroll": scroll(find(arg)); break;
            case "idle": idleInRealTime(arg.isEmpty() ? 1000 : Long.parseLong(arg)); break;
            case "result": shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile()))); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        idle(300);
    }

    /** A view of a showing popup window, else of the showing dialog, else of the top activity, by id name or text. */
    private View find(String name) {
        Dialog dialog = dialog();
        View found = null;
        for (View popup : popups()) if (found == null) found = find(popup, name);
        if (found == null && dialog != null) found = find(dialog.getWindow().getDecorView(), name);
        if (found == null) found = find(top().getWindow().getDecorView(), name);
        if (found == null) throw new IllegalArgumentException("no view " + name);
        return found;
    }

    /** The latest showing dialog (one under a closed tip too), when it belongs to the top activity (a screen's dialog stays with it). */
    private Dialog dialog() {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.isShowing()) dialog = shown;
        if (dialog == null) return null;
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == top() ? dialog : null;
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

    /** The showing popup windows (sub-windows such as PopupWindow), the latest first. */
    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
            if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) popups.add(0, root);
        }
        return popups;
    }

    /**
     * Clicks where a finger's tap lands: the view if it is clickable, else its nearest clickable
     * parent, or the item of a list that holds it.
     */
    private void click(View view, boolean longClick) {
        View target = view;
        for (; !target.isClickable() && !target.isLongClickable() && target.getParent() instanceof View; target = (View) target.getParent()) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                if (longClick) list.getOnItemLongClickListener().onItemLongClick(list, target, position, list.getItemIdAtPosition(position));
                else list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        if (!target.isClickable() && !target.isLongClickable()) target = view;
        if (longClick) {
            if (!target.performLongClick()) tap(target, ViewConfiguration.getLongPressTimeout() + 100);
        } else if (target.hasOnClickListeners()) target.performClick();
        else tap(target, 50);
    }

    /**
     * A finger's drag up by the height of the view, or of its nearest parent that scrolls, so that
     * its content moves down by a screen; the finger rests before it lifts, so nothing flings.
     */
    private void scroll(View view) {
        View target = view;
        while (!target.canScrollVertically(1) && !target.canScrollVertically(-1) && target.getParent() instanceof View) target = (View) target.getParent();
        if (!target.canScrollVertically(1) && !target.canScrollVertically(-1)) target = view;
        float x = target.getWidth() / 2f, from = target.getHeight() - 1;
        float to = from - target.getHeight() - ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            idle(10);
            target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        idle(200);
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
    }

    /** A finger held hold ms on the middle of the view and lifted, for views that read touches. */
    private void tap(View view, long hold) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + hold, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A dialog's button or item, a popup menu's item, or a view of a popup window, by its text. */
    private void pick(String text) {
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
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

    private void report() throws Exception {
        Activity activity = top();
        ShadowActivity.IntentForResult forResult, latest = null;
        while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (latest == null && forResult.requestCode >= 0) latest = forResult;
        }
        if (latest != null) {
            asker = activity;
            asked = latest.intent;
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started activity: " + next + " " + next.getExtras());
            ComponentName component = next.getComponent();
            if (component != null && app.getPackageManager().resolveActivity(next, 0) != null) {
                open(next);
                activity = top();
            }
        }
        services();
        for (String cast : casts) System.out.println(cast);
        casts.clear();
        if (toasts < ShadowToast.shownToastCount()) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        List<Dialog> opened = ShadowDialog.getShownDialogs();
        for (; dialogs < opened.size(); dialogs++) System.out.println("dialog: " + opened.get(dialogs).getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("showing dialog:");
            root = dialog.getWindow().getDecorView();
            print(root, "");
        }
        for (View popup : popups()) {
            System.out.println("showing popup:");
            print(popup, "");
        }
        save(root);
    }

    /** Starts the services that the app started and ends those it stopped, printing a line for each. */
    private void services() throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("started service: " + next + " " + next.getExtras());
            startService(next);
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            if (next.getComponent() != null) stopService(next.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) stopService(name);
        }
    }

    /** Creates the service that the Intent names unless it runs, and starts it, as Android does. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null || app.getPackageManager().resolveService(intent, 0) == null) return;
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service == null) return;
        service.destroy();
        System.out.println("stopped service: " + name);
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) line.append(" #").append(id);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof EditText && ((EditText) view).getHint() != null) line.append(" hint=\"").append(((EditText) view).getHint()).append('"');
        if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            line.append(" picture=").append(picture.getWidth()).append('x').append(picture.getHeight());
        }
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
