/*
 * Runs the promotion flows against the local server: the lucky draw and free swatch dialogs opened
 * through Router.parseUri from server-style uri JSON, the notifications screen, and the sale
 * fetched when the app starts. Each test triggers a flow, waits with Host.idleUntil for an
 * observable effect such as a Realm row, a KV flag, a view's visibility or a request in the
 * server's log, then asserts on it. The SettingsActivity built before each test serves only as the
 * activity the pages open from. Where a screen exposes no hook, tests build presenters by hand or
 * read fragment fields by reflection.
 */
package com.solreren.az.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.AppStart;
import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.base.Router;
import com.solreren.az.bean.UriBean;
import com.solreren.az.bean.WinnerBean;
import com.solreren.az.presenter.LuckyPresenter;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.presenter.NotificationPresenter;
import com.solreren.az.presenter.ProductListPresenter;
import com.solreren.az.presenter.contract.LuckyContract;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.NotificationActivity;
import com.solreren.az.ui.ProductListActivity;
import com.solreren.az.ui.SearchActivity;
import com.solreren.az.ui.SettingsActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.utils.JsonUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.ProductListBannerView;
import com.solreren.az.widget.StatusLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** Lucky draw, free swatches, notifications and the running sale against the local server. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    /**
     * Serves the promotion endpoints and records each request as "METHOD path" for the assertions.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    private Activity host;

    @Before
    public void openAScreen() {
        // Rebuilt before every test so no dialog or screen carries over between tests.
        host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Opens the page a server uri names, as banners, web pages and notifications do. */
    private Dialog openPage(String uriJson) {
        // The uri's page_type picks the page; in these tests 20 opens the lucky draw dialog and 21
        // the free swatch dialog.
        Router.parseUri(host, JsonUtil.fromJson(uriJson, UriBean.class));
        // The page is expected to be a dialog, and the newest one must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void fetchedWinnersAreKeptAndTheLuckyDialogShowsThem() {
        Dialog first = openPage("{\"page_type\":20}");
        // No winners are stored yet, so the flipper that would show them stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.ll_lucky_input_view_flipper).getVisibility());
        // The dialog itself implements the lucky view, so a presenter built on it fetches the
        // winners into storage.
        new LuckyPresenter((LuckyContract.View) first).getLuckyWinners();
        // The server's two winners must be stored before the dialog is opened again.
        Host.idleUntil("winners in Realm", () -> DbUtil.getAll(WinnerBean.class).size() == 2);

        Dialog next = openPage("{\"page_type\":20}");
        // A second opening reads the stored winners and shows the flipper.
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_lucky_input_view_flipper).getVisibility());
        ViewFlipper flipper = next.findViewById(R.id.vf_lucky_input_view_flipper);
        String shown = ((TextView) flipper.getChildAt(0)).getText().toString();
        // Both winners appear in the first child, one per line, with the masked names they are
        // stored under.
        assertEquals("E***y won a bridesmaid dress\nS***a won a veil", shown);
    }

    @Test
    public void luckyDrawEntryNeedsEveryFieldThenIsSentOnce() {
        Dialog dialog = openPage("{\"page_type\":20}");
        // With every field empty the entry shows its error and sends nothing.
        dialog.findViewById(R.id.btn_lucky_input_enter_now).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_lucky_input_error).getVisibility());
        assertFalse(local.server.served().contains("POST /1.0/lottery"));

        ((EditTextLayout) dialog.findViewById(R.id.et_lucky_input_name)).setText("Anna Smith");
        ((EditTextLayout) dialog.findViewById(R.id.et_lucky_input_email)).setText("anna@example.com");
        ((EditTextLayout) dialog.findViewById(R.id.et_lucky_input_wedding_date)).setText("Jun 20, 2027");
        ((EditTextLayout) dialog.findViewById(R.id.et_lucky_input_wedding_role)).setText("Bride");
        // Ticks the agreement, the last required field.
        dialog.findViewById(R.id.ll_lucky_input_protocol_check).performClick();
        dialog.findViewById(R.id.btn_lucky_input_enter_now).performClick();

        // The flag reads true while unset; an answered entry turns it false, which is what this
        // waits for.
        Host.idleUntil("the entry to be answered", () -> !KVUtils.getBooleanDefaultTrue("shouldShowSweepstakes"));
        assertTrue(local.server.served().contains("POST /1.0/lottery"));
        // The entry form hides once the entry is accepted.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_lucky_input).getVisibility());
        // No swatch has been sent to this email yet, so the dialog offers one.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_lucky_success_not_join_free_swatch).getVisibility());
    }

    @Test
    public void freeSwatchSignUpGoesFromEmailToRoleToDone() {
        // Set before opening so the next assertion shows that opening the dialog itself clears it.
        KVUtils.putBoolean("productListShowFreeSwatch", true);
        Dialog dialog = openPage("{\"page_type\":21,\"page_param\":{\"from\":\"home\"}}");
        assertFalse(KVUtils.getBooleanDefaultTrue("productListShowFreeSwatch"));

        ((TextView) dialog.findViewById(R.id.free_swatch_input_email)).setText("maya@example.com");
        // The first step checks the email with a GET, then subscribes it with a POST, then moves
        // to the role step.
        dialog.findViewById(R.id.free_swatch_btn).performClick();
        Host.idleUntil("the role step", () ->
                dialog.findViewById(R.id.layout_free_swatch_select_interested).getVisibility() == View.VISIBLE);
        assertTrue(local.server.served().contains("GET /1.0/subscribe/maya@example.com"));
        assertTrue(local.server.served().contains("POST /1.0/subscribe"));

        // A role is required before Complete.
        dialog.findViewById(R.id.free_swatch_btn).performClick();
        // Complete without a role only shows the error and stays on the role step.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.free_swatch_select_interested_error_msg).getVisibility());

        ((TextView) dialog.findViewById(R.id.select_interested_text)).setText("Bridesmaid");
        // With a role set, Complete updates the subscription with a PUT and shows the done step.
        dialog.findViewById(R.id.free_swatch_btn).performClick();
        Host.idleUntil("the done step", () ->
                dialog.findViewById(R.id.layout_free_swatch_success).getVisibility() == View.VISIBLE);
        assertTrue(local.server.served().contains("PUT /1.0/subscribe/maya@example.com"));
        String valid = ((TextView) dialog.findViewById(R.id.free_swatch_valid_time)).getText().toString();
        // Only the shape is checked: the text starts with "Valid through " followed by a non-space
        // character.
        assertTrue(valid, valid.matches("Valid through \\S.*"));
    }

    @Test
    public void notificationsScreenListsNewNotificationsAndClearsTheBadge() {
        // A badge count of 3 before opening; the screen resets it to 0 as soon as it is set up.
        KVUtils.putInt("NotificationQuantity", 3);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(0, KVUtils.getInt("NotificationQuantity"));
        RecyclerView list = activity.findViewById(R.id.rv_notification_list);
        // The list fills from the server's new-notifications endpoint.
        Host.idleUntil("notifications listed", () -> list.getAdapter().getItemCount() > 0);
        assertTrue(local.server.served().contains("GET /1.0/notifications/new"));
        // A presenter with a null view is enough to read the stored notifications; this waits
        // until the fetched ones are kept.
        Host.idleUntil("notifications kept", () -> !new NotificationPresenter(null)
                .getNotificationsFromDb().isEmpty());
    }

    @Test
    public void startFetchesTheRunningSaleWhoseBannerAndTopNoticeTheListsShow() {
        // Skips the guide so MainActivity runs its normal start.
        KVUtils.putBoolean("hasGuidanceDone_1.2.0", true);
        // The intent is the one the splash starts home with, after its own startup work.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppStart.throughSplash()).setup().get();
        // Start is expected to ask for both the running sale and the top notice.
        Host.idleUntil("the sale and the top notice", () -> local.server.served().contains("GET /1.0/activity")
                && local.server.served().contains("GET /1.0/notifications/top"));
        // NoticePresenter keeps both results in static fields, which the list screens read later.
        Host.idleUntil("the sale running", () -> NoticePresenter.mIsActivityActive && NoticePresenter.mTopNotice != null);

        ActivityUtil.toProductListActivity(main, "bridesmaid-dresses");
        // The list screen is built from the start that toProductListActivity recorded on home.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, Host.nextStarted(main)).setup().get();
        ProductListBannerView banner = list.findViewById(R.id.product_list_banner_view);
        Host.idleUntil("the sale banner", () -> banner.getData() != null && !banner.getData().isEmpty());
        // The first banner is the sale's image, matched by the end of its URL.
        assertTrue(banner.getData().get(0).getImg_url().endsWith("/img/banner/winter.jpg"));
        // Clearing the filters reloads the list on the same category data: the sale banner stays once.
        int banners = banner.getData().size();
        // The fragment keeps its status layout and presenter in private fields, read here by name.
        Fragment fragment = list.getSupportFragmentManager().findFragmentById(R.id.product_list_content);
        StatusLayout status = ReflectionHelpers.getField(fragment, "mStatusLayout");
        ((ProductListPresenter) ReflectionHelpers.getField(fragment, "mPresenter")).clearFiltersAndReload();
        // Status None marks the reload as finished.
        Host.idleUntil("the reloaded list", () -> status.getStatus() == StatusLayout.Status.None);
        // An equal count shows the reload did not add the sale banner a second time.
        assertEquals(banners, banner.getData().size());

        HashMap<String, String> data = new HashMap<>();
        data.put("category", "bridesmaid-dresses");
        // The search screen takes its category from the "data" map, like the product list.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(main, SearchActivity.class).putExtra("data", data)).setup().get();
        // The top notice lives in the list adapter's header view, not in the activity layout.
        View header = ((ProductListAdapter) ((RecyclerView) search.findViewById(R.id.search_recycler_view))
                .getAdapter()).getProductListHeaderView();
        TextView notice = header.findViewById(R.id.top_notice_content);
        assertEquals("Winter sale: 10% off with WELCOME10", notice.getText().toString());
        // Closing the notice hides its parent row.
        header.findViewById(R.id.top_notice_close).performClick();
        assertEquals(View.GONE, ((View) notice.getParent()).getVisibility());
    }
}
