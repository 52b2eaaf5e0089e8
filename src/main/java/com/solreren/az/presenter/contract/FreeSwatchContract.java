/*
 * Declares the free-swatch flow: loading roles, checking an email, and choosing or updating
 * interests.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

/**
 * 免费布料逻辑
 */
public interface FreeSwatchContract {
    interface View extends ApiView{
    }

    /**
     * Choices and updates are passed as plain strings rather than typed beans, newsletter flag
     * included.
     */
    interface Presenter{
        /**
         * 获取自己喜欢的项目（颜色等）
         */
        void getRoles();

        /**
         * 获取Email信息（是否可用）
         * @param email 邮箱地址
         */
        void checkEmail(String email);

        /**
         * 选择喜欢的项目
         */
        void selectInterested(String interstedType, String type, String value,
                              String newsLetter, String email);

        /**
         * 更新选择喜欢的项目
         */
        void updateInterested(String roleType, String roleValue, String roleId,
                              String value, String id);
    }
}
