/*
 * Answers GeckoView's permission requests for a browser activity. Android runtime permissions are
 * relayed to the activity's own permission flow, site content permissions are allowed outright or
 * confirmed in a dialog, and media requests pass through three checks. A media request is first
 * checked against the app's granted microphone and camera permissions, then against a per-host
 * decision stored through PowerProviderWrapper, and only then shown as a prompt with device
 * spinners and a remember checkbox. The index of each chosen device is saved in UserPreference
 * under a host-based key and reused to pick devices automatically when the host's stored status is
 * allow.
 */
package com.norvanex.modulewebgecko.delegate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.activitys.base.PermissionActivity;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulewebgecko.R;

import java.util.Locale;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;

public class BasicGeckoPermissionDelegate implements GeckoSession.PermissionDelegate {

    /**
     * Request code passed to requestPermissions; it is the same for every request this delegate
     * makes.
     */
    public int androidPermissionRequestCode = 1;
    /**
     * Cast from the constructor's Activity, so the class only works when created with an
     * AppCompatActivity.
     */
    AppCompatActivity mMainActivity;

    public BasicGeckoPermissionDelegate(Activity context) {
        this.mMainActivity = (AppCompatActivity) context;
    }

    @Override
    public void onAndroidPermissionsRequest(GeckoSession session, String[] permissions, Callback callback) {
        try {
            // Before API 23 there are no runtime permissions to ask for, so the else branch grants
            // at once.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                // Only a PermissionActivity can relay the user's answer back to Gecko; with any
                // other activity the request is still made, but the callback is never completed
                // here.
                if (mMainActivity instanceof PermissionActivity) {
                    ((PermissionActivity) mMainActivity).setCallback(new PermissionActivity.PermissionCallback() {
                        @Override
                        public void grant() {
                            if (callback != null)
                                callback.grant();
                        }

                        @Override
                        public void reject() {
                            if (callback != null)
                                callback.reject();
                        }
                    });
                }
                // The callback above must be registered before this call so it is in place when
                // the result arrives.
                mMainActivity.requestPermissions(permissions, androidPermissionRequestCode);
            } else {
                if (callback != null)
                    callback.grant();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the request path grants instead of rejecting, so Gecko is not left
            // waiting on an unanswered callback.
            if (callback != null)
                callback.grant();
        }
    }

