/*
 * Update check answer; upgrade is false unless the loaded data sets it to true.
 */
package com.solreren.az.bean;

public class ForceUpdate {

    private boolean upgrade;

    public boolean isUpgrade() {
        return upgrade;
    }
}
