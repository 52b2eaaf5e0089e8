/*
 * Contract for presenters that load a paged list, either refreshing from the start or loading the
 * next page of PAGE_LIMIT (20) items.
 */
package com.solreren.az.base;

import androidx.annotation.IntDef;

import com.solreren.az.api.ApiView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoadPresenter {

    int PAGE_LIMIT = 20;

    int REFRESH = 1;
    int LOAD_MORE = 2;

    /**
     * Limits updateOffset arguments to REFRESH or LOAD_MORE for lint checks only; SOURCE retention
     * drops the annotation at runtime.
     */
    @IntDef({REFRESH, LOAD_MORE})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadType {
    }

    /**
     * 刷新, 数据
     */
    void refresh(ApiView apiView);

    /**
     * 是否刷新数据，计算 offset，否则计算 cursor
     * @return
     */
    boolean isRefresh();

    /**
     * 加载,更多数据
     */
    void loadMore(ApiView apiView);


    /**
     * 更新Offset，计算cursor
     * @param loadType
     */
    void updateOffset(@LoadType int loadType);
}
