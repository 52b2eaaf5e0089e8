// Stand-in for React Native's ViewManager (com.facebook.react.uimanager, RN 0.63), not served here: the real AAR needs Android-only native libraries.
// No renderer is rebuilt, so the stand-in never asks a manager for a view.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * Called after createViewInstance to hook the view's listeners to JS events.
     */
    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, @Nullable ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, @Nullable ReadableArray args) {
    }
}
