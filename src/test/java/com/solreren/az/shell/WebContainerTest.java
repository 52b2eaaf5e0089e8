/*
 * Robolectric tests for the web container. open starts WebActivity on a URL, finds its WebView by
 * walking the view tree, and waits until the shadow records that URL as loaded. The tests then
 * call the JavaScriptBridge registered under SOLREREN directly, as page script would. Replies are
 * observed as the shadow's last loaded URL, compared against the exact string built by
 * JSUtil.getResponseJs.
 */
package com.solreren.az.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.solreren.az.Host;
import com.solreren.az.Session;
import com.solreren.az.LocalServerRule;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.WebLogicPresenter;
import com.solreren.az.ui.SignUpSignInActivity;
import com.solreren.az.ui.WebActivity;
import com.solreren.az.utils.JSUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** WebActivity/WebFragment/WebLogicPresenter: the page, its cookies and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Set by open, which each test must call before bridge() is used.
     */
    private WebActivity activity;
    private ShadowWebView web;

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("argumentUrl", url);
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView is found by searching the decor view, so the test does not rely on a view
        // id.
        web = shadowOf(find(activity.getWindow().getDecorView()));
        Host.idleUntil("the page to load", () -> url.equals(web.getLastLoadedUrl()));
    }

    /**
     * Depth-first in child order: returns the first WebView reached, or null when the tree has
     * none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns whatever object the page would see under the name SOLREREN, cast to the presenter's
     * bridge type.
     */
    private WebLogicPresenter.JavaScriptBridge bridge() {
        return (WebLogicPresenter.JavaScriptBridge) web.getJavascriptInterface("SOLREREN");
    }

    @Test
    public void pageLoadsWithTheSessionCookieAndTheBridgeHandsThePageTheToken() {
        Session.signIn();
        String url = local.server.getBaseUrl() + "files/pages/help";
        open(url);

        // The cookies for the web host must carry the signed-in token and a country_code entry.
        String cookies = CookieManager.getInstance().getCookie(Constant.WebView.HOST);
        assertTrue(cookies, cookies.contains("token=" + Token.getToken()));
        assertTrue(cookies, cookies.contains("country_code="));

        // Asked first: the shadow WebView takes a javascript: load as its page url.
        bridge().receiveJsMessage("{\"name\":\"request_accesstoken\",\"cid\":\"cb_1\",\"data\":{\"type\":\"login\"}}");
        // The expected reply for callback cb_1 is cancelled false plus the current token, and it
        // must match the loaded javascript: string exactly.
        String reply = JSUtil.getResponseJs("cb_1", "{\"cancelled\":false,\"token\":\"" + Token.getToken() + "\"}");
        Host.idleUntil("the reply", () -> reply.equals(web.getLastLoadedUrl()));

        // The page asks for the bridge script: android.js from the assets is run in it.
        bridge().injectingJS();
        // injectingJS loads the android.js asset into the page; the test recognises it by its
        // bridge definition.
        Host.idleUntil("android.js", () -> web.getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
    }

    @Test
    public void signedOutPageAskingForTheTokenOpensSignInWithoutAnswering() {
        String url = local.server.getBaseUrl() + "files/pages/account";
        open(url);
        bridge().receiveJsMessage("{\"name\":\"request_accesstoken\",\"cid\":\"cb_2\",\"data\":{\"type\":\"login\"}}");
        Intent signIn = Host.nextStarted(activity);
        assertEquals(SignUpSignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in screen must receive a type extra of 2000.
        assertEquals(2000, signIn.getIntExtra("type", 0));
        // The last load is still the page itself, so no reply was sent while signed out.
        assertEquals(url, web.getLastLoadedUrl());
        // The bridge stays registered after the sign-in screen opens.
        assertNotNull(bridge());
    }

    @Test
    public void pageOnAnotherHostIsNotGivenTheToken() {
        Session.signIn();
        open("https://pages.example/offer");
        bridge().receiveJsMessage("{\"name\":\"request_accesstoken\",\"cid\":\"cb_5\",\"data\":{\"type\":\"login\"}}");
        // Even when signed in, a page on a host other than the local server gets a reply with null
        // data instead of the token.
        String reply = JSUtil.getResponseJs("cb_5", null);
        Host.idleUntil("the reply", () -> reply.equals(web.getLastLoadedUrl()));
    }

    @Test
    public void nativeDialogMessageWithoutDataIsAnswered() {
        open(local.server.getBaseUrl() + "files/pages/help");
        bridge().receiveJsMessage("{\"name\":\"show_native_dialog\",\"cid\":\"cb_3\"}");
        // A message with no data field must still get a reply, with null data.
        String reply = JSUtil.getResponseJs("cb_3", null);
        Host.idleUntil("the reply", () -> reply.equals(web.getLastLoadedUrl()));
    }

    @Test
    public void twitterShareSendsTheWholeTargetLink() {
        open(local.server.getBaseUrl() + "files/pages/help");
        bridge().receiveJsMessage("{\"name\":\"social_share\",\"cid\":\"cb_4\",\"data\":"
                + "\"https://twitter.com/intent/tweet?text=Our%20pick&url=https%3A%2F%2Fshop.example%2Fp%3Fid%3D1001%26color%3Divory\"}");
        Intent share = Host.nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The url parameter is decoded and placed after the text with a single space, and a
        // trailing space follows. The decoded & and the color parameter must stay inside the link.
        assertEquals("Our pick https://shop.example/p?id=1001&color=ivory ", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
