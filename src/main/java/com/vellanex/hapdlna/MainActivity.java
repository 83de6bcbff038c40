/*
 * Lets the user pick a DLNA renderer found on the network and send it one video URL to play.
 * onCreate registers device, cast and play listeners with the DLNACastManager singleton, builds
 * the device list and schedules a search one second later. The cast service is bound in onStart
 * and unbound in onStop, and onRestart schedules a fresh search. Device callbacks keep mDeviceList
 * in step with the network, the adapter draws it, and a tapped row is stored in mSelectDevice,
 * which the cast button reads. onDestroy removes the three listeners that onCreate registered.
 */
package com.vellanex.hapdlna;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.cast.dlna.core.ICast;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.android.cast.dlna.dmc.OnDeviceRegistryListener;
import com.android.cast.dlna.dmc.control.ICastInterface;
import com.norvanex.modulebase.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.fourthline.cling.model.meta.Device;

public class MainActivity extends AppCompatActivity {

    private MainHandler handler;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * Default media address. onCreate replaces it when the launching intent carries a non-empty
     * "media_url" extra, and the cast video returns it from both getId and getUri.
     */
    String mPlayUrl = "http://v.mifile.cn/b2c-mimall-media/ed921294fb62caf889d40502f5b38147.mp4";

    /**
     * Set by tapping a list row. It stays null until a row is tapped and goes back to null when
     * that device is removed; while it is null the cast button only shows a toast.
     */
    Device<?, ?, ?> mSelectDevice;
    /** Registered with the cast manager in onCreate and removed from it in onDestroy. */
    private OnDeviceRegistryListener mDeviceListener;
    /**
     * Both action listeners are kept in fields so onDestroy can pass the same instances to
     * unregisterActionCallbacks.
     */
    private ICastInterface.EventListener<?> mCastListener;
    private ICastInterface.EventListener<?> mPlayListener;
    /**
     * Backing data for the adapter, and each change to it is followed by notifyDataSetChanged so
     * the list view matches. A row position indexes this list directly.
     */
    ArrayList<Device<?, ?, ?>> mDeviceList = new ArrayList<>();
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public final int getCount() {
            return mDeviceList.size();
        }

        @Override
        public final Object getItem(int position) {
            return mDeviceList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position serves as the id because rows carry no other key.
            return position;
        }

