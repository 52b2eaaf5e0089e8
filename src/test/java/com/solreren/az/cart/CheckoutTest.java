/*
 * End-to-end Robolectric tests that drive CheckoutActivity through its pager steps (index 0
 * shipping, 1 payment, 2 review) against the local server that LocalServerRule provides. The
 * helpers chain: paymentStep runs shippingStep, which runs openCheckout; placeOrder needs the
 * review step that paymentStep reaches. After each click the tests idle the looper until the
 * server's request log or a view shows that the step finished. The server's billing answer is set
 * per test through LocalServer.setBilling and restored to decline after every test. Results are
 * read from that log, from views, and from presenters answering a Shop.Answer; further tests cover
 * the shipping cost page, the thank-you page's rating prompt, card scanning and the React Native
 * bridge module.
 */
package com.solreren.az.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.Host;
import com.solreren.az.Session;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.OrderStatus;
import com.solreren.az.bean.Token;
import com.solreren.az.module.RNBridgeModule;
import com.solreren.az.presenter.CheckoutPresenter;
import com.solreren.az.ui.CheckoutActivity;
import com.solreren.az.ui.CheckoutSuccessActivity;
import com.solreren.az.ui.ShippingCostActivity;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import io.card.payment.CardIOActivity;
import server.LocalServer;

