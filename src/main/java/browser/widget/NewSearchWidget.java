/*
 * Widget provider for the new_search_widget layout with the same three areas, actions and request
 * codes as NewSearch2Widget. onUpdate calls updateAppWidget once per widget id. Each call builds a
 * new RemoteViews, attaches one PendingIntent per area and pushes the result to the
 * AppWidgetManager. The enable and disable callbacks do nothing.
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

public class NewSearchWidget extends AppWidgetProvider {
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // APPWIDGET创建的时候就由系统服务调用了，但是这个时候我们无法获取一个widget对象，
        // 所以这边只用一个RemoteViews对象
        // 对Remoteviews对象的所有操作都会通过IPC映射到一个实际的widget对象身上
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.new_search_widget);

        Intent intent = getIntent(context);
        intent.setAction("screen_search");
        // Because code, action and target match NewSearch2Widget one for one, all three
        // PendingIntents are shared between the two widget types. A change in one that should not
        // affect the other needs a distinct code or action.
        PendingIntent Pintent = PendingIntent.getActivity(context, 9801, intent, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.mll_1, Pintent);


        Intent intentTest = getIntent(context);
        intentTest.setAction("screen_yuyin");
        PendingIntent pintentTest = PendingIntent.getActivity(context, 9802, intentTest, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.mll_2, pintentTest);

        Intent intentTest3 = getIntent(context);
        intentTest3.setAction("screen_qrcode");
        PendingIntent pintentTest3 = PendingIntent.getActivity(context, 9803, intentTest3, PendingIntent.FLAG_IMMUTABLE);
        //注册事件
        views.setOnClickPendingIntent(R.id.mll_3, pintentTest3);


        // 更新widget的ui和behavior
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    private Intent getIntent(Context context) {
        Intent intent = new Intent();
        OsUtil.checkIsRainsee(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), "cn.vellanex.MainActivity");
        // The explicit component makes the activity the only receiver; getIntent returns a new
        // intent each call, so setting an action never changes another area's intent.
        intent.setComponent(componentName);
        return intent;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // 使用循环操作为每一个widget创建一个RemoteViews对象
        for (int appWidgetId : appWidgetIds) {
            // Each widget id is refreshed independently with the same views.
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
