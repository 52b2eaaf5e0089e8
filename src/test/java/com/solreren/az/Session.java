/*
 * Signs in as the seeded account and blocks until the app's SignPresenter answers. A view with
 * empty callbacks records the outcome, and a reported failure becomes an AssertionError, so
 * callers can rely on a live session afterwards.
 */
package com.solreren.az;

import com.solreren.az.api.ApiType;
import com.solreren.az.presenter.SignPresenter;
import com.solreren.az.presenter.contract.SignContract;

/** Signs in as the seeded account (stubs/server/data.json) through the app's own SignPresenter. */
public final class Session {

    private Session() {
    }

    public static void signIn() {
        // One-element arrays let the anonymous view hand results back to this method, because
        // locals captured by an inner class must be effectively final.
        String[] failure = new String[1];
        boolean[] done = new boolean[1];
        new SignPresenter(new SignContract.View() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onFbLoginSuccess(String token) {
            }

            @Override
            public void onFbLoginFailed(String message) {
            }

            @Override
            public void onFbLoginCancel() {
            }

            @Override
            public void onSuccess(ApiType apiType, Object responseData) {
                done[0] = true;
            }

            @Override
            public void onFailed(ApiType apiType, int failureStatusCode, int globalCode, String message) {
                // The failure text is set before done, so the check after idling sees it once the
                // wait ends.
                failure[0] = failureStatusCode + " " + message;
                done[0] = true;
            }
        }).signIn("demo@example.com", "demo1234");
        // Runs the host's queued work until done flips. Both onSuccess and onFailed set it, so
        // either outcome ends the wait.
        Host.idleUntil("sign-in", () -> done[0]);
        if (failure[0] != null) {
            throw new AssertionError("sign-in failed: " + failure[0]);
        }
    }
}