/** Checkout steps through CheckoutActivity and its three fragments against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * The rule gives each test a running server; served() lists the requests it answered as
     * "METHOD path" strings, which the waits and assertions match exactly or by prefix.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Set by openCheckout; root is the decor view, so lookups reach the views of whichever
     * fragment the pager shows.
     */
    private CheckoutActivity checkout;
    private View root;

    /**
     * Tests that switch billing to accept would otherwise leak that answer into the next test; the
     * decline test relies on this reset.
     */
    @After
    public void resetBilling() {
        LocalServer.setBilling(order -> false);
    }

    /**
     * Index of the pager page on show; the helpers wait for 1 after shipping and 2 after payment.
     */
    private int step() {
        return ((ViewPager) root.findViewById(R.id.checkout_content_vp)).getCurrentItem();
    }

    private void type(int layoutId, String text) {
        ((EditTextLayout) root.findViewById(layoutId)).setText(text);
    }

    /** Signs in, puts one $349 dress in the bag and opens checkout as the cart's Checkout button does. */
    private void openCheckout(Intent extras) {
        // shippingStep(true) has already signed in to save the address, so sign-in happens only
        // when no token is stored.
        if (!Token.hasToken()) {
            Session.signIn();
        }
        Shop.addToCart("1001", 1);
        // The extras are copied into an explicit intent addressed by package and class name.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtras(extras);
        intent.setClassName("com.solreren.az", CheckoutActivity.class.getName());
        // setup() takes the activity through create, start and resume, so the fragments exist
        // before any view lookup.
        checkout = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        root = checkout.getWindow().getDecorView();
    }

    /** Step 1 as the user does it: a new address (New York) or the saved one, an event date, Continue. */
    private void shippingStep(boolean savedAddress) {
        if (savedAddress) {
            Session.signIn();
            saveShippingAddress();
        }
        openCheckout(new Intent().putExtra("from", 1).putExtra("index", 0));
        // The form is filled only after the region request has been served and the shipping status
        // layout has returned to None.
        Host.idleUntil("address form", () -> local.server.served().contains("GET /1.0/region")
                && ((StatusLayout) root.findViewById(R.id.checkout_shipping_status_layout)).getStatus() == StatusLayout.Status.None);
        if (!savedAddress) {
            type(R.id.checkout_edit_address_name_layout, "Mary Ann Lee");
            type(R.id.checkout_edit_address_address1_layout, "12 Main Street");
            type(R.id.checkout_edit_address_city_layout, "Albany");
            type(R.id.checkout_edit_address_zip_layout, "12207");
            type(R.id.checkout_edit_address_phone_number_layout, "(518) 555-0134");
            // Item 1 of the state picker is the state that the shipping test later reads back as
            // NY.
            root.findViewById(R.id.check_edit_address_state_rl).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            root.findViewById(R.id.checkout_edit_apply_btn).performClick();
        }
        // The address counts as accepted once the validation request has been served and the
        // Continue button is visible.
        Host.idleUntil("address shown", () -> local.server.served().contains("GET /1.0/addresses/validation")
                && root.findViewById(R.id.checkout_shipping_continue_checkout).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.layout_event_date_input).performClick();
        DatePickerDialog picker = (DatePickerDialog) Shop.latestDialog();
        // DatePicker months are zero-based, so the month argument is one less than the calendar
        // month shown.
        picker.updateDate(2027, 8, 18);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Continue is pressed only after the picked date appears in the label.
        Host.idleUntil("event date set", () -> Shop.text(root, R.id.text_event_date).length() > 0);
        root.findViewById(R.id.checkout_shipping_continue_checkout).performClick();
        Host.idleUntil("payment step", () -> step() == 1);
    }

    /** A returning customer's default shipping address, saved the way the address form saves it. */
    private void saveShippingAddress() {
        Address address = new Gson().fromJson("{\"first_name\":\"Mary Ann\",\"last_name\":\"Lee\","
                + "\"address1\":\"12 Main Street\",\"city_text\":\"Albany\",\"zip_code\":\"12207\","
                + "\"phone\":\"(518) 555-0134\",\"country\":\"United States\",\"country_code\":\"US\","
                + "\"province\":\"New York\",\"province_code\":\"NY\"}", Address.class);
        Shop.Answer saved = new Shop.Answer();
        // The presenter answers into the Answer, and await idles until it has.
        new CheckoutPresenter(saved).editAddress(CheckoutPresenter.TYPE_SHIPPING, null, false, address);
        saved.await("address saved");
    }

    /** Step 2: the card form (or PayPal), Continue; the order is created. */
    private void paymentStep(boolean paypal) {
        shippingStep(true);
        // The shipping step already caused one GET /1.0/region, so a second one plus the payment
        // status layout at None shows that the payment step has loaded.
        Host.idleUntil("payment methods", () -> local.server.served().stream().filter(s -> s.equals("GET /1.0/region")).count() > 1
                && ((StatusLayout) root.findViewById(R.id.payment_status_layout)).getStatus() == StatusLayout.Status.None);
        if (paypal) {
            root.findViewById(R.id.layout_paypal).performClick();
        } else {
            type(R.id.credit_card_num_layout, "4111111111111111");
            // Typed without a slash; the expiry field inserts it after a valid month, as the rules
            // tests show.
            type(R.id.credit_card_expiration_date_layout, "1230");
            type(R.id.credit_card_secure_code_layout, "123");
        }
        root.findViewById(R.id.checkout_payment_continue_checkout).performClick();
        Host.idleUntil("review step", () -> step() == 2);
    }

    private void placeOrder() {
        // Place Order is pressed only once it is enabled and the review total has been filled in,
        // that is, once the order fee has loaded.
        Host.idleUntil("order fee", () -> root.findViewById(R.id.place_order).isEnabled()
                && Shop.text(root, R.id.review_order_total_value).length() > 0);
        root.findViewById(R.id.layout_place_order_note_check).performClick();
        root.findViewById(R.id.place_order).performClick();
        // This waits only until the pay request is in the log; each caller then waits for its own
        // outcome on screen.
        Host.idleUntil("payment answered", () -> local.server.served().stream().anyMatch(s -> s.startsWith("POST /1.0/payment/pay/")));
    }

    private OrderStatus order(String sn) {
        Shop.Answer answer = new Shop.Answer();
        // The same Answer serves as the presenter's view and as the callback, and data is cast to
        // OrderStatus.
        new CheckoutPresenter(answer).getOrderStatus(sn, answer);
        return (OrderStatus) answer.await("order " + sn).data;
    }

    /**
     * Returns the order number from the first fee request, e.g. "GET /1.0/order/A12/fee" gives
     * "A12"; it fails the test when the review step never fetched a fee.
     */
    private String orderSn() {
        for (String s : local.server.served()) {
            if (s.startsWith("GET /1.0/order/") && s.endsWith("/fee")) {
                return s.substring("GET /1.0/order/".length(), s.length() - "/fee".length());
            }
        }
        throw new AssertionError("no order fetched");
    }

    @Test
    public void shippingCostTableOffersShowAllAndThenListsEveryRow() {
        ShippingCostActivity costs = Robolectric.buildActivity(ShippingCostActivity.class).setup().get();
        View page = costs.getWindow().getDecorView();
        Host.idleUntil("the cost table", () -> ((StatusLayout) page.findViewById(R.id.shipping_cost_status_layout))
                .getStatus() == StatusLayout.Status.None);
        RecyclerView list = costs.findViewById(R.id.shipping_cost_list);
        // Forcing measure and layout makes the RecyclerView create its rows without a real window.
        Shop.firstRow(list);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the search string, ignoring case.
        page.findViewsWithText(found, "Show all", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The last child is the Show all row; after it is clicked the list is laid out again to
        // count every row.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Shop.firstRow(list);
        // The server's three rows; the last one is free from $250.
        assertEquals(3, list.getChildCount());
        found.clear();
        page.findViewsWithText(found, "FREE", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void shippingStepSavesTheAddressAndEventDateThenOpensPayment() {
        shippingStep(false);
        // The event date chosen in the picker is sent as its own request, separate from the
        // address.
        assertTrue(local.server.served().contains("PUT /1.0/user/event_date"));
        Shop.Answer saved = new Shop.Answer();
        // The saved shipping address is read back from the server through the presenter, so the
        // check covers what was stored, not just what was typed.
        new CheckoutPresenter(saved).getAddress(CheckoutPresenter.TYPE_SHIPPING, saved);
        Address address = (Address) saved.await("shipping address").data;
        assertEquals("Mary Ann", address.getFirst_name());
        assertEquals("Lee", address.getLast_name());
        assertEquals("NY", address.getProvince_code());
    }

    @Test
    public void paymentStepSavesBillingLikeShippingAndCreatesTheOrder() {
        paymentStep(false);
        assertTrue(local.server.served().contains("POST /1.0/order"));
        // Creating the order resets the stored cart count.
        assertEquals(0, KVUtils.getInt("cartQuantity"));
        // $349 plus New York's 8.875% tax; shipping is free from $250.
        Host.idleUntil("review total", () -> "$379.97".equals(Shop.text(root, R.id.review_order_total_value)));

        Shop.Answer billing = new Shop.Answer();
        new CheckoutPresenter(billing).getAddress(CheckoutPresenter.TYPE_BILLING, billing);
        // Only a shipping address was saved in this flow, yet the billing address read back
        // carries the same name.
        Address address = (Address) billing.await("billing address").data;
        assertEquals("Mary Ann", address.getFirst_name());
        assertEquals("Lee", address.getLast_name());
    }

    @Test
    public void declinedCardGoesBackToPaymentWithTheMessage() {
        // The billing rule is left as it is, which resetBilling sets to decline after every test.
        paymentStep(false);
        placeOrder();
        // A decline sends the pager back to step 1 and shows the server's message in the card
        // form's error view.
        Host.idleUntil("back to payment", () -> step() == 1
                && root.findViewById(R.id.payment_method_error).getVisibility() == View.VISIBLE);
        assertEquals("Your card was declined", Shop.text(root, R.id.payment_method_error));
        // The order still exists, found through its fee request, and its pay status code stays
        // "0".
        assertEquals("0", order(orderSn()).getPay_status().getCode());
    }

    @Test
    public void acceptedCardPaysTheOrderAndOpensTheThankYouPage() {
        LocalServer.setBilling(order -> true);
        paymentStep(false);
        placeOrder();
        // An accepted payment starts the thank-you page, the order's pay status code becomes "2",
        // and checkout finishes itself.
        Intent success = Host.nextStarted(checkout);
        assertEquals(CheckoutSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("2", order(orderSn()).getPay_status().getCode());
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void ratingPromptComesAfterTwoSecondsOnlyWhileTheThankYouPageIsOpen() {
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), CheckoutSuccessActivity.class)
                .putExtra("order_amount", "379.97");
        // The first thank-you page is closed at once; the main looper's clock is then moved 100 ms
        // past SPLASH_TIME so any delayed task due at that time has run.
        Robolectric.buildActivity(CheckoutSuccessActivity.class, paid).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CheckoutSuccessActivity.SPLASH_TIME + 100));
        assertNull(Shop.latestDialog());

        // The second page stays open, and after the same delay its prompt is showing.
        Robolectric.buildActivity(CheckoutSuccessActivity.class, paid).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CheckoutSuccessActivity.SPLASH_TIME + 100));
        assertTrue(Shop.latestDialog().isShowing());
    }

    @Test
    public void payPalGetsTheServerTokenAndTheCancelledAgreementLeavesTheOrderUnpaid() {
        LocalServer.setBilling(order -> true);
        paymentStep(true);
        placeOrder();
        // Gives the looper 500 ms to handle the pay answer before the screen is checked.
        Host.idleFor(500);
        // The 301 and its token go to the PayPal agreement, not to an error dialog; cancelling it
        // leaves the review step as it was.
        assertFalse(Shop.latestDialog().isShowing());
        assertEquals(2, step());
        assertFalse(checkout.isFinishing());
        // No activity was started through an intent, and the order's pay status code stays "0", as
        // with a declined card.
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertEquals("0", order(orderSn()).getPay_status().getCode());
    }

    @Test
    public void cancelledCardScanLeavesTheCardFormEmpty() {
        shippingStep(true);
        // Only the payment status layout is awaited here, since the card form is all this test
        // needs.
        Host.idleUntil("payment methods", () -> ((StatusLayout) root.findViewById(R.id.payment_status_layout)).getStatus() == StatusLayout.Status.None);
        root.findViewById(R.id.btn_payment_scanning).performClick();
        Intent scan = Host.nextStarted(checkout);
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());

        // Under Robolectric the scanner activity finishes as soon as it is set up; its result code
        // and intent are passed back to checkout as the scan's result.
        Activity scanner = Robolectric.buildActivity(CardIOActivity.class, scan).setup().get();
        assertTrue(scanner.isFinishing());
        shadowOf(checkout).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The cancelled result leaves the card number empty, and the pager stays on payment.
        assertEquals("", ((EditTextLayout) root.findViewById(R.id.credit_card_num_layout)).getText().toString());
        assertEquals(1, step());
    }

    /** The JS checkout reaches Afterpay and the card scanner through the bridge module; both come back cancelled. */
    @Test
    public void afterpayAndTheBridgeCardScanAnswerCancelled() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext react = new ReactApplicationContext(host.getApplication());
        // Resuming the host makes it the React context's current activity, which the module starts
        // its screens from.
        react.onHostResume(host);
        RNBridgeModule bridge = new RNBridgeModule(react);
        Outcome afterpay = new Outcome();
        WritableMap params = Arguments.createMap();
        params.putString("redirectCheckoutUrl", local.server.getBaseUrl() + "afterpay/checkout");
        bridge.gotoAfterPay(params, afterpay);
        Intent opened = Host.nextStarted(host);
        // The Afterpay screen is opened with the redirect URL from the params as its data.
        assertEquals(local.server.getBaseUrl() + "afterpay/checkout", opened.getDataString());
        // A cancelled result rejects the promise with code "-3" and message "user_initiated".
        react.onActivityResult(host, 1015, Activity.RESULT_CANCELED, null);
        assertEquals("-3 user_initiated", afterpay.value);

        Outcome scan = new Outcome();
        bridge.startScanCard(scan);
        Intent scanner = Host.nextStarted(host);
        Activity card = Robolectric.buildActivity(CardIOActivity.class, scanner).setup().get();
        react.onActivityResult(host, 1013, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        // Only the rejection code of the cancelled scan is checked, taken as the first word of the
        // recorded value.
        assertEquals("-1", scan.value.split(" ")[0]);
    }

    /**
     * A Promise that keeps only the latest outcome as one string: "resolved " plus the result, or
     * the reject code, a blank, then the message or throwable.
     */
    private static class Outcome implements Promise {
        String value;

        @Override
        public void resolve(Object result) {
            value = "resolved " + result;
        }

        @Override
        public void reject(String code, String message) {
            value = code + " " + message;
        }

        @Override
        public void reject(String code, Throwable throwable) {
            value = code + " " + throwable;
        }

        @Override
        public void reject(String code, Throwable throwable, WritableMap userInfo) {
            value = code + " " + throwable;
        }
    }
}
