package com.solreren.az.api;

/**
 * Receives the success or failure of an API call, identified by its ApiType
 */

public interface ApiView {

    /**
     * apiType lets one view tell apart results from several requests.
     */
    void onSuccess(ApiType apiType, Object responseData);

    void onFailed(ApiType apiType, int failureStatusCode, int globalCode, String message);
}
