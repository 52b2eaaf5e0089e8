/*
 * Exposes a RefreshingHeader to React Native under the name in REACT_CLASS, giving each new header
 * the Translate spinner style. RNSmartRefreshManager's endRefreshing command passes its success
 * flag to a header of this type before finishing the refresh.
 */
package com.solreren.az.widget.rnSmartRefreshLayout;

import androidx.annotation.NonNull;

import com.android.recyclerview.library.header.RefreshingHeader;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

@ReactModule(name = RNRefreshHeaderManager.REACT_CLASS)
public class RNRefreshHeaderManager extends SimpleViewManager<RefreshingHeader> {
    public static final String REACT_CLASS = "AndroidRefreshHeader";

    @Override
    protected RefreshingHeader createViewInstance(@NonNull ThemedReactContext reactContext) {
        RefreshingHeader header = new RefreshingHeader(reactContext);
        // Translate makes the header slide in together with the pulled content rather than being
        // revealed behind it.
        header.setSpinnerStyle(SpinnerStyle.Translate);
        return header;
    }

    @Override
    @NonNull
    public String getName() {
        return REACT_CLASS;
    }
}
