/*
 * Walks the shopping bag through its screens against the local server. Each test signs in with
 * Session, adds goods through Shop and opens ShoppingCartActivity, waiting for the title to show
 * the expected count. It then clicks rows, dialogs and the title bar, and checks the texts shown,
 * stored keys such as cartQuantity and coupon, and the server's served() log. Shop supplies view
 * lookups, the latest dialog and an Answer view; with that view, CartPresenter reads back the
 * cached cart and the bridal parties. Server data or stored keys are changed before the cart
 * opens, because the screen reads them while it loads.
 */
package com.solreren.az.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.solreren.az.Host;
import com.solreren.az.Session;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.api.Api;
import com.solreren.az.bean.BridalParty;
import com.solreren.az.bean.GoodsInCartBean;
import com.solreren.az.bean.ShoppingCart;
import com.solreren.az.bean.Token;
import com.solreren.az.model.service.ShowroomService;
import com.solreren.az.module.RNBridgeModule;
import com.solreren.az.presenter.CartPresenter;
import com.solreren.az.ui.CheckoutActivity;
import com.solreren.az.ui.LookingForActivity;
import com.solreren.az.ui.ShoppingCartActivity;
import com.solreren.az.ui.SignUpSignInActivity;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The cart through ShoppingCartActivity, CartPresenter and CartModel against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Waits on the title because it shows the loaded count; reading rows earlier could find the
     * list still empty.
     */
    private ShoppingCartActivity openCart(String title) {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        View root = cart.getWindow().getDecorView();
        Host.idleUntil("cart titled " + title, () -> title.equals(Shop.text(root, R.id.title_bar_text)));
        return cart;
    }

    private static View row(ShoppingCartActivity cart) {
        return Shop.firstRow(cart.findViewById(R.id.cart_recycler_view));
    }

    @Test
    public void addedGoodsShowInTheBagWithTotalsBadgeAndCache() {
        Session.signIn();
        Shop.addToCart("1001", 2);

        ShoppingCartActivity cart = openCart("Shopping Bag (2)");
        View root = cart.getWindow().getDecorView();
        assertEquals("Lace A-Line Wedding Dress with V-Neck", Shop.text(row(cart), R.id.item_cart_name));
        assertEquals("$698", Shop.text(root, R.id.cart_sub_total));
        // Over $600 the server's activity coupon applies by itself and locks the coupon button.
        assertEquals("- $50", Shop.text(root, R.id.cart_add_coupon));
        assertFalse(root.findViewById(R.id.cart_add_coupon).isEnabled());
        assertTrue(cart.findViewById(R.id.cart_checkout_btn).isEnabled());
        // The badge count and the Realm copy the edit mode rolls back to.
        assertEquals(2, KVUtils.getInt("cartQuantity"));
        // A separate presenter reads the cart back from the database without going through the
        // screen.
        ShoppingCart cached = new CartPresenter(new Shop.Answer()).loadCartDataFromDB();
        GoodsInCartBean line = cached.getGoods_in_cart().get(0).getGoods_list().get(0);
        assertEquals("1001", line.getGoods_id());
        assertEquals(2, line.getQty());
        assertTrue(local.server.served().contains("POST /1.0/cart"));
    }

    @Test
    public void recommendationsWithMoreColoursThanTheTileHoldsShowInTheBag() {
        Session.signIn();
        Shop.addToCart("2002", 1);
        ShoppingCartActivity cart = openCart("Shopping Bag (1)");
        // 2001 has four colours; its tile shows three squares and the full count.
        Shop.firstRow(cart.findViewById(R.id.cart_recycler_view));
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches text that contains the string, ignoring case. Exactly one
        // match means the count shows once in the window.
        cart.getWindow().getDecorView().findViewsWithText(shown, "4 colors", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void flashSaleLineReadsItsSavingOnce() {
        Session.signIn();
        Shop.addToCart("2001", 1);
        ShoppingCartActivity cart = openCart("Shopping Bag (1)");
        // Exact equality, so a saving repeated within the label would fail.
        assertEquals("Save $20.00", Shop.text(row(cart), R.id.item_cart_flash_sale_save));
    }

    @Test
    public void editedQuantityIsSavedAndTheBagReloaded() {
        Session.signIn();
        Shop.addToCart("1001", 1);
        ShoppingCartActivity cart = openCart("Shopping Bag (1)");
        View root = cart.getWindow().getDecorView();

        // The right text enters edit mode, the increase button raises the quantity, and the right
        // button saves.
        root.findViewById(R.id.title_bar_right_text).performClick();
        row(cart).findViewById(R.id.item_cart_qty_increase).performClick();
        root.findViewById(R.id.title_bar_right_btn).performClick();

        // Waits for both conditions, so the wait ends only after the reload. Raising 1 to 2 at
        // $349 gives 2 × 349 = $698.
        Host.idleUntil("reload after PUT cart", () -> local.server.served().contains("PUT /1.0/cart")
                && "$698".equals(Shop.text(root, R.id.cart_sub_total)));
        assertEquals("Shopping Bag (2)", Shop.text(root, R.id.title_bar_text));
        assertEquals(2, new CartPresenter(new Shop.Answer()).loadCartDataFromDB()
                .getGoods_in_cart().get(0).getGoods_list().get(0).getQty());
    }

    @Test
    public void qtyLineKeepsItsQuantityButtonsInEditMode() {
        Session.signIn();
        // Product 1001 comes first; its in-stock lines answer edit_type "qty".
        local.server.data().getAsJsonArray("products").get(0).getAsJsonObject().addProperty("edit_type", "qty");
        Shop.addToCart("1001", 2);
        ShoppingCartActivity cart = openCart("Shopping Bag (2)");

        cart.findViewById(R.id.title_bar_right_text).performClick();
        View line = row(cart);
        // In edit mode a qty line keeps both buttons enabled, and a click raises the shown
        // quantity from 2 to 3.
        assertTrue(line.findViewById(R.id.item_cart_qty_decrease).isEnabled());
        assertTrue(line.findViewById(R.id.item_cart_qty_increase).isEnabled());
        line.findViewById(R.id.item_cart_qty_increase).performClick();
        assertEquals("3", Shop.text(line, R.id.item_cart_qty));
    }

    @Test
    public void longPressDeleteRemovesTheLineAndEmptiesTheBag() {
        Session.signIn();
        Shop.addToCart("1001", 1);
        ShoppingCartActivity cart = openCart("Shopping Bag (1)");

        row(cart).performLongClick();
        // The long-press menu is an AlertDialog list. Position 0 is clicked, and btn_ok on the
        // dialog that follows confirms the deletion.
        ListView items = ((AlertDialog) Shop.latestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        Shop.latestDialog().findViewById(R.id.btn_ok).performClick();

        View root = cart.getWindow().getDecorView();
        Host.idleUntil("empty bag", () -> "Shopping Bag (0)".equals(Shop.text(root, R.id.title_bar_text)));
        // The delete request's path goes on past /1.0/cart/, so only the prefix is matched.
        assertTrue(local.server.served().stream().anyMatch(s -> s.startsWith("DELETE /1.0/cart/")));
        // An empty bag switches the status layout to CartNoData and sets the stored badge count to
        // 0.
        assertEquals(StatusLayout.Status.CartNoData, ((StatusLayout) cart.findViewById(R.id.cart_status_layout)).getStatus());
        assertEquals(0, KVUtils.getInt("cartQuantity"));
    }

    @Test
    public void couponIsVerifiedAppliedToTheTotalAndKept() {
        Session.signIn();
        Shop.addToCart("1001", 1);
        ShoppingCartActivity cart = openCart("Shopping Bag (1)");
        View root = cart.getWindow().getDecorView();

        root.findViewById(R.id.cart_add_coupon).performClick();
        View dialog = Shop.latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_coupon_input_text)).setText("WELCOME10");
        dialog.findViewById(R.id.dialog_coupon_apply_btn).performClick();
        // The first apply sends the code for verification, and the test waits until it is stored
        // under "coupon". The second apply, with the same dialog, puts it on the bag.
        Host.idleUntil("coupon verified", () -> "WELCOME10".equals(KVUtils.getString("coupon")));
        dialog.findViewById(R.id.dialog_coupon_apply_btn).performClick();

        // 10% of $349 comes off the total (shipping is free from $250).
        assertEquals("- $34.90", Shop.text(root, R.id.cart_add_coupon));
        // With free shipping the total is 349 − 34.90 = $314.10.
        assertEquals("$314.10", Shop.text(root, R.id.cart_total));
    }

    @Test
    public void rejectedCouponShowsTheServerMessageAndIsDropped() {
        Session.signIn();
        Shop.addToCart("1001", 1);
        KVUtils.putString("coupon", "SPRING2020");
        ShoppingCartActivity cart = openCart("Shopping Bag (1)");

        // The stored coupon is checked with the fresh cart; the expired one reopens the dialog.
        Host.idleUntil("coupon dialog", () -> Shop.latestDialog() != null && Shop.latestDialog().isShowing());
        View dialog = Shop.latestDialog().getWindow().getDecorView();
        assertEquals("This coupon has expired", Shop.text(dialog, R.id.dialog_coupon_input_error));
        // The rejected coupon is removed from storage, so the bag's coupon row goes back to its
        // default label.
        assertNull(KVUtils.getString("coupon"));
        assertEquals("Add a coupon", Shop.text(cart.getWindow().getDecorView(), R.id.cart_add_coupon));
    }

    @Test
    public void bridalPartyMustBeChosenBeforeCheckoutAndTheChoiceIsSent() {
        Session.signIn();
        // Creates a showroom through the Retrofit service and blocks for its first answer, so the
        // cart loads with a bridal party to choose from.
        Api.getInstance().service(ShowroomService.class).createShowroom("Anna", "2027-09-18", "bride")
                .toBlocking().first();
        Shop.addToCart("1001", 1);
        ShoppingCartActivity cart = openCart("Shopping Bag (1)");
        View root = cart.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.cart_bridal_party_view).getVisibility());

        // With no party chosen, checkout shows the error and stops before the status request.
        root.findViewById(R.id.cart_checkout_btn).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.item_shopping_cart_bridal_party_error).getVisibility());
        assertFalse(local.server.served().contains("GET /1.0/cart/status"));

        root.findViewById(R.id.item_shopping_cart_bridal_party_text_ll).performClick();
        ListView rows = ((AlertDialog) Shop.latestDialog()).getListView();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Waits for both the selection request and the label change.
        Host.idleUntil("party selected", () -> local.server.served().contains("PUT /1.0/cart/parties/selected")
                && Shop.text(root, R.id.item_shopping_cart_bridal_party_text).startsWith("Anna's wedding party"));
        assertEquals(View.GONE, root.findViewById(R.id.item_shopping_cart_bridal_party_error).getVisibility());

        Shop.Answer parties = new Shop.Answer();
        // The Answer serves as both the presenter's view and the callback, and await returns its
        // data once "parties" has arrived.
        new CartPresenter(parties).getBridalParties(parties);
        assertTrue(((List<BridalParty>) parties.await("parties").data).get(0).isSelected());
    }

    @Test
    public void checkoutAsksForSignInWithoutTokenAndOpensShippingStepWithIt() {
        Session.signIn();
        Shop.addToCart("1001", 1);
        KVUtils.putString("coupon", "WELCOME10");
        ShoppingCartActivity cart = openCart("Shopping Bag (1)");
        View root = cart.getWindow().getDecorView();

        String token = Token.getToken();
        // An empty token counts as signed out, so checkout opens the sign-in screen instead of the
        // shipping step.
        Token.setToken("");
        root.findViewById(R.id.cart_checkout_btn).performClick();
        Intent sign = Host.nextStarted(cart);
        assertEquals(SignUpSignInActivity.class.getName(), sign.getComponent().getClassName());

        Token.setToken(token);
        root.findViewById(R.id.cart_checkout_btn).performClick();
        Intent checkout = Host.nextStarted(cart);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The shipping step opens at index 0 and receives the coupon stored before the cart
        // opened.
        assertEquals(0, checkout.getIntExtra("index", -1));
        assertEquals("WELCOME10", checkout.getStringExtra("coupon"));
        // Only this signed-in checkout requests cart status; the bridal-party test shows the
        // request is skipped when checkout is blocked.
        assertTrue(local.server.served().contains("GET /1.0/cart/status"));
    }

    @Test
    public void titleBarBadgeShowsTheStoredCountAndFollowsTheBridge() {
        Session.signIn();
        Shop.addToCart("1001", 2);
        openCart("Shopping Bag (2)");

        LookingForActivity other = Robolectric.buildActivity(LookingForActivity.class).setup().get();
        // Another screen's title bar reads its badge from the stored count, 2 here.
        assertEquals("2", Shop.text(other.getWindow().getDecorView(), R.id.title_bar_cart_qty_tv));

        // The JS side reports a new count: it is stored and posted on the EventBus.
        ReactApplicationContext react = new ReactApplicationContext(other.getApplication());
        new RNBridgeModule(react).updateNumberOfCart(5);
        // Waits because the badge changes only after the posted event is handled.
        Host.idleUntil("badge 5", () -> "5".equals(Shop.text(other.getWindow().getDecorView(), R.id.title_bar_cart_qty_tv)));
        assertEquals(5, KVUtils.getInt("cartQuantity"));
    }
}
