/*
 * Bridges an RNSmartRefreshLayout to React Native: it creates the layout with load-more turned
 * off, places each child in the header, footer or content slot by type, forwards refresh,
 * load-more and header-movement callbacks to JS as direct events, and runs the beginRefreshing and
 * endRefreshing commands. Listeners are attached in addEventEmitters but read the shared
 * mEventEmitter only when an event fires, so createViewInstance must have run first, which the
 * React view manager lifecycle ensures. Numeric command ids are first turned into names and then
 * handled by the string overload of receiveCommand.
 */
package com.solreren.az.widget.rnSmartRefreshLayout;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.recyclerview.library.header.RefreshingHeader;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.Map;

public class RNSmartRefreshManager extends ViewGroupManager<RNSmartRefreshLayout> {
    public static final String REACT_CLASS = "AndroidRefreshLayout";
    /**
     * Key that React Native expects inside each entry of the direct-event constants map.
     */
    private static final String REGISTRATION_NAME = "registrationName";
    /**
     * Assigned on every createViewInstance, so all views of this manager emit through the emitter
     * from the most recent creation.
     */
    private RCTEventEmitter mEventEmitter;

    /**
     * These three names must match the keys in getExportedCustomDirectEventTypeConstants, or JS
     * never receives the events.
     */
    private static final String EVENT_PULLTOREFRESH = "AndroidRefreshLayout.PullToRefreshEvent";
    private static final String EVENT_PULLTOLOADMORE = "AndroidRefreshLayout.PullToLoadMoreEvent";
    private static final String EVENT_HEADERMOVING = "AndroidRefreshLayout.HeaderMovingEvent";

    @Override
    protected RNSmartRefreshLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        RNSmartRefreshLayout smartRefreshLayout = new RNSmartRefreshLayout(reactContext);
        // This manager has no prop that turns load-more back on.
        smartRefreshLayout.setEnableLoadMore(false);
        return smartRefreshLayout;
    }

    @Override
    public void addView(RNSmartRefreshLayout parent, View child, int index) {
        // A null child is ignored instead of being placed in a slot.
        if (child == null) return;
        // The header check comes first, so a view that is both a RefreshHeader and a RefreshFooter
        // becomes the header. Anything that is neither becomes the content.
        if (child instanceof RefreshHeader) {
            parent.setRefreshHeader((RefreshHeader) child);
        } else if (child instanceof RefreshFooter) {
            parent.setRefreshFooter((RefreshFooter) child);
        } else {
            parent.setRefreshContent(child);
        }
    }

    /**
     * When JS omits or resets the prop, React passes the default true.
     */
    @ReactProp(name = "overScrollDrag", defaultBoolean = true)
    public void setEnableOverScrollDrag(RNSmartRefreshLayout refreshLayout, boolean enable) {
        refreshLayout.setEnableOverScrollDrag(enable);
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull RNSmartRefreshLayout view) {
        // Refresh and load-more events carry no payload, only the view id that routes them to the
        // right JS component.
        view.setOnRefreshListener(refreshLayout -> mEventEmitter.receiveEvent(view.getId(), EVENT_PULLTOREFRESH, null));
        view.setOnLoadMoreListener(refreshLayout -> mEventEmitter.receiveEvent(view.getId(), EVENT_PULLTOLOADMORE, null));
        view.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Only the offset is sent, as "y". For example, a header pulled 120 pixels sends
                // {y: 120}, so JS can follow the drag.
                WritableMap map = Arguments.createMap();
                map.putInt("y", offset);
                mEventEmitter.receiveEvent(view.getId(), EVENT_HEADERMOVING, map);
            }

            // This callback and all the ones after it do nothing.
            @Override
            public void onFooterStartAnimator(@NonNull RefreshFooter footer, int headerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterReleased(@NonNull RefreshFooter footer, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(@NonNull RefreshHeader header, int headerHeight, int maxDragHeight) {
            }

            @Override
            public void onHeaderReleased(@NonNull RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
            }
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Links each native event name to the JS prop that receives it. For example,
        // HeaderMovingEvent reaches onHeaderMoving with the {y} map.
        return MapBuilder.<String, Object>builder()
                .put(EVENT_PULLTOREFRESH, MapBuilder.of(REGISTRATION_NAME, "onRefresh"))
                .put(EVENT_PULLTOLOADMORE, MapBuilder.of(REGISTRATION_NAME, "onLoadMore"))
                .put(EVENT_HEADERMOVING, MapBuilder.of(REGISTRATION_NAME, "onHeaderMoving"))
                .build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // The ids 1 and 2 must agree with the switch in receiveCommand(int).
        return MapBuilder.of("beginRefreshing", 1,
                "endRefreshing", 2);
    }

    @Override
    public void receiveCommand(@NonNull RNSmartRefreshLayout view, int commandId, @Nullable ReadableArray args) {
        String commandName;
        switch (commandId) {
            case 1:
                commandName = "beginRefreshing";
                break;
            case 2:
                commandName = "endRefreshing";
                break;
            // An unknown id becomes an empty name, which the string overload ignores.
            default:
                commandName = "";
        }
        receiveCommand(view, commandName, args);
    }

    @Override
    public void receiveCommand(@NonNull RNSmartRefreshLayout root, String commandId, @Nullable ReadableArray args) {
        // Null or empty command names stop here.
        if (TextUtils.isEmpty(commandId)) return;
        switch (commandId) {
            case "beginRefreshing":
                // Starts the refresh programmatically. The refresh listener then fires as if the
                // user had pulled, so JS also gets onRefresh.
                root.autoRefresh();
                break;
            case "endRefreshing":
                // Reads the success flag from the first argument and uses false when there are no
                // arguments. For example, endRefreshing(true) gives true, and endRefreshing()
                // gives false.
                boolean isRefreshSuccess = args != null && args.size() > 0 ? args.getBoolean(0) : false;
                RefreshHeader refreshHeader = root.getRefreshHeader();
                // Only a RefreshingHeader receives the flag. Any other header just finishes.
                if (refreshHeader instanceof RefreshingHeader) {
                    ((RefreshingHeader) refreshHeader).setIsRefreshSuccess(isRefreshSuccess);
                }
                // The flag is set before finishRefresh, so the header already has it when its
                // finish starts.
                root.finishRefresh();
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
