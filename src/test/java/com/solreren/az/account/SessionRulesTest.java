/*
 * Checks the session plumbing without any screens: how Token switches and stores the user and
 * guest tokens, the headers HeaderInterceptor adds, and how ApiSubscriber and ApiNewSubscriber
 * react to HTTP errors. Requests go through a real OkHttpClient whose last interceptor captures
 * the rewritten request and answers 200 itself. Errors are built as Retrofit HttpExceptions. An
 * Events subscriber on the default EventBus is registered before each test and removed after, and
 * it records the MessageEvents the error gate posts.
 */
package com.solreren.az.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.HeaderInterceptor;
import com.solreren.az.base.Config;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Token;
import com.solreren.az.utils.CheckSum;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.KVUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * The rules the account jobs rest on: which token a request carries, the headers every request
 * gets, and the error gate that logs the user out or shows maintenance.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    /**
     * A fresh instance per test. Unregistering it in tearDown keeps later posts out of a finished
     * test's list.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        // Clears static token state and stored values, so each test starts signed out.
        Config.resetAppData();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void theUserTokenAndTheGuestTokenExcludeEachOther() {
        Token.setGuestToken("guest-1");
        assertEquals("guest-1", Token.getFinalToken());
        assertFalse(Token.hasToken());

        Token.setToken("user-1");
        assertEquals("user-1", Token.getFinalToken());
        assertFalse(Token.hasGuestToken());
        // Only the user token is persisted under "token"; setting the guest token earlier wrote
        // nothing there.
        assertEquals("user-1", KVUtils.getString("token"));

        // A guest checkout after a sign-in drops the stored user token.
        Token.setGuestToken("guest-2");
        assertEquals("guest-2", Token.getFinalToken());
        assertFalse(Token.hasToken());

        Token.tokenIsInvalid();
        // tokenIsInvalid clears both tokens, and either null or empty is accepted as cleared.
        assertTrue(Token.getFinalToken() == null || Token.getFinalToken().isEmpty());

        // A user token saved by an earlier run is read back from storage.
        KVUtils.putString("token", "saved-user");
        // With no token in memory, getFinalToken falls back to the value stored under "token".
        assertEquals("saved-user", Token.getFinalToken());
    }

    @Test
    public void everyRequestCarriesTheSessionAndAChecksumOfItsTime() throws IOException {
        Token.setGuestToken("guest-1");
        // send returns the request as it would reach the network, after the interceptor has run.
        Request request = send(new Request.Builder().url("http://127.0.0.1/1.0/me").build());
        assertEquals("guest-1", request.header("x-token"));
        assertEquals("android", request.header("x-app"));
        assertEquals("solreren", request.header("x-project"));
        assertEquals(CountryCache.getCountryCode(), request.header("x-countryCode"));
        String time = request.header("x-request-time");
        // x-request-time is in seconds, and the window of under 5 seconds allows for the time
        // between building the request and checking it.
        assertTrue(Math.abs(Long.parseLong(time) - System.currentTimeMillis() / 1000) < 5);
        // The checksum is derived from that exact time string, so recomputing it with CheckSum
        // must give the same value.
        assertEquals(CheckSum.getCheckSum(time), request.header("x-checksum"));
        assertFalse(request.header("x-checksum").isEmpty());

        Token.setToken("user-1");
        assertEquals("user-1", send(new Request.Builder().url("http://127.0.0.1/1.0/me").build()).header("x-token"));

        Token.tokenIsInvalid();
        // With no token at all, the header is left out rather than sent empty.
        assertNull(send(new Request.Builder().url("http://127.0.0.1/1.0/me").build()).header("x-token"));
    }

    @Test
    public void headersListedForRemovalAreNotSent() throws IOException {
        Token.setToken("user-1");
        Request request = send(new Request.Builder().url("http://127.0.0.1/1.0/me")
                .header(HeaderInterceptor.HEADER_TO_BE_REMOVED, "x-token;x-checksum").build());
        assertNull(request.header("x-token"));
        assertNull(request.header("x-checksum"));
        assertEquals("android", request.header("x-app"));
    }

    @Test
    public void theTokenCodesLogTheUserOutWithoutReportingAFailure() {
        // Three bodies: global_code 1001 alone, code 2001 with no global_code, and 10301 in both
        // fields. Each must lead to the same logout.
        for (String body : new String[]{"{\"global_code\":1001}", "{\"code\":2001,\"msg\":\"x\"}",
                "{\"code\":10301,\"global_code\":10301}"}) {
            Token.setToken("user-1");
            KVUtils.putInt("cartQuantity", 2);
            Recorder subscriber = new Recorder();
            subscriber.onError(httpError(401, body));
            // failed stays "" because onFailed is not called on this path. The body is the
            // assertion message, so a failure names its case.
            assertEquals(body, "", subscriber.failed);
            assertFalse(body, Token.hasToken());
            assertEquals(body, 0, KVUtils.getInt("cartQuantity"));
            // last() reads the newest event, so each loop iteration checks its own post.
            assertEquals(body, EventType.TokenInvalid, events.last().getEventType());
        }
    }

    @Test
    public void globalCodeDecidesOverCodeAndOtherCodesAreReported() {
        Token.setToken("user-1");
        Recorder subscriber = new Recorder();
        // global_code 1004 decides the outcome, so the 1001 in code is ignored and the failure is
        // reported as "400 1004" with the token kept.
        subscriber.onError(httpError(400, "{\"global_code\":1004,\"code\":1001,\"msg\":\"no\"}"));
        assertEquals("400 1004", subscriber.failed);
        assertTrue(Token.hasToken());
        assertTrue(events.got.isEmpty());
    }

    @Test
    public void http503PostsMaintenanceAndNothingElse() {
        Token.setToken("user-1");
        Recorder subscriber = new Recorder();
        // The 503 status alone decides: the 10301 in the body neither logs out nor reaches
        // onFailed.
        subscriber.onError(httpError(503, "{\"global_code\":10301}"));
        assertEquals(EventType.appMaintenance, events.last().getEventType());
        assertEquals("", subscriber.failed);
        assertTrue(Token.hasToken());

        String[] failed = {""};
        // ApiNewSubscriber takes the same maintenance path for a 503, even with an empty body.
        new ApiNewSubscriber<Object>() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailed(int code, String body) {
                failed[0] = code + " " + body;
            }
        }.onError(httpError(503, "{}"));
        // Two events in total, one per subscriber, so neither subscriber posted anything besides
        // maintenance.
        assertEquals(2, events.got.size());
        assertEquals(EventType.appMaintenance, events.last().getEventType());
        assertEquals("", failed[0]);
    }

    private static Request send(Request request) throws IOException {
        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "{}")).build();
                })
                .build();
        // Closing releases the response body; only the captured request is used.
        client.newCall(request).execute().close();
        return sent[0];
    }

    private static HttpException httpError(int status, String body) {
        // Retrofit's error response wraps the status and JSON body the way a failed call would
        // raise them.
        return new HttpException(retrofit2.Response.error(status,
                ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    static class Recorder extends ApiSubscriber<Object> {
        /**
         * Stays empty unless onFailed runs, and then holds "status globalCode", for example "400
         * 1004".
         */
        String failed = "";

        @Override
        public void onSuccess(Object response) {
        }

        @Override
        public void onFailed(int status, int globalCode, String body) {
            failed = status + " " + globalCode;
        }
    }

    public static class Events {
        final List<MessageEvent> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            got.add(event);
        }

        MessageEvent last() {
            // Fails with an index error when nothing was posted, which fails the test.
            return got.get(got.size() - 1);
        }
    }
}
