/*
 * Home-screen widget that shows one line of text and opens VipActivity when tapped. onUpdate calls
 * updateAppWidget for each widget id. When the Constants.yiyancheck preference is true (the
 * default), initDate fetches the text from the hitokoto endpoint. Otherwise the text saved under
 * Constants.yiyancheckstring is shown at once. Both paths set the text size from WEDGETSIZE
 * (default 24 sp), attach a tap intent whose "from" extra carries the text, and save the shown
 * text back to preferences.
 */
package com.norvanex.modulecommon.wedges;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulecommon.R;
import com.norvanex.modulecommon.activitys.VipActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {
    /**
     * Static, so every widget id and every call shares them. Each update replaces sViews, while
     * network callbacks build and use their own views.
     */
    private static CharSequence sWidgetText;
    private static RemoteViews sViews;

    /**
     * The preference store is initialised before any read. On the fetch branch the widget keeps
     * its previous look until a reply arrives, and a failed request pushes nothing because
     * onFailure is empty.
     */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                         int appWidgetId) {
        UserPreference.ensureIntializePreference(context);
        sViews = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);

        if (UserPreference.read(Constants.yiyancheck, true)) {
            initDate(context, appWidgetManager, appWidgetId);
        } else {
            // Falls back to the literal default text when nothing has been saved yet.
            sWidgetText = UserPreference.read(Constants.yiyancheckstring, "一言");
            sViews.setTextViewText(R.id.appwidget_text, sWidgetText);
            sViews.setTextViewTextSize(R.id.appwidget_text, TypedValue.COMPLEX_UNIT_SP, UserPreference.read("WEDGETSIZE", 24));
            Intent browserIntent = new Intent(context, VipActivity.class);
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.putExtra("from", "from_appwidget_search_input" +
                    sWidgetText.toString());
            // Writes the value back, so a default that was used becomes the stored text.
            UserPreference.save(Constants.yiyancheckstring, sWidgetText.toString());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    browserIntent, PendingIntent.FLAG_IMMUTABLE);
            sViews.setOnClickPendingIntent(R.id.appwidget_text, pendingIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, sViews);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    /**
     * Enqueues one GET on OkHttp's background thread and returns at once. The callback captures
     * context and appWidgetManager and updates only the given widget id.
     */
    private void initDate(Context context, AppWidgetManager appWidgetManager,
                          int appWidgetId) {
        UserPreference.ensureIntializePreference(context);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://v1.hitokoto.cn/").build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An empty body, or one without the key "hitokoto", is dropped and the widget
                // stays unchanged.
                String json = response.body().string();
                if (TextUtils.isEmpty(json))
                    return;
                if (!json.contains("hitokoto"))
                    return;
                try {
                    JSONObject object = new JSONObject(json);
                    // getString throws when the key is absent, and the catch below only logs it,
                    // so a parse failure also leaves the widget as it was.
                    String hitokoto = object.getString("hitokoto");
                    sWidgetText = hitokoto;
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);

                    views.setTextViewText(R.id.appwidget_text, hitokoto);
                    views.setTextViewTextSize(R.id.appwidget_text, TypedValue.COMPLEX_UNIT_SP, UserPreference.read("WEDGETSIZE", 24));
                    Intent browserIntent = new Intent(context, VipActivity.class);
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.putExtra("from", "from_appwidget_search_input" +
                            hitokoto);
                    UserPreference.save(Constants.yiyancheckstring, hitokoto);
                    // FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                    // PendingIntent, so the tap carries the newly fetched text.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                            browserIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    views.setOnClickPendingIntent(R.id.appwidget_text, pendingIntent);
                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
