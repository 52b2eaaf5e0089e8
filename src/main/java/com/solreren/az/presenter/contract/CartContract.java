package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.CartEditParameter;
import com.solreren.az.bean.GoodsInCartBean;
import com.solreren.az.bean.ShoppingCart;

import java.util.List;
import java.util.Map;

/**
 * 购物车逻辑
 */
public interface CartContract {
    /**
     * Adds nothing to ApiView, so every result comes back through the generic callbacks.
     */
    interface View extends ApiView{
    }

    /**
     * Several methods take their own view argument, so the caller decides which view receives that
     * result. getBridalParties needs a cart View, while the others accept any ApiView. rushGoods
     * takes its select flag as a String, not a boolean.
     */
    interface Presenter{
        /**
         * 保存购物车数据至数据库
         * @param shoppingCart 购物车数据
         */
        void saveCartDataToDB(ShoppingCart shoppingCart);

        /**
         * 从数据库中读取购物车数据
         */
        ShoppingCart loadCartDataFromDB();

        /**
         * 请求数据
         */
        void getShoppingCart(ApiView view);

        /**
         * 获取伴娘团信息
         */
        void getBridalParties(View view);

        /**
         * 选择/取消伴娘团
         * @param bridalId 伴娘ID
         */
        void selectParty(String bridalId);

        /**
         * 更新购物车信息
         * @param goods 商品
         */
        void updateCart(List<CartEditParameter> goods);

        /**
         * 删除购物车商品
         * @param cartId 购物车商品ID
         */
        void removeGoods(String cartId);

        /**
         * 选中/取消商品
         * @param add 选中/取消
         * @param cartId 购物车商品ID
         */
        void rushGoods(String add, String cartId);

        /**
         * 检查优惠券是否可用
         * @param code 优惠券
         */
        void checkCouponAvailable(String code, ApiView apiView);

        /**
         * 状态检查
         */
        void checkCartStatus(Map<String, Object> map, ApiView apiView);

        /**
         * 检查/取消选中购物车商品
         * @param isAll 全选/全部取消
         * @param goods 商品
         * @param view  相应view
         */
        void checkGoods(boolean isAll, GoodsInCartBean goods, ApiView view);
    }
}
