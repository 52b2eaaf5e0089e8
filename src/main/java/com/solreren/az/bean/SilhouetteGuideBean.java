/*
 * Holds a guide page in four parts: base texts, a learn section with an image and a video, a find
 * section with a custom size form, and filter guides. Filter guides list the top-level ListBean of
 * this package. CustomSizeBean declares its own nested ListBean with key, title, description, unit
 * and text, which hides the top-level one inside CustomSizeBean. Only the nested entry's text has
 * a setter, so only that value can change after creation.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * The silhouette guide page.
 */
public class SilhouetteGuideBean {

    private BaseBean base;
    private LearnBean learn;
    private FindBean find;
    private FilterGuidesBean filter_guides;

    public BaseBean getBase() {
        return base;
    }

    public LearnBean getLearn() {
        return learn;
    }

    public FindBean getFind() {
        return find;
    }

    public FilterGuidesBean getFilter_guides() {
        return filter_guides;
    }

    public static class BaseBean {

        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class LearnBean {

        private String title;
        private String description;
        private String img_url;
        private String video_url;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getVideo_url() {
            return video_url;
        }
    }

    public static class FilterGuidesBean {

        private String note;
        /**
         * Resolves to the package ListBean, since the nested ListBean is declared only inside
         * CustomSizeBean.
         */
        private List<ListBean> list;

        public String getNote() {
            return note;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class FindBean {

        private String title;
        private String description;
        private CustomSizeBean custom_size;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public CustomSizeBean getCustom_size() {
            return custom_size;
        }

        public static class CustomSizeBean {

            private String img_url;
            private String button;
            /**
             * Resolves to CustomSizeBean.ListBean, the nested type below, not the package
             * ListBean.
             */
            private List<ListBean> list;

            public String getImg_url() {
                return img_url;
            }

            public String getButton() {
                return button;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Each entry pairs a key and a unit with a text value. Text is the only field that can
             * change, so a form can store its input there.
             */
            public static class ListBean {

                private String key;
                private String title;
                private String description;
                private String unit;
                /**
                 * Starts as null unless set, so readers must handle a missing value.
                 */
                private String text;

                public String getKey() {
                    return key;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                public String getUnit() {
                    return unit;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }
            }
        }
    }
}
