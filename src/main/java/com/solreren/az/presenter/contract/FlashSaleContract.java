/*
 * Declares the flash-sale list. The view gets header, timer, refresh and no-more-data updates.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.FlashSaleBean;
import com.solreren.az.bean.TimerInfo;

public interface FlashSaleContract {

    interface View extends ApiView {
        void updateHeader(FlashSaleBean.FlashSaleTip header);

        /**
         * 获取完
         */
        void noMoreData(boolean isAllLoaded);

        /**
         * 完成刷新
         */
        void finishRefresh(boolean isSuccess);

        /**
         * 更新计时器
         */
        void updateTimer(TimerInfo timerInfo);
    }

    /**
     * A single method serves both refresh and load-more, chosen by the isLoadMore flag.
     */
    interface Presenter {
        /**
         * 获取抢购列表
         *
         * @param goodsId    商品id
         */
        void reqFlashSaleList(boolean isLoadMore, String goodsId);
    }
}
