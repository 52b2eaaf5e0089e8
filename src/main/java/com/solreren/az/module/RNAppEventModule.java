/*
 * Exposes a React Native module that lets JavaScript run a server-time ticker and post events into
 * the native app. startTimer registers this module's listener and starts the timer, and each tick
 * goes back to JavaScript as a serverTime event. stopTimer unregisters that listener. postEvent
 * wraps a key and an optional map into a MessageEvent on the default EventBus.
 */
package com.solreren.az.module;

import android.text.TextUtils;

import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.rn.ReactEvent;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.utils.L;
import com.solreren.az.utils.TimerHelper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class RNAppEventModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "appEventEmitter";

    public RNAppEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Divides the reported value by 1000 using integer division before sending it, so 5999 becomes
     * serverTime 5.
     */
    private final TimerHelper.TimerLister timerLister = new TimerHelper.TimerLister() {
        @Override
        public void onResult(long second) {
            Map<String, Object> map = new HashMap<>();
            map.put("serverTime", second / 1000);
            RNEventManager.sendEvent("AZTimerSecondChangeEvent", map);
        }
    };


    @ReactMethod
    public void startTimer(Integer second) {
        if (second <= 0) {
            return;
        }
        // React methods run off the main thread, so registering and starting are posted to the UI
        // thread. Multiplying by 1000L keeps large inputs from overflowing int, for example
        // 3000000 seconds.
        UiThreadUtil.runOnUiThread(() -> {
            TimerHelper.getInstance().addTimerListener(timerLister);
            TimerHelper.getInstance().startTimer(second * 1000L);
        });
    }

    @ReactMethod
    public void stopTimer() {
        if (timerLister != null) {
            // Only the listener is removed here. TimerHelper is not asked to stop its timer.
            UiThreadUtil.runOnUiThread(() -> {
                TimerHelper.getInstance().removeTimerListener(timerLister);
            });
        }
    }

    @ReactMethod
    public void postEvent(String key, ReadableMap map) {
        L.v("AzReact", "appEventEmitter======postEvent, key :" + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HashMap<String, Object> param = null;
        // An empty map is treated like a missing one, so the ReactEvent carries a null parameter
        // map rather than an empty one.
        if (map != null && map.toHashMap().size() > 0) {
            param = map.toHashMap();
        }
        ReactEvent reactEvent = new ReactEvent(key, param);
        EventBus.getDefault().post(new MessageEvent(EventType.reactEvent, reactEvent, REACT_NAME));
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_NAME;
    }
}
