/*
 * Exposes StyleGalleryView to React Native as a native component and translates in both
 * directions. Props from JavaScript (item list, filters, load-more state, refreshing flag) arrive
 * as bridge maps and arrays, are turned into beans by a JSON round-trip through Gson, and are
 * pushed into the view. The beginRefreshing and endRefreshing commands drive the view's refresh
 * layout. In the other direction, addEventEmitters installs a callback that turns pull-to-refresh,
 * load-more, item taps, filter taps and filter reset into direct events tagged with the view's id.
 * The Gson instance used by the setters and callbacks is created in createViewInstance.
 */
package com.solreren.az.widget.styleGallery;

import android.app.Activity;
import android.text.TextUtils;

import com.solreren.az.utils.L;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class RNStyleGalleryViewManager extends ViewGroupManager<StyleGalleryView> {

    /**
     * JavaScript looks up the native component under this name, which getName returns.
     */
    public static final String NOTICE_VIEW_NAME = "AZStyleGalleryView";
    //下拉刷新
    public static final String EVENT_PULLTOREFRESH = "StyleGalleryView.PullToRefreshEvent";
    //上拉加载更多
    public static final String EVENT_PULLTOLOADMORE = "StyleGalleryView.PullToLoadMoreEvent";
    // gallery点击打开
    public static final String EVENT_GALLERY_PRESS_EVENT = "StyleGalleryView.GalleryPressEvent";
    /**
     * MapBuilder uses this key to tie each native event name to the JavaScript prop that receives
     * it.
     */
    private static final String REGISTRATION_NAME = "registrationName";

    /**
     * Taken from the context on every createViewInstance call, so it holds the activity that was
     * current when the latest view was built.
     */
    private Activity mActivity;
    private Gson mGson;
    private StyleGalleryView mView;

    @Nonnull
    @Override
    protected StyleGalleryView createViewInstance(@Nonnull final ThemedReactContext reactContext) {
        // The setters and the event callbacks all share this Gson instance, and each newly created
        // view replaces it.
        mGson = new Gson();
        mActivity = reactContext.getCurrentActivity();
        mView = new StyleGalleryView(mActivity);
        return mView;
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext context, final StyleGalleryView view) {
        final RCTEventEmitter eventEmitter = context.getJSModule(RCTEventEmitter.class);
        // Each callback method passes view.getId() to the emitter so JavaScript routes the event
        // to this view instance. Refresh and load-more send a null payload.
        view.setStyleGalleryCallback(new StyleGalleryView.StyleGalleryCallback() {
            @Override
            void onRefresh() {
                eventEmitter.receiveEvent(view.getId(), EVENT_PULLTOREFRESH, null);
            }

            @Override
            void loadMore() {
                eventEmitter.receiveEvent(view.getId(), EVENT_PULLTOLOADMORE, null);
            }

            @Override
            void itemClick(GalleryBean galleryBean) {
                WritableMap event = Arguments.createMap();
                // The bean travels as a JSON string under "data", so JavaScript must parse it.
                // Item, filter and reset taps share one event name and are told apart by "type".
                String data = mGson.toJson(galleryBean);
                event.putString("type", "styleGalleryClick");
                event.putString("data", data);
                L.v("==========itemClick========" + galleryBean);
                eventEmitter.receiveEvent(view.getId(), EVENT_GALLERY_PRESS_EVENT, event);
            }

            @Override
            void filterItemClick(FilterBean.FilterMapBean data) {
                WritableMap event = Arguments.createMap();
                String filterStr = mGson.toJson(data);
                event.putString("type", "galleryFilterClick");
                event.putString("data", filterStr);
                L.v("==========filterItemClick========" + data);
                eventEmitter.receiveEvent(view.getId(), EVENT_GALLERY_PRESS_EVENT, event);
            }

            @Override
            void resetFilterClick() {
                WritableMap event = Arguments.createMap();
                event.putString("type", "galleryFilterCleanClick");
                eventEmitter.receiveEvent(view.getId(), EVENT_GALLERY_PRESS_EVENT, event);
            }
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to the JavaScript prop it reaches. For example,
        // EVENT_PULLTOLOADMORE is delivered to onLoadingMore.
        return MapBuilder.<String, Object>builder()
                .put(EVENT_PULLTOREFRESH, MapBuilder.of(REGISTRATION_NAME, "onRefresh"))
                .put(EVENT_PULLTOLOADMORE, MapBuilder.of(REGISTRATION_NAME, "onLoadingMore"))
                .put(EVENT_GALLERY_PRESS_EVENT, MapBuilder.of(REGISTRATION_NAME, "onGalleryPress"))
                .build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // receiveCommand below switches on these same names as strings.
        return MapBuilder.of("beginRefreshing", 1, "endRefreshing", 2);
    }

    @Override
    public void receiveCommand(StyleGalleryView root, String commandId, ReadableArray args) {
        // A null or empty id is ignored, and any unrecognised name falls through the switch with
        // no effect.
        if (TextUtils.isEmpty(commandId)) return;
        L.v("receiveCommand commandId:" + commandId);
        switch (commandId) {
            case "beginRefreshing"://自动下拉刷新
                root.autoRefresh();
                break;
            case "endRefreshing":
                // Boxed so that a missing argument differs from false. Only an explicit false at
                // index 0 finishes the refresh as failed: args [false] calls finishRefresh(false),
                // while no args or [true] finish normally.
                Boolean success = null;
                if (args != null && args.size() > 0) {
                    success = args.getBoolean(0);
                }
                if (success != null && !success) {
                    root.getRefreshLayout().finishRefresh(false);
                } else {
                    root.finishRefresh();
                }
                break;
        }
    }

    @ReactProp(name = "listData")
    public void setListData(StyleGalleryView view, ReadableArray data) {
        // Starts empty, so a null or empty array, or a Gson failure, still hands setData an empty
        // list rather than null.
        List<GalleryBean> listData = new ArrayList<>();
        if (data != null && data.size() > 0) {
            List originData = data.toArrayList();
            try {
                // The bridge list of maps is written back to JSON and parsed with a TypeToken. The
                // anonymous subclass keeps the generic List<GalleryBean> type, so Gson builds
                // GalleryBean objects rather than maps.
                String json = mGson.toJson(originData);
                Type listType = new TypeToken<List<GalleryBean>>() {
                }.getType();
                listData = mGson.fromJson(json, listType);
            } catch (Exception e) {
                e.printStackTrace();
                L.v("===setListData error===" + e.getMessage());
            }
        }
        view.setData(listData);
    }

    @ReactProp(name = "filtersData")
    public void setFilterData(StyleGalleryView view, ReadableMap data) {
        if (data != null) {
            // This uses the same JSON round-trip as setListData. A null map leaves the view's
            // current filters in place.
            HashMap filterMap = data.toHashMap();
            String json = mGson.toJson(filterMap);
            FilterBean filterBean = mGson.fromJson(json, FilterBean.class);
            view.setFilter(filterBean);
        }
    }

    @ReactProp(name = "loadingMoreState")
    public void setLoadingMoreState(StyleGalleryView view, ReadableMap data) {
        if (data == null) return;
        // Both flags arrive as the strings "0" and "1", not booleans. loadMore "0" closes the
        // load-more footer. hasMore "1" re-enables paging and "0" marks the end; any other value
        // leaves the adapter's flag unchanged.
        String loadMore = data.getString("loadMore");
        SmartRefreshLayout refreshLayout = view.getRefreshLayout();
        if ("0".equals(loadMore)) {
            refreshLayout.finishLoadMore();
        }

        GalleryViewAdapter mAdapter = view.getAdapter();
        String hasMore = data.getString("hasMore");
        if ("1".equals(hasMore)) {
            mAdapter.setNoMoreData(false);
        } else if ("0".equals(hasMore)) {
            mAdapter.setNoMoreData(true);
        }
        L.v("setLoadingMoreState=====loadMore is: " + loadMore + "===hasMore====" + hasMore);
    }

    @ReactProp(name = "refreshing")
    public void setRefreshing(StyleGalleryView view, boolean data) {
        L.v("setRefreshing==" + data);
        // Only false has an effect. Starting a refresh goes through the beginRefreshing command
        // instead.
        if (!data) {
            view.finishRefresh();
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return NOTICE_VIEW_NAME;
    }

}
