package com.solreren.az.presenter.contract;

/**
 * 活动页面数据请求
 */
public interface ActivityContract {
    /**
     * Start and end of Cyber Monday and of its pre-heat phase are four separate signals, so each
     * must be handled on its own.
     */
    interface View {
        void cyberMondayStart();//cyberMonday开始
        void cyberMondayStop();//cyberMonday结束
        void cyberMondayPreHeatStart();//cyberMonday预热 开始
        void cyberMondayPreHeatStop();//cyberMonday预热 结束
    }

    interface Presenter {
        /**
         * 获取顶部广告
         */
        void getTopNotice();

        /**
         * 拉取Cyber Monday活动信息
         */
        void getCyberMonday();

        /**
         * 拉取Cyber Monday预热活动信息
         */
        void getCyberMondayPreHeat();

        /**
         * 检查活动状态
         */
        void checkActivities();
    }
}