    @Override
    public GeckoResult<Integer> onContentPermissionRequest(GeckoSession session, ContentPermission perm) {
        // The "ask before a site uses a permission" switch of the browsing settings is off.
        if (UserPreference.read("PERMISSION", false)) {
            return GeckoResult.fromValue(ContentPermission.VALUE_ALLOW);
        }
        // Returned pending and completed later by whichever dialog button is pressed.
        final GeckoResult<Integer> result = new GeckoResult<>();
        MessageDialog builder = MessageDialog.build(mMainActivity);
        builder
                .setTitle(UrlUtils.getHost(perm.uri))
                .setMessage(R.string.web_safe_request);
        builder.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                result.complete(ContentPermission.VALUE_ALLOW);
                return false;
            }
        });
        builder
                .setCancelButton(R.string.cancel)
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        result.complete(ContentPermission.VALUE_DENY);
                        return false;
                    }
                });
        // With back and outside-touch dismissal off, the dialog closes through one of the two
        // buttons, each of which completes the result.
        builder.setCancelable(false);
        builder.show();
        return result;
    }

    /**
     * Turns media sources into labels for the spinners, one entry per source at the same index; a
     * null array gives null. For example, a camera named "FRONT camera" gets the front-camera
     * string, a camera named "cam 1" gets the back-camera string, and an unnamed microphone gets
     * the microphone string.
     */
    private String[] normalizeMediaName(MediaSource[] sources) {
        if (sources == null) {
            return null;
        }
        final String[] res = new String[sources.length];
        for (int i = 0; i < sources.length; i++) {
            final int mediaSource = sources[i].source;
            final String name = sources[i].name;

            // Cameras are labelled only by whether their name contains "front", ignoring case;
            // they never use their raw name.
            if (mediaSource == MediaSource.SOURCE_CAMERA) {
                if (name.toLowerCase(Locale.ROOT).contains("front")) {
                    res[i] = mMainActivity.getString(R.string.media_front_camera);
                } else {
                    res[i] = mMainActivity.getString(R.string.media_back_camera);
                }
            } else if (!name.isEmpty()) {
                res[i] = name;
            } else if (MediaSource.SOURCE_MICROPHONE == mediaSource) {
                res[i] = mMainActivity.getString(R.string.media_microphone);
            } else {
                res[i] = mMainActivity.getString(R.string.media_other);
            }
        }
        return res;
    }

    /**
     * A null array means that kind of media was not requested, so only non-null arrays are checked
     * against the app's own Android permissions.
     */
    @Override
    public void onMediaPermissionRequest(
            final GeckoSession session, final String uri,
            final MediaSource[] video, final MediaSource[] audio,
            final MediaCallback callback) {

        try {
            // If the app itself lacks RECORD_AUDIO or CAMERA for a requested kind, the site cannot
            // be given that device, so the request is rejected before any stored decision or
            // prompt.
            if (((audio != null) && (ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) ||
                    ((video != null) && (ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))) {
                callback.reject();

                return;
            }
            // The host is the key for both the stored allow/deny status and the saved device
            // indexes.
            String host = UrlUtils.getHost(uri);
            PowerBean.Status audioForever = PowerProviderWrapper.getAudioStatus(host);
            // The stored status from getAudioStatus decides the request for video as well as
            // audio.
            if (audioForever == PowerBean.Status.deny) {
                callback.reject();
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast(mMainActivity, mMainActivity.getString(R.string.power_quit_msg));
                    }
                });
                return;
            }
            // An allowed host is granted without a dialog, using the device positions saved by an
            // earlier prompt.
            if (audioForever == PowerBean.Status.allow) {
                MediaSource videoDe = null;
                if (video != null && video.length > 0) {
                    try {
                        // The default of -1 means no position was saved, and the device stays
                        // null. A saved index past the end of the current array throws, and the
                        // catch falls back to the first device. For example, index 2 with only two
                        // cameras gives video[0].
                        int videoIndex = UserPreference.read("POWEREXTRA__video_" + host, -1);
                        if (videoIndex != -1) {
                            videoDe = video[videoIndex];
                        }
                    } catch (Exception e) {
                        videoDe = video[0];
                    }
                }
                MediaSource audioDe = null;
                if (audio != null && audio.length > 0) {
                    try {
                        int audioIndex = UserPreference.read("POWEREXTRA__audio_" + host, -1);
                        if (audioIndex != -1) {
                            audioDe = audio[audioIndex];
                        }
                    } catch (Exception e) {
                        audioDe = audio[0];
                    }
                }
                callback.grant(videoDe, audioDe);
                return;
            }
            // The title names only the kinds that were requested: video only when audio is null,
            // audio only when video is null, and both otherwise.
            String title;
            if (audio == null) {
                title = mMainActivity.getString(R.string.request_video, host);
            } else if (video == null) {
                title = mMainActivity.getString(R.string.request_audio, host);
            } else {
                title = mMainActivity.getString(R.string.request_media, host);
            }

            final String[] videoNames = normalizeMediaName(video);
            final String[] audioNames = normalizeMediaName(audio);
            this.onMediaPrompt(session, title, video, audio,
                    videoNames, audioNames, callback, host);
        } catch (Exception ignored) {
            // Any failure in the checks or the prompt setup rejects, so the callback is still
            // answered.
            callback.reject();
        }
    }

    /**
     * Get padding based on theme attrs.
     *
     * @param builder Builder object.
     * @return Padding in pixels.
     */
    private int getViewPadding(final MessageDialog builder) {
        // Reads the theme's preferred list-item left padding; the default of 1 pixel applies when
        // the theme has no value.
        final TypedArray attr = mMainActivity.obtainStyledAttributes(
                new int[]{android.R.attr.listPreferredItemPaddingLeft});
        final int padding = attr.getDimensionPixelSize(0, 1);
        // TypedArray must be recycled after use.
        attr.recycle();
        return padding;
    }

    private LinearLayout addStandardLayout(
            final MessageDialog builder, final String title, final String msg) {
        final ScrollView scrollView = new ScrollView(mMainActivity);
        final LinearLayout container = new LinearLayout(mMainActivity);
        final int padding = getViewPadding(builder);
        int verticalPadding = padding;
        // When there is a message, vertical padding is dropped and only the sides keep it.
        // onMediaPrompt passes null, so with a theme padding of 16 px all four sides get 16 px.
        if (msg != null && !msg.isEmpty()) {
            verticalPadding = 0;
        }
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, verticalPadding, padding, verticalPadding);
        // Wrapping the container in a ScrollView lets many spinners and the checkbox scroll
        // instead of being cut off.
        scrollView.addView(container);
        builder
                .setTitle(title)
                .setMessage(msg)
                .setCustomView(scrollView);
        return container;
    }


    /**
     * Shows the media prompt. Its OK and cancel handlers complete the callback, save the chosen
     * device positions, and, if the checkbox is ticked, store a per-host decision.
     */
    public void onMediaPrompt(
            @NonNull final GeckoSession session, String title,
            final MediaSource[] video, final MediaSource[] audio,
            final String[] videoNames, final String[] audioNames,
            final MediaCallback callback, final String host) {
        // With nothing to choose, or no activity to show a dialog in, the request is rejected.
        if (mMainActivity == null || (video == null && audio == null)) {
            callback.reject();
            return;
        }

        MessageDialog builder = MessageDialog.build(mMainActivity);
        // The message is passed as null, so the container keeps full padding on all sides.
        final LinearLayout container = this.addStandardLayout(builder, title, null);
        final Spinner videoSpinner;
        final Spinner audioSpinner;

        // Video spinner goes above the audio spinner, and the checkbox is added last, below both.
        if (video != null) {
            videoSpinner = addMediaSpinner(mMainActivity, container,
                    video, videoNames);
        } else {
            videoSpinner = null;
        }

        if (audio != null) {
            audioSpinner = addMediaSpinner(mMainActivity, container,
                    audio, audioNames);
        } else {
            audioSpinner = null;
        }
        final CheckBox checkBox = new CheckBox(mMainActivity);
        checkBox.setText(R.string.remember_thia_decide);

        if (BaseApplication.getAppContext().isNightMode()) {
            checkBox.setTextColor(Color.WHITE);
        }
        container.addView(checkBox);
        // OK grants the selected devices and then persists their positions.
        builder.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                final MediaSource video = videoSpinner != null
                        ? (MediaSource) videoSpinner.getSelectedItem()
                        : null;
                final MediaSource audio = audioSpinner != null
                        ? (MediaSource) audioSpinner.getSelectedItem()
                        : null;
                // The callback is completed before anything is saved, so a failure while saving
                // does not leave Gecko waiting.
                callback.grant(video, audio);

                // A missing spinner leaves -1, and -1 is also what a spinner reports with no
                // selection; neither is saved.
                int videoSelect = -1, audioSelect = -1;
                if (videoSpinner != null) {
                    videoSelect = videoSpinner.getSelectedItemPosition();
                }
                if (audioSpinner != null) {
                    audioSelect = audioSpinner.getSelectedItemPosition();
                }
                if (videoSelect != -1) {
                    // The saved value is a spinner position, which matches an index into the
                    // source array because the adapter keeps the array's order.
                    UserPreference.save("POWEREXTRA__video_" + host, videoSelect);
                }
                if (audioSelect != -1) {
                    UserPreference.save("POWEREXTRA__audio_" + host, audioSelect);
                }

                // Remember the decision for this host
                if (checkBox != null && checkBox.isChecked()) {
                    // The session must be a TabSession, which holds the title that the content
                    // delegate sets on title changes.
                    String webtitle = ((TabSession) session).getTitle();
                    // A ticked box on OK records the host with the value 0, while cancel records
                    // 1.
                    PowerProviderWrapper.add(host, webtitle, "MMKV_AUDIO", 0);
                }
                return false;
            }
        });
        builder
                .setCancelButton(R.string.cancel)
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Cancel rejects both kinds of media at once; positions are not saved on
                        // this path.
                        callback.reject();
                        if (checkBox != null && checkBox.isChecked()) {
                            String webtitle = ((TabSession) session).getTitle();
                            PowerProviderWrapper.add(host, webtitle, "MMKV_AUDIO", 1);
                        }
                        return false;
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Adds a spinner of media sources to the container and returns it so the OK handler can read
     * its selection.
     */
    private Spinner addMediaSpinner(Context mContext, final ViewGroup container,
                                    final MediaSource[] sources, final String[] sourceNames) {
        final ArrayAdapter<MediaSource> adapter = new ArrayAdapter<MediaSource>(
                mContext, android.R.layout.simple_spinner_item) {
            // Relabels the view made by the base adapter: the label at the same index in
            // sourceNames, or the source's own name when no labels were given.
            private View convertView(final int position, final View view) {
                if (view != null) {
                    final MediaSource item = getItem(position);
                    ((TextView) view).setText(sourceNames != null ? sourceNames[position] : item.name);
                    // In night mode both the closed spinner and its dropdown rows get white text
                    // on a dark background.
                    if (BaseApplication.getAppContext().isNightMode()) {
                        ((TextView) view).setTextColor(Color.WHITE);
                        view.setBackgroundColor(Color.parseColor("#202327"));
                    }
                }
                return view;
            }

            @Override
            public View getView(final int position, final View view, final ViewGroup parent) {
                return convertView(position, super.getView(position, view, parent));
            }

            @Override
            public View getDropDownView(final int position, final View view, final ViewGroup parent) {
                return convertView(position, super.getDropDownView(position, view, parent));
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Sources are added in array order, which keeps spinner positions equal to array indexes.
        adapter.addAll(sources);

        final Spinner spinner = new Spinner(mContext);
        spinner.setAdapter(adapter);
        // Selecting 0 makes the first device the default choice.
        spinner.setSelection(0);

        container.addView(spinner);
        return spinner;
    }
}
