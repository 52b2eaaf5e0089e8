/*
 * Groups the sections of a page: a banner list, a list of product groups, a titled step list and a
 * titled question list. Banners, steps and questions all reuse the nested ListBean, which carries
 * the fields of all three, so each section fills only some of them and leaves the rest null.
 * Product groups nest their own Product items, and the entries at several levels carry an
 * AppsFlyerInfoBean. Every getter returns the stored reference without copying, so changes made
 * through a returned list alter this object.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * The try-at-home page: banners, products, steps and questions.
 */
public class HowItWorksBean {

    private BannersBean banners;
    private List<ProductBean> products;
    private StepsBean steps;
    private QuestionsBean questions;

    public BannersBean getBanners() {
        return banners;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public StepsBean getSteps() {
        return steps;
    }

    public QuestionsBean getQuestions() {
        return questions;
    }

    /**
     * Has only a list, with no title field, unlike the steps and questions sections.
     */
    public static class BannersBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class StepsBean {

        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class QuestionsBean {

        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    /**
     * Shared entry type for banners, steps and questions. A question entry uses question and
     * answer, while a banner or step entry uses title, description and img_url. question and
     * answer are the only fields with setters, so only they can be changed after creation.
     */
    public static class ListBean {

        private String title;
        private String description;
        private String img_url;
        private String category;
        private String question;
        private String answer;
        private AppsFlyerInfoBean appsflyer_info;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getCategory() {
            return category;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public AppsFlyerInfoBean getAppsflyer_info() {
            return appsflyer_info;
        }
    }

    public static class ProductBean {

        private String title;
        private String category;
        /**
         * total is a separate int and is not computed from list, so the two can differ. For
         * example, total may read 40 while list holds 10 items.
         */
        private int total;
        private List<Product> list;
        private AppsFlyerInfoBean appsflyer_info;

        public String getTitle() {
            return title;
        }

        public String getCategory() {
            return category;
        }

        public int getTotal() {
            return total;
        }

        public List<Product> getList() {
            return list;
        }

        public AppsFlyerInfoBean getAppsflyer_info() {
            return appsflyer_info;
        }

        /**
         * goods_price and no_deal_price are strings, so any comparison of the two prices needs
         * parsing by the caller.
         */
        public static class Product {

            private String goods_img;
            private String goods_name;
            private String goods_price;
            private String no_deal_price;
            private String goods_url;
            /**
             * Defaults to false when unset, so a missing value reads the same as out of stock.
             */
            private boolean has_stocks;
            private AppsFlyerInfoBean appsflyer_info;

            public String getGoods_img() {
                return goods_img;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getNo_deal_price() {
                return no_deal_price;
            }

            public String getGoods_url() {
                return goods_url;
            }

            public boolean isHas_stocks() {
                return has_stocks;
            }

            public AppsFlyerInfoBean getAppsflyer_info() {
                return appsflyer_info;
            }
        }
    }
}
