/*
 * Exposes a WheelPicker to React Native as the native view "AndroidWheelView". createViewInstance
 * builds each picker with fixed indicator, curve and colour settings. addEventEmitters then
 * forwards the picker's scroll, selection and item callbacks to JS as direct events, whose names
 * must match the keys in getExportedCustomDirectEventTypeConstants. JS props arrive through the
 * @ReactProp setters, and the one command, smoothScrollToPosition, is mapped by getCommandsMap to
 * an id that receiveCommand switches on.
 */
package com.solreren.az.widget.wheelview;

import android.graphics.Color;
import android.text.TextUtils;

import com.solreren.az.utils.JsonUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = RNWheelViewManager.REACT_CLASS)
public class RNWheelViewManager extends SimpleViewManager<WheelPicker> {
    public static final String REACT_CLASS = "AndroidWheelView";
    /**
     * Id handed to JS by getCommandsMap and matched in receiveCommand, so both sides rely on this
     * single value.
     */
    private final int COMMAND_SMOOTH_SCROLL_TO_POSITION = 101;

    private static final String REGISTRATION_NAME = "registrationName";
    private static final String EVENT_WHEEL_SCROLLED = "AndroidWheelView.WheelScrolledEvent";
    private static final String EVENT_WHEEL_SELECTED = "AndroidWheelView.WheelSelectedEvent";
    private static final String EVENT_WHEEL_SCROLL_STATE_CHANGED = "AndroidWheelView.WheelScrollStateChangedEvent";
    private static final String EVENT_WHEEL_ITEM_SELECTED = "AndroidWheelView.WheelItemSelectedEvent";
    /**
     * Overwritten by each createViewInstance call and read by all four listeners when an event
     * fires, so every picker sends through the emitter fetched for the most recently created view.
     */
    private RCTEventEmitter mEventEmitter;

    @Override
    protected WheelPicker createViewInstance(ThemedReactContext reactContext) {
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        WheelPicker wheel = new WheelPicker(reactContext);
        // Default look applied before any JS prop arrives; the itemTextColor and
        // selectedItemTextColor setters later override the two colours set here.
        wheel.setIndicator(true);
        wheel.setIndicatorColor(0xffd3d3d3);
        wheel.setIndicatorSize(2);
        wheel.setAtmospheric(true);
        wheel.setCurved(true);
        wheel.setCurtain(false);
        wheel.setItemAlign(0);
        wheel.setItemTextColor(0xff888888);
        wheel.setSelectedItemTextColor(Color.parseColor("#333333"));
        return wheel;
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final WheelPicker wheelPicker) {
        // Each callback packs its single int into a fresh map and sends it under the picker's view
        // id, so JS receives it on the component that owns this picker.
        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
                WritableMap event = Arguments.createMap();
                event.putInt("offset", offset);
                mEventEmitter.receiveEvent(wheelPicker.getId(), EVENT_WHEEL_SCROLLED, event);
            }

