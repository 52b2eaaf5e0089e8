/*
 * Declares the lucky draw: fetching winners, signing up with group, name, email and city, and
 * reading winners back from the database.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.WinnerBean;

import java.util.List;

public interface LuckyContract {

    interface View extends ApiView {

    }

    /**
     * Only the database read returns its list directly, and the other two methods return void.
     */
    interface Presenter {
        /**
         * 拉取中奖人员名单
         */
        void getLuckyWinners();
        /**
         * 幸运报名
         *
         * @param name   报名人姓名
         * @param email  报名邮箱
         */
        void lucky(String group, String name, String email, String city);

        /**
         * 从数据库获取中奖用户信息
         * @return 中奖用户信息列表
         */
        List<WinnerBean> getLuckyWinnersFromDB();
    }
}
