/*
 * Lists named event kinds covering login and logout, cart count, favorites, page reloads, top
 * notices, showroom refreshes, country change, activity stages, banners and coupons, notifications
 * and react events. The constants carry no data or methods, so each event's meaning lies in its
 * name alone.
 */
package com.solreren.az.bean;

public enum EventType {
    /**
     * Reordering constants changes their ordinal values, and renaming one changes what valueOf
     * accepts. Either change affects code that stores or compares these events by ordinal or by
     * name.
     */
    TokenInvalid,
    appMaintenance,
    //登录成功，H5更新登陆状态
    webLoginSuccess,
    //登录成功，原生更新登陆状态
    appLoginSuccess,
    //登录成功，Native通知H5刷新页面
    nativeLoginNotifyWeb,
    //退出登录
    logout,
    //购物车数目有变化
    shoppingCartQuantity,
    //心形图标状态变化
    onHeartStatusChange,
    //app内首页引导操作结束
    onGuideFinished,
    //APP 刷新页面
    notifyReloading,
    notifyPageType,
    showTopNotice,

    closeTopNotice,

    ReloadingProduct,

    GoodsFavoriteStatusChange,//收藏商品列表移除商品，通知收藏商品列表刷新

    CloseTryAtHomeInfoLayout,//隐藏商品详情页显示的tryAtHome弹出框

    showroomListRefresh,//橱窗刷新

    showroomFavoriteListRefresh,//橱窗收藏刷新

    showroomFavoriteNum,//橱窗收藏数

    showroomFriendNum,//橱窗朋友数据刷新

    ShowroomAppbarCollapse,

    dressFinderViewShowroomOrAllDresses,//DressFinder Page切换tab页面

    updateShopTextFlipperView,//shop窗口跑马灯通知

    countryHasChange,//国家改变了

    activityAllStop,//活动全部打烊
    activityStart,//活动开始了
    activityEnd,

    activityStageChanged,
    activityWarmUpChanged,
    activityWarmUpTextChanged,
    activityCountDownChanged,
    activityCountDownTextChanged,
    activityIndexBannerChanged,
    activitySecondaryBannerChanged,
    activityCouponCheck,

    //更新notification的数量提醒
    updateNotificationQuantity,

    //通知notification列表刷新已读未读状态
    updateNotifications,

    needGetRecentLyView,

    reactEvent,

    reactForceUpdate,
}
