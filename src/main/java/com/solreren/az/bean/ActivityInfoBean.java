/*
 * Holds the data of one activity: its display order, several time strings, a coupon code, an id, a
 * status, a stage and a day count, plus two nested groups for banner images and text bars. The
 * outer object owns one BannerBean and one ActivityBarBean. BannerBean holds two lists of
 * ActivityBannerBean, and ActivityBarBean holds three lists of ActivityTextBar plus one current
 * bar. Every method is a plain getter or setter, so no field is checked, parsed or derived from
 * another. Any order or consistency between the time fields has to be kept by whoever fills the
 * object.
 */
package com.solreren.az.bean;

import java.util.List;

public class ActivityInfoBean {

    private int display_order;
    /**
     * The five time fields are kept as raw strings, and nothing here parses or compares them. An
     * unset one stays null, and a malformed one is stored as it is.
     */
    private String pre_start_time;
    private String start_time;
    private String end_time;
    private String countdown_start_time;
    private String countdown_end_time;
    private String coupon_code;
    private BannerBean banner;
    private ActivityBarBean activity_bar;
    private String activity_id;
    /**
     * status is a free String here, and no constant set limits its values.
     */
    private String status;

    /**
     * stage and days are ints, so an object built without setting them reports 0 for each instead
     * of an absent value.
     */
    private int stage;
    private int days;

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getPre_start_time() {
        return pre_start_time;
    }

    public void setPre_start_time(String pre_start_time) {
        this.pre_start_time = pre_start_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCountdown_start_time() {
        return countdown_start_time;
    }

    public void setCountdown_start_time(String countdown_start_time) {
        this.countdown_start_time = countdown_start_time;
    }

    public String getCountdown_end_time() {
        return countdown_end_time;
    }

    public void setCountdown_end_time(String countdown_end_time) {
        this.countdown_end_time = countdown_end_time;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public BannerBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public ActivityBarBean getActivity_bar() {
        return activity_bar;
    }

    public void setActivity_bar(ActivityBarBean activity_bar) {
        this.activity_bar = activity_bar;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * BannerBean is a static nested class, so it can be created without an ActivityInfoBean
     * instance. Both lists are stored and returned by reference with no copy, so changes a caller
     * makes to a returned list show up in this bean.
     */
    public static class BannerBean {

        /**
         * Either list stays null until it is set, so readers must allow for null as well as for an
         * empty list.
         */
        private List<ActivityBannerBean> index_banner;
        private List<ActivityBannerBean> secondary_banner;

        public List<ActivityBannerBean> getIndex_banner() {
            return index_banner;
        }

        public void setIndex_banner(List<ActivityBannerBean> index_banner) {
            this.index_banner = index_banner;
        }

        public List<ActivityBannerBean> getSecondary_banner() {
            return secondary_banner;
        }

        public void setSecondary_banner(List<ActivityBannerBean> secondary_banner) {
            this.secondary_banner = secondary_banner;
        }

        /**
         * Describes one banner image with its source, link, alt text, event category and label,
         * category, id, stage and its own start and end strings. These repeat several outer
         * activity fields by name but hold separate values, and nothing here keeps the two in
         * step.
         */
        public static class ActivityBannerBean {

            private int display_order;
            private String img_src;
            private String img_alt;
            private String start_time;
            private String end_time;
            private String event_category;
            private String event_label;
            private String img_href;
            private String activity_id;
            private UriBean uri;
            private String category;
            /**
             * stage defaults to 0 when never set, the same as the outer class's stage.
             */
            private int stage;

            public int getStage() {
                return stage;
            }

            public void setStage(int stage) {
                this.stage = stage;
            }

            public int getDisplay_order() {
                return display_order;
            }

            public void setDisplay_order(int display_order) {
                this.display_order = display_order;
            }

            public String getImg_src() {
                return img_src;
            }

            public void setImg_src(String img_src) {
                this.img_src = img_src;
            }

            public String getImg_href() {
                return img_href;
            }

            public void setImg_href(String img_href) {
                this.img_href = img_href;
            }

            public String getImg_alt() {
                return img_alt;
            }

            public void setImg_alt(String img_alt) {
                this.img_alt = img_alt;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getEvent_category() {
                return event_category;
            }

            public void setEvent_category(String event_category) {
                this.event_category = event_category;
            }

            public String getEvent_label() {
                return event_label;
            }

            public void setEvent_label(String event_label) {
                this.event_label = event_label;
            }

            public String getActivity_id() {
                return activity_id;
            }

            public void setActivity_id(String activity_id) {
                this.activity_id = activity_id;
            }

            public UriBean getUri() {
                return uri;
            }

            public void setUri(UriBean uri) {
                this.uri = uri;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }
        }
    }

    /**
     * Holds three lists of text bars, named for the pre, active and countdown stages, along with
     * currentTextBar, a separate reference that is set on its own.
     */
    public static class ActivityBarBean {
        private List<ActivityTextBar> pre_stage;
        private List<ActivityTextBar> active_stage;
        private List<ActivityTextBar> countdown_stage;
        /**
         * Unlike its snake_case neighbours, this field is camelCase. Setting it does not check
         * that the bar belongs to any of the three lists, and it stays null until set.
         */
        private ActivityTextBar currentTextBar;

        public List<ActivityTextBar> getPre_stage() {
            return pre_stage;
        }

        public void setPre_stage(List<ActivityTextBar> pre_stage) {
            this.pre_stage = pre_stage;
        }

        public List<ActivityTextBar> getActive_stage() {
            return active_stage;
        }

        public void setActive_stage(List<ActivityTextBar> active_stage) {
            this.active_stage = active_stage;
        }

        public List<ActivityTextBar> getCountdown_stage() {
            return countdown_stage;
        }

        public void setCountdown_stage(List<ActivityTextBar> countdown_stage) {
            this.countdown_stage = countdown_stage;
        }

        public ActivityTextBar getCurrentTextBar() {
            return currentTextBar;
        }

        public void setCurrentTextBar(ActivityTextBar currentTextBar) {
            this.currentTextBar = currentTextBar;
        }
    }
}
