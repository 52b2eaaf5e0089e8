/*
 * Upgrades the Realm schema from the stored version in fixed steps. Each block runs when
 * oldVersion is at or below its step number, so a database at version 5 gets the steps guarded by
 * 5 through 11, in file order. That order matters because later steps change tables that earlier
 * steps create. For example, UrlHistory is created at step 4 and extended at step 10. newVersion
 * is only logged.
 */
package com.solreren.az.third.db;

import com.solreren.az.bean.Home;
import com.solreren.az.bean.NotificationBean;
import com.solreren.az.bean.Profile;
import com.solreren.az.bean.RecentlyViewHistoryBean;
import com.solreren.az.bean.ShoppingCart;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.bean.WinnerBean;
import com.solreren.az.utils.L;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * 数据库升级处理类
 */

public class MigrationManager implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        L.v("oldVersion:"+oldVersion+" newVersion:"+newVersion);

        // schema.get finds tables by name, here the model classes' simple names; TabSearchBean is
        // the only table name written as a literal.
        RealmSchema schema  = realm.getSchema();

        /*
         * 新增一张表
         */
        if(oldVersion <= 1){
            schema.create("TabSearchBean")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("tags_data", String.class)  //标签
                    .addField("categories_data",String.class); //目录
            oldVersion++;
        }

        /*
         * 更新Home表
         */
        if(oldVersion <= 2){
            // Removing the five Home columns discards their stored data; the new homebeans_data
            // column holds no value for existing rows.
            schema.get(Home.class.getSimpleName())
                    .removeField("banners_data")
                    .removeField("categories_data")
                    .removeField("best_seller_data")
                    .removeField("new_arrivals_data")
                    .removeField("styleGallery_data")
                    .addField("homebeans_data",String.class);

            schema.get(ShoppingCart.class.getSimpleName())
                    .addField("recommend_goods_data", String.class);

            schema.get(ShoppingCart.class.getSimpleName())
                    .addField("currency_symbol", String.class);
            oldVersion++;
        }

        if(oldVersion <= 3){
            schema.get(ShoppingCart.class.getSimpleName())
                    .addField("has_bride", boolean.class);
            oldVersion++;
        }

        if(oldVersion <= 4){
            // UrlHistory is keyed by the long time value, so two records with the same time cannot
            // both be stored.
            schema.create(UrlHistory.class.getSimpleName())
                    .addField("time", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("type", int.class)
                    .addField("method", String.class)
                    .addField("url", String.class)
                    .addField("body", String.class);
            oldVersion++;
        }

        if(oldVersion <= 5){
            schema.get(ShoppingCart.class.getSimpleName())
                    .addField("activity_coupon_code", String.class)
                    .addField("activity_coupon_bonus", float.class);
            oldVersion++;
        }


        if(oldVersion <= 6){
            // notification_id is the primary key, so each notification id can appear only once.
            schema.create(NotificationBean.class.getSimpleName())
                    .addField("notification_id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("img_url", String.class)
                    .addField("title", String.class)
                    .addField("body", String.class)
                    .addField("create_time", String.class)
                    .addField("order_dotted_module", String.class)
                    .addField("order_dotted_value", String.class)
                    .addField("user_id", String.class)
                    .addField("read",boolean.class)
                    .addField("uri_data", String.class)
                    .addField("appsflyer_info_data", String.class);

            schema.get(ShoppingCart.class.getSimpleName())
                    .addField("original_shipping_fee_display",String.class);

            oldVersion++;
        }

        if(oldVersion <= 7){
            // primaryKey is the unique key; id is an ordinary column and may repeat across rows.
            schema.create(RecentlyViewHistoryBean.class.getSimpleName())
                    .addField("primaryKey", String.class, FieldAttribute.PRIMARY_KEY) // 设置为主键
                    .addField("id", String.class)
                    .addField("color", String.class)
                    .addField("type", String.class)
                    .addField("time", long.class);
            oldVersion++;
        }

        if(oldVersion <= 8) {
            schema.create(WinnerBean.class.getSimpleName())
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)   //设置为主键
                    .addField("title",String.class);
            oldVersion++;
        }

        if(oldVersion <= 9){
            // Rows that existed before this step have no country once the column is added. The
            // delete below removes every row of the table, not just some of them.
            schema.get(RecentlyViewHistoryBean.class.getSimpleName())
                    .addField("country",String.class);
            //删除没有国家的数据
            realm.delete(RecentlyViewHistoryBean.class.getSimpleName());
            oldVersion++;
        }

        if(oldVersion <= 10){
            // Extends the UrlHistory table created in the step guarded by 4 with request and
            // response details.
            schema.get(UrlHistory.class.getSimpleName())
                    .addField("requestBody",String.class)
                    .addField("responseCode",int.class)
                    .addField("responseMsg", String.class)
                    .addField("responseTime",long.class);
            oldVersion++;
        }

        if (oldVersion <= 11) {
            // Profile is not created anywhere in this method, so its table must already exist in
            // the schema being upgraded.
            schema.get(Profile.class.getSimpleName())
                    .addField("loginStatus", int.class)
                    .addField("isGuest", boolean.class);
        }

    }

}
