/*
 * Wraps winner_list, a list of WinnerBean, exposed through getWinners and setWinners.
 */
package com.solreren.az.bean;

import java.util.List;

public class WinnersListBean {

    private List<WinnerBean> winner_list;

    public List<WinnerBean> getWinners() {
        return winner_list;
    }

    public void setWinners(List<WinnerBean> winner_list) {
        this.winner_list = winner_list;
    }
}
