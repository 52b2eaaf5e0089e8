/*
 * Contract for presenters that can reload their data on request.
 */
package com.solreren.az.base;

public interface BasePresenter {
    void reload();
}
