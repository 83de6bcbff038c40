// Stand-in for the AnyLayer library (per.goweii.anylayer), which no registry serves.
package per.goweii.anylayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Knows the activity in front. It follows the activities through the Application's lifecycle
 * callbacks from its first use on; until one has resumed since then, it asks the platform's
 * ActivityThread for its activity that is not paused.
 */
public final class ActivityHolder {

    private static final List<Activity> RESUMED = new ArrayList<>();
    private static Application registered;

    private ActivityHolder() {
    }

    /** The activity in front, or null when none is known. */
    public static Activity getCurrentActivity() {
        register();
        synchronized (RESUMED) {
            for (int i = RESUMED.size() - 1; i >= 0; i--) {
                Activity activity = RESUMED.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return fromActivityThread();
    }

    /** Starts following the activities of the current Application; more calls do nothing. */
    static synchronized void register() {
        Application app = currentApplication();
        if (app == null || app == registered) {
            return;
        }
        registered = app;
        synchronized (RESUMED) {
            RESUMED.clear();
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (RESUMED) {
                    RESUMED.remove(activity);
                    RESUMED.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (RESUMED) {
                    RESUMED.remove(activity);
                }
            }
        });
    }

    /** The process's Application, from the platform's ActivityThread. */
    static Application currentApplication() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Method method = thread.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The ActivityThread's activity that is not paused, if it tells. */
    private static Activity fromActivityThread() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
