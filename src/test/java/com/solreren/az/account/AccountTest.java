/*
 * Exercises the account flows through real activities under Robolectric. Each test opens a screen
 * through open, types into its EditTextLayout fields and clicks its buttons. It then idles the
 * host until a visible result appears and checks the Token state, values stored in KVUtils, the
 * profile read back from the local store, the web view cookie and the local server's served() log
 * of "METHOD path" entries. Tests that need a session sign in first through a Recorder-backed
 * SignPresenter. Config.resetAppData runs before each test, and closeScreens tears down every
 * controller opened.
 */
package com.solreren.az.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.android.widgets.library.textview.EditTextLayout;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableNativeMap;
import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.Config;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.Profile;
import com.solreren.az.bean.Token;
import com.solreren.az.module.RNBridgeModule;
import com.solreren.az.presenter.SignPresenter;
import com.solreren.az.presenter.contract.SignContract;
import com.solreren.az.ui.FbLoginWithEmailActivity;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.ResetPasswordActivity;
import com.solreren.az.ui.SignUpSignInActivity;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.ToastDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Account jobs through the app's own screens and SignPresenter against the local server: sign in,
 * sign up, guest checkout, forgot password, Facebook (cancelled by the stand-in), log out, "me", and
 * the token-invalid gate as the user meets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Holds each controller created by open, so closeScreens can take every one through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signedOut() {
        // Token keeps its session in static fields, which outlive the previous test's app.
        Config.resetAppData();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Ends each opened activity's lifecycle, so its callbacks and dialogs do not carry
            // into the next test.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void signInWithEmailAndPasswordReturnsTheTokenAndKeepsTheProfile() {
        // Type 2000 is also the type the token-invalid dialog opens the sign-in screen with (see
        // the last check of the expired-token test).
        SignUpSignInActivity screen = signScreen(2000, null);
        // The spaces around the address check that input is trimmed; the profile email stored
        // afterwards has none.
        type(screen, R.id.sign_in_email, " demo@example.com ");
        type(screen, R.id.sign_in_pwd, "demo1234");
        screen.findViewById(R.id.sign_in_btn).performClick();
        // Waiting on isFinishing ends once the screen finishes after the server answered.
        Host.idleUntil("the sign-in screen to close", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String token = shadowOf(screen).getResultIntent().getStringExtra("result");
        assertTrue(Token.hasToken());
        // The same token has to appear in memory, under "token" in KVUtils and in the cookie for
        // Constant.WebView.HOST, so native code and web pages share one session.
        assertEquals(token, Token.getFinalToken());
        assertEquals(token, KVUtils.getString("token"));
        assertEquals("demo@example.com", new SignPresenter(new Recorder()).loadProfileFromDb().getEmail());
        assertTrue(CookieManager.getInstance().getCookie(Constant.WebView.HOST).contains("token=" + token));
        // Both the login and the me request are in the log, so signing in also fetched the
        // profile.
        assertTrue(local.server.served().contains("POST /1.0/login"));
        assertTrue(local.server.served().contains("GET /1.0/me"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSignsNoOneIn() {
        SignUpSignInActivity screen = signScreen(2000, null);
        type(screen, R.id.sign_in_email, "demo@example.com");
        type(screen, R.id.sign_in_pwd, "not-the-password");
        screen.findViewById(R.id.sign_in_btn).performClick();

        // until polls shownToastDialog until it returns a dialog, because the alert appears only
        // after the asynchronous round trip.
        ToastDialog alert = until("the error alert", AccountTest::shownToastDialog);
        // This text comes from the server's answer, not from app resources.
        assertEquals("Incorrect email or password", ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(screen.isFinishing());
        assertFalse(Token.hasToken());
        // No me request was made, so a failed login never goes on to load a profile.
        assertFalse(local.server.served().contains("GET /1.0/me"));
    }

    @Test
    public void invalidInputIsListedOnTheScreenAndNothingIsSent() {
        SignUpSignInActivity screen = signScreen(2000, null);
        // Both the email and the four-character password are invalid, so both messages are listed,
        // joined by a newline in that order.
        type(screen, R.id.sign_in_email, "demo-at-example");
        type(screen, R.id.sign_in_pwd, "1234");
        screen.findViewById(R.id.sign_in_btn).performClick();

        TextView error = screen.findViewById(R.id.sign_in_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.sign_error_invalid_email) + "\n"
                + screen.getString(R.string.sign_error_pwd_length), error.getText().toString());
        // A fixed idle gives any queued request time to reach the server before the check that
        // none was sent.
        Host.idleFor(300);
        assertFalse(local.server.served().contains("POST /1.0/login"));
    }

    @Test
    public void signUpWithTheShortestPasswordTheScreenTakesCreatesTheAccount() {
        SignUpSignInActivity screen = signScreen(2001, null);
        type(screen, R.id.sign_up_email, "new.bride@example.com");
        // Five characters is the length the test names as the shortest accepted; the previous test
        // shows that four is rejected on sign-in.
        type(screen, R.id.sign_up_password, "12345");
        screen.findViewById(R.id.sign_up_btn).performClick();
        Host.idleUntil("the sign-up screen to close", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries back the type the screen was opened with, here 2001.
        assertEquals(2001, shadowOf(screen).getResultIntent().getIntExtra("type", 0));
        assertTrue(Token.hasToken());
        assertEquals("new.bride@example.com", new SignPresenter(new Recorder()).loadProfileFromDb().getEmail());
        assertTrue(local.server.served().contains("POST /1.0/registry"));
    }

    @Test
    public void guestCheckoutFromTheCartKeepsTheGuestTokenOnlyInMemory() {
        // A fromPage of "cart" is what makes the guest checkout section visible, as the next line
        // checks.
        SignUpSignInActivity screen = signScreen(2000, "cart");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guest_checkout_ll).getVisibility());
        type(screen, R.id.sign_guest_email, "guest@example.com");
        screen.findViewById(R.id.sign_guest_checkout).performClick();
        Host.idleUntil("the sign-in screen to close", screen::isFinishing);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("guest@example.com", result.getStringExtra("guestEmail"));
        // The guest token becomes the final token, but hasToken stays false and nothing is written
        // under "token", so a later read from storage finds no user token.
        assertFalse(Token.hasToken());
        assertTrue(Token.hasGuestToken());
        assertEquals(result.getStringExtra("result"), Token.getFinalToken());
        assertTrue(KVUtils.getString("token") == null || KVUtils.getString("token").isEmpty());
        // The guest's token is accepted by the server for "me".
        assertTrue(local.server.served().contains("GET /1.0/me"));
    }

    @Test
    public void forgotPasswordCarriesTheEmailAndShowsTheConfirmation() {
        SignUpSignInActivity screen = signScreen(2000, null);
        type(screen, R.id.sign_in_email, "demo@example.com");
        screen.findViewById(R.id.sign_in_forgetpassword).performClick();
        // The forgot-password link starts ResetPasswordActivity directly rather than for a result.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswordActivity reset = open(Robolectric.buildActivity(ResetPasswordActivity.class, next));
        // The email typed on the sign-in screen travels in the intent and prefills the reset form.
        assertEquals("demo@example.com", ((EditTextLayout) reset.findViewById(R.id.reset_pwd_email)).getText().toString());
        reset.findViewById(R.id.reset_pwd_confirm_btn).performClick();
        // On success the success section shows and the input section is hidden, which the next
        // line checks.
        Host.idleUntil("the confirmation", () -> reset.findViewById(R.id.reset_pwd_success_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reset.findViewById(R.id.reset_pwd_input_ll).getVisibility());
        assertTrue(local.server.served().contains("POST /1.0/forgotPassword"));
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheScreensOwnText() {
        // The address is passed under "data", the same extra the sign-in screen's link uses to
        // prefill the form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("data", "nobody@example.com");
        ResetPasswordActivity reset = open(Robolectric.buildActivity(ResetPasswordActivity.class, intent));
        reset.findViewById(R.id.reset_pwd_confirm_btn).performClick();
        TextView error = reset.findViewById(R.id.reset_pwd_error);
        Host.idleUntil("the error text", () -> error.getVisibility() == View.VISIBLE);
        // Unlike the wrong-password case, this text comes from the app's own resources.
        assertEquals(reset.getString(R.string.reset_password_email_null), error.getText().toString());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.reset_pwd_input_ll).getVisibility());
    }

    @Test
    public void facebookLoginAnsweredCancelledLeavesTheScreenOpenAndSignsNoOneIn() {
        SignUpSignInActivity screen = signScreen(2000, null);
        screen.findViewById(R.id.sign_in_with_facebook_rl).performClick();
        // Nothing is awaited here, so a fixed idle gives any request time to be sent before the
        // checks.
        Host.idleFor(500);
        assertFalse(screen.isFinishing());
        assertFalse(Token.hasToken() || Token.hasGuestToken());
        // No served entry may mention fb-login, so the cancelled login never reached the server.
        for (String served : local.server.served()) {
            assertFalse(served, served.contains("fb-login"));
        }
    }

    @Test
    public void facebookIdWithoutAccountAsksForTheEmail() {
        SignUpSignInActivity screen = signScreen(2000, null);
        // Calls the presenter directly with the screen as its view, skipping the Facebook UI, with
        // an id the server has no account for.
        new SignPresenter(screen).fbLogin("facebook-id-unknown");
        // peek leaves the intent in place, so the get on the next line can still take it.
        Host.idleUntil("the email screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FbLoginWithEmailActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1004, next.requestCode);
        assertFalse(Token.hasToken());
    }

    @Test
    public void logOutClearsTheSessionHereAndOnTheServer() {
        signIn();
        // The token is kept so the test can later check that the server refuses it.
        String token = Token.getToken();
        Recorder view = new Recorder();
        new SignPresenter(view).signOut();
        // Recorder records successes and failures alike, so this waits for any SignOut answer.
        Host.idleUntil("log out", () -> view.last(ApiType.SignOut) != null);

        assertFalse(Token.hasToken());
        assertTrue(KVUtils.getString("token") == null || KVUtils.getString("token").isEmpty());
        assertNull(view.presenter.loadProfileFromDb());
        assertTrue(local.server.served().contains("DELETE /1.0/logout"));

        // The old token no longer opens the account.
        Token.setToken(token);
        // The old token is put back and the profile loaded; the wait ends only when the refusal
        // clears the token again.
        new SignPresenter(view).loadProfile();
        Host.idleUntil("the old token to be refused", () -> !Token.hasToken());
    }

    @Test
    public void meLoadsTheSignedInUserAndTheBridgeReportsIt() {
        signIn();
        Recorder view = new Recorder();
        view.presenter.loadProfile();
        Host.idleUntil("me", () -> view.last(ApiType.LoadProfile) != null);
        Profile profile = (Profile) view.last(ApiType.LoadProfile);
        assertEquals("demo@example.com", profile.getEmail());
        assertEquals(profile.getUser_id(), view.presenter.loadProfileFromDb().getUser_id());

        // The bridge answers through a callback, and the array captures its first argument for the
        // checks below.
        ReadableNativeMap[] info = new ReadableNativeMap[1];
        new RNBridgeModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()))
                .getUserInfo(args -> info[0] = (ReadableNativeMap) args[0]);
        assertEquals(Token.getToken(), info[0].getString("token"));
        // is_guest is false because a user token, not a guest token, is held.
        assertFalse(info[0].getBoolean("is_guest"));
        assertEquals(profile.getUser_id(), info[0].getString("userID"));
        assertEquals("demo@example.com", info[0].getString("email"));
    }

    @Test
    public void anExpiredTokenLogsTheUserOutAndTheOpenScreenAsksToSignIn() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class);
        ResetPasswordActivity foreground = open(Robolectric.buildActivity(ResetPasswordActivity.class, intent));
        // A nonzero cart count lets the test see the token-invalid path reset it to 0.
        KVUtils.putInt("cartQuantity", 3);
        // A token the server does not accept, so the next authenticated call meets the
        // token-invalid gate.
        Token.setToken("expired-token");

        Recorder view = new Recorder();
        view.presenter.loadProfile();
        // The dialog shows over the foreground screen, while the Recorder gets no callback at all,
        // as the empty types list confirms.
        ToastDialog dialog = until("the token-invalid dialog", AccountTest::shownToastDialog);

        assertEquals(foreground.getString(R.string.token_invalid),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(view.types.isEmpty());
        assertFalse(Token.hasToken());
        assertNull(view.presenter.loadProfileFromDb());
        assertEquals(0, KVUtils.getInt("cartQuantity"));

        // Confirming the dialog starts the sign-in screen from the foreground activity with type
        // 2000.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(foreground).getNextStartedActivity();
        assertEquals(SignUpSignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2000, next.getIntExtra("type", 0));
    }

    @Test
    public void aServerUnderMaintenanceTurnsTheHomeScreenIntoTheMaintenanceNotice() {
        // MainActivity has to be open because it hosts the StatusLayout that shows the maintenance
        // notice.
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        Host.idleFor(1000);
        // From here the server answers as under maintenance, so the following sign-in fails and
        // MainActivity switches its status layout.
        local.server.setMaintenance(true);
        new SignPresenter(new Recorder()).signIn("demo@example.com", "demo1234");
        Host.idleUntil("the maintenance notice",
                () -> ((StatusLayout) main.findViewById(R.id.main_status)).getStatus() == StatusLayout.Status.AppMaintenance);
        assertFalse(Token.hasToken());
    }

    /** Signs in as the seeded account through SignPresenter, as the sign-in screen does. */
    private static void signIn() {
        // The Recorder is the presenter's view, so the wait below can read the SignIn answer from
        // it.
        Recorder view = new Recorder();
        view.presenter.signIn("demo@example.com", "demo1234");
        Host.idleUntil("sign in", () -> view.last(ApiType.SignIn) != null);
        // A stored profile shows that sign-in went past the login call and saved the user.
        assertNotNull(view.presenter.loadProfileFromDb());
    }

    /**
     * The type selects between sign in and sign up. fromPage is added only when given, so the
     * screen sees no extra rather than a null one.
     */
    private SignUpSignInActivity signScreen(int type, String fromPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpSignInActivity.class)
                .putExtra("type", type);
        if (fromPage != null) {
            intent.putExtra("fromPage", fromPage);
        }
        return open(Robolectric.buildActivity(SignUpSignInActivity.class, intent));
    }

    /**
     * Registering before setup means closeScreens closes every screen opened here.
     */
    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditTextLayout) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the same non-null value that ended the wait, so the supplier is not called again
     * afterwards.
     */
    private static <T> T until(String what, Supplier<T> value) {
        Object[] got = new Object[1];
        // The assignment inside the condition keeps each polled value in the array.
        Host.idleUntil(what, () -> (got[0] = value.get()) != null);
        @SuppressWarnings("unchecked")
        T t = (T) got[0];
        return t;
    }

    private static ToastDialog shownToastDialog() {
        // getShownDialogs also lists dialogs that have since been dismissed, so isShowing picks
        // one still on screen. The first match in list order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ToastDialog && dialog.isShowing()) {
                return (ToastDialog) dialog;
            }
        }
        return null;
    }

    /** A SignContract view that records what the presenter reports. */
    static class Recorder implements SignContract.View {
        /**
         * Each Recorder owns a presenter wired to itself, so that presenter's answers land in this
         * recorder.
         */
        final SignPresenter presenter = new SignPresenter(this);
        final List<ApiType> types = new ArrayList<>();
        final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(ApiType type, Object data) {
            types.add(type);
            results.add(data);
        }

        @Override
        public void onFailed(ApiType type, int status, int code, String msg) {
            types.add(type);
            results.add("failed " + status + " " + code + " " + msg);
        }

        Object last(ApiType type) {
            // lastIndexOf picks the newest result for a type. It returns null when there is none,
            // which the idle conditions treat as not yet answered.
            int i = types.lastIndexOf(type);
            return i < 0 ? null : results.get(i);
        }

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
    }
}