        @Override
        public final View getView(final int position, View view, ViewGroup viewGroup) {
            Device<?, ?, ?> info = mDeviceList.get(position);
            if (view == null) {
                view = View.inflate(MainActivity.this, R.layout.device_item_view, null);
            }
            TextView tv_name = view.findViewById(R.id.devices_title);
            tv_name.setText(info.getDetails().getFriendlyName());
            return view;
        }
    };

    private ListView list_of_cast_devices = null;

    public static class MainHandler extends Handler {

        /**
         * A weak reference does not keep the activity reachable while runnables are queued on this
         * handler.
         */
        private WeakReference<MainActivity> activityRef;

        MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Binding lets the searches and casts below reach the service, and onStop undoes it with
        // unbindCastService.
        DLNACastManager.getInstance().bindCastService(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop's unbind dropped the devices from the list; they are searched for again once
        // onStart has bound the service.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DLNACastManager.getInstance().search(null, 60);
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DLNACastManager.getInstance().unbindCastService(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // TextUtils.isEmpty is true for both null and "", so a missing or empty extra keeps the
        // default URL.
        String mediaUrl = getIntent().getStringExtra("media_url");
        if (!TextUtils.isEmpty(mediaUrl)) {
            mPlayUrl = mediaUrl;
        }

        setFinishOnTouchOutside(false);
        //注册设备事件监听，用于监听设备的增加、更新、移除等。
        DLNACastManager.getInstance().registerDeviceListener(mDeviceListener = new OnDeviceRegistryListener() {
            @Override
            public void onDeviceAdded(final Device<?, ?, ?> device) {
                Log.e("msg", "onDeviceAdded");
                // Devices are appended in arrival order and dropped when removed. Updates only
                // log.
                mDeviceList.add(device);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDeviceUpdated(final Device<?, ?, ?> device) {
                Log.e("msg", "onDeviceUpdated");
            }

            @Override
            public void onDeviceRemoved(final Device<?, ?, ?> device) {
                Log.e("msg", "onDeviceRemoved");
                // Removal matches by Device.equals, so a device that is not in the list changes
                // nothing. Clearing a matching selection stops the cast button from targeting a
                // renderer that has left.
                mDeviceList.remove(device);
                if (device.equals(mSelectDevice)) {
                    mSelectDevice = null;
                }
                adapter.notifyDataSetChanged();
            }
        });


        // Results of the connection made by cast, and each outcome only shows a toast.
        DLNACastManager.getInstance().registerActionCallbacks(mCastListener = new ICastInterface.CastEventListener<String>() {
            @Override
            public void onSuccess(String uri) {
                ToastUtil.show(R.string.toast_connection_successful);

            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.show(R.string.toast_auth_failed);

            }
        });

        // Results of play(). Success shows a toast and failure shows nothing.
        DLNACastManager.getInstance().registerActionCallbacks(mPlayListener = new ICastInterface.PlayEventListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                ToastUtil.show(R.string.toast_start_playing);
            }

            @Override
            public void onFailed(String msg) {
            }
        });

        // The handler is created here because onRestart posts to it, and onCreate always runs
        // before onRestart.
        handler = new MainHandler(this);
        // The first search runs one second after creation, posted through the handler onto the
        // main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DLNACastManager.getInstance().search(null, 60);
            }
        }, 1000);


        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progressBar);

        ImageView refresh_devices = findViewById(R.id.refresh_devices);
        refresh_devices.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DLNACastManager.getInstance().search(null, 60);
            }
        });
        TextView btn_cast = findViewById(R.id.btn_cast);
        TextView btn_disconnect = findViewById(R.id.btn_disconnect);
        // This button only finishes the activity, and the unbind in onStop and the listener
        // removal in onDestroy follow from that.
        btn_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        btn_cast.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (mSelectDevice == null) {
                    Toast.makeText(getApplicationContext(), R.string.toast_pls_select_devices, Toast.LENGTH_LONG).show();
                    return;
                }
                // The video reports mPlayUrl as both its id and its uri, the fixed name "video",
                // and zero for its size, duration and bit rate.
                DLNACastManager.getInstance().cast(mSelectDevice, new ICast.ICastVideo() {
                    @Override
                    public String getId() {
                        return mPlayUrl;
                    }

                    @Override
                    public String getName() {
                        return "video";
                    }

                    @Override
                    public long getSize() {
                        //不要也罢。
                        return 0;
                    }

                    @Override
                    public String getUri() {
                        return mPlayUrl;
                    }

                    @Override
                    public long getDurationMillSeconds() {
                        //不要也罢。
                        return 0;
                    }

                    /**
                     * @return bit rate
                     */
                    @Override
                    public long getBitrate() {
                        //不要也罢。
                        return 0;
                    }
                });
                // play is called straight after cast and does not wait for the cast listener's
                // onSuccess.
                DLNACastManager.getInstance().play();
            }
        });
        list_of_cast_devices = findViewById(R.id.list_of_cast_devices);

        list_of_cast_devices.setAdapter(adapter);
        list_of_cast_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position maps directly into mDeviceList because the adapter reads the
                // same list.
                mSelectDevice = mDeviceList.get(position);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These are the same instances registered in onCreate, kept in fields for this call.
        DLNACastManager.getInstance().unregisterDeviceListener(mDeviceListener);
        DLNACastManager.getInstance().unregisterActionCallbacks(mCastListener);
        DLNACastManager.getInstance().unregisterActionCallbacks(mPlayListener);
    }
}
