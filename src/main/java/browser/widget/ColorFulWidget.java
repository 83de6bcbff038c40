/*
 * Home-screen widget provider that wires six tappable areas of its layout to the app's main
 * activity, each area with its own intent action. onUpdate calls updateAppWidget for every widget
 * id. Each call builds a fresh RemoteViews, attaches one PendingIntent per area and pushes the
 * result to the AppWidgetManager. getIntent gives each area a new explicit intent to the same
 * activity, so the activity tells the areas apart only by the action string. The enable and
 * disable callbacks do nothing.
 */
package browser.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulemain.R;

public class ColorFulWidget extends AppWidgetProvider {
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // APPWIDGET创建的时候就由系统服务调用了，但是这个时候我们无法获取一个widget对象，
        // 所以这边只用一个RemoteViews对象
        // 对Remoteviews对象的所有操作都会通过IPC映射到一个实际的widget对象身上
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_colorful);

        Intent intent = getIntent(context);
        intent.setAction("screen_search");
        // Each area has its own request code (9801 to 9806) and its own action, so the system
        // keeps six separate PendingIntents instead of reusing one for every button.
        // FLAG_IMMUTABLE stops whoever fires the intent from filling in extra fields.
        PendingIntent Pintent = PendingIntent.getActivity(context, 9801, intent, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.ll_search, Pintent);


        Intent intentTest = getIntent(context);
        intentTest.setAction("screen_news");
        PendingIntent pintentTest = PendingIntent.getActivity(context, 9802, intentTest, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.ll_news, pintentTest);

        Intent intentTest3 = getIntent(context);
        intentTest3.setAction("screen_shop");
        PendingIntent pintentTest3 = PendingIntent.getActivity(context, 9803, intentTest3, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.ll_shop, pintentTest3);


        Intent intentTest4 = getIntent(context);
        intentTest4.setAction("screen_qrcode");
        PendingIntent pintentTest4 = PendingIntent.getActivity(context, 9804, intentTest4, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.iv_qrcode, pintentTest4);


        Intent intentTest5 = getIntent(context);
        intentTest5.setAction("screen_collect");
        PendingIntent pintentTest5 = PendingIntent.getActivity(context, 9805, intentTest5, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.ll_collect, pintentTest5);


        Intent intentTest6 = getIntent(context);
        intentTest6.setAction("screen_history");
        PendingIntent pintentTest6 = PendingIntent.getActivity(context, 9806, intentTest6, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.ll_history, pintentTest6);


        // 更新widget的ui和behavior
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    private Intent getIntent(Context context) {
        Intent intent = new Intent();
        OsUtil.checkIsRainsee(context);
        // The activity is addressed by package name plus a fixed class name, which makes the
        // intent explicit.
        ComponentName componentName = new ComponentName(context.getPackageName(), "cn.vellanex.MainActivity");
        intent.setComponent(componentName);
        return intent;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // 使用循环操作为每一个widget创建一个RemoteViews对象
        for (int appWidgetId : appWidgetIds) {
            // Every id gets the same layout and click wiring; an empty id array updates nothing.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

}