            @Override
            public void onWheelSelected(int position) {
                WritableMap event = Arguments.createMap();
                event.putInt("position", position);
                mEventEmitter.receiveEvent(wheelPicker.getId(), EVENT_WHEEL_SELECTED, event);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                WritableMap event = Arguments.createMap();
                event.putInt("state", state);
                mEventEmitter.receiveEvent(wheelPicker.getId(), EVENT_WHEEL_SCROLL_STATE_CHANGED, event);
            }
        });

        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                WritableMap event = Arguments.createMap();
                // A null item is sent as a null string rather than skipped, so JS receives both
                // keys on each selection.
                event.putString("data", data != null ? data.toString() : null);
                event.putInt("position", position);
                mEventEmitter.receiveEvent(wheelPicker.getId(), EVENT_WHEEL_ITEM_SELECTED, event);
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to the JS prop that receives it; for example,
        // EVENT_WHEEL_ITEM_SELECTED is delivered to the component's onItemSelected prop.
        return MapBuilder.<String, Object>builder()
                .put(EVENT_WHEEL_SCROLLED, MapBuilder.of(REGISTRATION_NAME, "onWheelScrolled"))
                .put(EVENT_WHEEL_SELECTED, MapBuilder.of(REGISTRATION_NAME, "onWheelSelected"))
                .put(EVENT_WHEEL_SCROLL_STATE_CHANGED, MapBuilder.of(REGISTRATION_NAME, "onWheelScrollStateChanged"))
                .put(EVENT_WHEEL_ITEM_SELECTED, MapBuilder.of(REGISTRATION_NAME, "onItemSelected"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("smoothScrollToPosition", COMMAND_SMOOTH_SCROLL_TO_POSITION);
    }


    @Override
    public void receiveCommand(WheelPicker wheelPicker, int commandId, @Nullable ReadableArray args) {
        // Command ids other than COMMAND_SMOOTH_SCROLL_TO_POSITION fall through the switch and are
        // ignored.
        switch (commandId) {
            case COMMAND_SMOOTH_SCROLL_TO_POSITION:
                // -1 marks that no position was given, so missing args or an explicit -1 do
                // nothing; smooth defaults to true, so args [3] animate to item 3 while [3, false]
                // jump there.
                int position = -1;
                boolean smooth = true;
                if (args != null && args.size() > 0) {
                    position = args.getInt(0);
                    if (args.size() > 1) {
                        smooth = args.getBoolean(1);
                    }
                }
                if (position != -1) {
                    wheelPicker.setSelectedItemPosition(position, smooth);
                }
                break;
        }

    }

    @ReactProp(name = "itemTextColor")
    public void setItemTextColor(WheelPicker wheelPicker, String color) {
        // Null or empty colours are skipped; a string Color.parseColor rejects, such as "blue2",
        // is caught and printed, and the current colour stays.
        if (!TextUtils.isEmpty(color)) {
            try {
                wheelPicker.setItemTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactProp(name = "selectedItemTextColor")
    public void setSelectedItemTextColor(WheelPicker wheelPicker, String color) {
        // Same guard as setItemTextColor, applied to the selected item's colour.
        if (!TextUtils.isEmpty(color)) {
            try {
                wheelPicker.setSelectedItemTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When JS removes this prop, React Native calls the setter with the default of 20.
     */
    @ReactProp(name = "itemTextSize", defaultInt = 20)
    public void setItemTextSize(WheelPicker wheelPicker, int size) {
        wheelPicker.setItemTextSize(size);
    }

    /**
     * JS may pass the spacing as "itemSpace", like the other item props, or as "temSpace".
     */
    @ReactProp(name = "itemSpace")
    public void setItemSpace(WheelPicker wheelPicker, int space) {
        wheelPicker.setItemSpace(space);
    }

    @ReactProp(name = "temSpace")
    public void setTemSpace(WheelPicker wheelPicker, int space) {
        wheelPicker.setItemSpace(space);
    }

    @ReactProp(name = "selectedPosition")
    public void setSelectedPosition(WheelPicker wheelPicker, int position) {
        // Moves without animation, unlike the command, which animates by default; if JS removes
        // the prop, ReactProp's int default of 0 moves the wheel to the first item.
        wheelPicker.setSelectedItemPosition(position, false);
    }

    @ReactProp(name = "data")
    public void setData(WheelPicker wheelPicker, String dataStr) {
        // Expects a JSON array of strings such as ["a","b"]; empty input is ignored, and if
        // parsing throws, the exception is printed and setData is skipped, so the old items stay.
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<String>
                // available at runtime, so the parser knows the element type.
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                List<String> data = (List<String>) JsonUtil.fromJson(dataStr, listType);
                wheelPicker.setData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        // Must equal REACT_CLASS from @ReactModule, because JS looks the native view up by this
        // name.
        return REACT_CLASS;
    }

}
