/*
 * Holds one tab's settings in four fields. They are set together by the four-argument constructor
 * or one at a time through the setters, and the class has no logic of its own.
 */
package com.solreren.az.bean;

public class TabBean {
    private int tabName;//名字
    private int tabRes;
    private String tabAnalytic;
    private String tag;

    /**
     * Leaves both int fields at 0 and both strings null until the setters run.
     */
    public TabBean() {

    }

    public TabBean(int tabName, int tabRes, String tabAnalytic, String tag) {
        this.tabName = tabName;
        this.tabRes = tabRes;
        this.tabAnalytic = tabAnalytic;
        this.tag = tag;
    }

    public int getTabName() {
        return tabName;
    }

    public void setTabName(int tabName) {
        this.tabName = tabName;
    }

    public int getTabRes() {
        return tabRes;
    }

    public void setTabRes(int tabRes) {
        this.tabRes = tabRes;
    }

    public String getTabAnalytic() {
        return tabAnalytic;
    }

    public void setTabAnalytic(String tabAnalytic) {
        this.tabAnalytic = tabAnalytic;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
