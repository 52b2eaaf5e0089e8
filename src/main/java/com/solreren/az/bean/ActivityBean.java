package com.solreren.az.bean;

import java.util.List;

/**
 * Activity settings of the notice endpoint: the activities and the server time they are timed by.
 */
public class ActivityBean {

    private List<ActivityInfoBean> activity_info;
    private BaseInfoBean base_info;

    public List<ActivityInfoBean> getActivity_info() {
        return activity_info;
    }

    public BaseInfoBean getBase_info() {
        return base_info;
    }

    public static class BaseInfoBean {

        private String server_time;

        public String getServer_time() {
            return server_time;
        }
    }
}
