/*
 * Exercises the developer screens under Robolectric: each test builds an activity, clicks its
 * views and dialogs, then reads back on-screen text, the KV store, Constant.Api.BASE_URL or the
 * request log of the local server. Screens reached through startActivity are rebuilt by hand from
 * the intent Host.nextStarted returns, and chooseApiHost carries the child screen's result back
 * into AppConfigurationActivity with receiveResult. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each helper acts on the dialog opened last. RecyclerView rows
 * are looked up only after layOut forces a measure and layout, which gives
 * findViewHolderForAdapterPosition bound rows to return.
 */
package com.solreren.az.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.Session;
import com.solreren.az.adapter.UrlConfigurationAdapter;
import com.solreren.az.adapter.UrlHistoryAdapter;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.Token;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.ui.AppConfigurationActivity;
import com.solreren.az.ui.PushUriEditActivity;
import com.solreren.az.ui.RequestDetailActivity;
import com.solreren.az.ui.UrlConfigurationActivity;
import com.solreren.az.ui.UrlHistoryActivity;
import com.solreren.az.ui.WebActivity;
import com.solreren.az.utils.KVUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Consumer;

/** The developer screens: API host choice, Api and Browsing History, the push URI editor. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    /**
     * The rule's server supplies the port for a typed host and the log of served requests the
     * assertions read.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void chosenApiHostShowsAndTakesTheNextRequest() {
        // setup runs create, start and resume, so the info rows show their current values.
        AppConfigurationActivity config = Robolectric.buildActivity(AppConfigurationActivity.class).setup().get();
        chooseApiHost(config, hosts -> clickRow(hosts.findViewById(R.id.configuration_recyclerview), 0));
        // The value shown updates only after chooseApiHost has delivered the list's result back to
        // this screen.
        assertEquals("http://127.0.0.1:8080", text(config, R.id.info_api_url_value));
        config.findViewById(R.id.info_apply_btn).performClick();
        assertEquals("http://127.0.0.1:8080/1.0/", Constant.Api.BASE_URL);

        // A host added by hand through the title bar's add button.
        String typed = "http://127.0.0.1:" + local.server.getPort();
        // A fresh configuration screen so the second choice does not depend on the first screen's
        // state.
        config = Robolectric.buildActivity(AppConfigurationActivity.class).setup().get();
        chooseApiHost(config, hosts -> {
            View add = hosts.findViewById(R.id.title_bar_right_text);
            // isShown requires the button and all its ancestors to be visible, so the add button
            // must really be on screen.
            assertTrue(add.isShown());
            add.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's text field is located by type by walking the decor view.
            find(dialog.getWindow().getDecorView(), EditText.class).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets work posted by the positive button run before the list result is read.
            Host.idleFor(100);
        });
        assertEquals(typed, text(config, R.id.info_api_url_value));
        config.findViewById(R.id.info_apply_btn).performClick();
        // Signing in after apply must send the login to the typed host, which the server's log
        // proves with "POST /1.0/login".
        Session.signIn();
        assertTrue(local.server.served().contains("POST /1.0/login"));
    }

    @Test
    public void afterAHostIsDeletedTappingALaterHostChoosesIt() {
        // The TYPE_API_URL extra makes the list screen show API hosts.
        UrlConfigurationActivity hosts = Robolectric.buildActivity(UrlConfigurationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UrlConfigurationActivity.class)
                        .putExtra("type", UrlConfigurationActivity.TYPE_API_URL)).setup().get();
        RecyclerView list = hosts.findViewById(R.id.configuration_recyclerview);
        // Adds three hosts one by one through the add dialog, idling after each so the list
        // updates.
        for (String port : new String[]{"8081", "8082", "8083"}) {
            hosts.findViewById(R.id.title_bar_right_text).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class).setText("http://127.0.0.1:" + port);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idleFor(100);
        }
        // Positions are looked up by URL at each use rather than fixed, since the list may already
        // hold other hosts.
        List<String> urls = ((UrlConfigurationAdapter) list.getAdapter()).getData();
        layOut(list);
        // A long click on the 8081 row asks for confirmation; btn_ok in that dialog deletes the
        // row.
        list.findViewHolderForAdapterPosition(urls.indexOf("http://127.0.0.1:8081")).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.idleFor(100);
        // A second layout rebinds the rows to the shortened data before the later row is tapped.
        layOut(list);
        // After the delete, tapping the 8083 row must choose 8083 and not a host that sat at its
        // old position.
        clickRow(list, urls.indexOf("http://127.0.0.1:8083"));
        assertEquals("http://127.0.0.1:8083", KVUtils.getString("currentApiHost"));
    }

    @Test
    public void signInShowsInApiHistoryWithItsDetail() {
        // Signing in first puts a login request in the API history.
        Session.signIn();
        // The history records the full URL: the server's base URL followed by "login".
        String login = local.server.getBaseUrl() + "login";
        UrlHistoryActivity history = openHistory(R.id.info_api_history);
        int row = rowOf(history, login);
        // Tapping the row starts RequestDetailActivity, which is then built from the recorded
        // start.
        clickRow(history.findViewById(R.id.recycler_view), row);
        RequestDetailActivity detail = Robolectric.buildActivity(RequestDetailActivity.class,
                Host.nextStarted(history)).setup().get();
        // The title joins method and URL with "-->".
        assertEquals("POST-->" + login, text(detail, R.id.request_title));
        // The form body is URL-encoded, so the "@" of the email appears as "%40".
        assertTrue(text(detail, R.id.request_body).contains("email=demo%40example.com"));
        // The response part starts with the status code and contains the token the sign-in
        // received.
        assertTrue(text(detail, R.id.body).startsWith("code--> 200"));
        assertTrue(text(detail, R.id.body).contains(Token.getToken()));
    }

    @Test
    public void webPageShowsInBrowsingHistory() {
        // A page served by the local server, so loading it succeeds.
        String url = local.server.getBaseUrl() + "files/pages/help";
        Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("argumentUrl", url)).setup();
        // rowOf waits until the URL appears in the list; the returned row is not needed.
        rowOf(openHistory(R.id.info_browsing_history), url);
    }

    @Test
    public void generateWithTabOnGivesTheTabUri() {
        PushUriEditActivity edit = Robolectric.buildActivity(PushUriEditActivity.class).setup().get();
        ((Switch) edit.findViewById(R.id.push_uri_edit_switch_tab)).setChecked(true);
        edit.findViewById(R.id.push_uri_generate).performClick();
        assertEquals("solreren://native?tab=home", text(edit, R.id.push_uri_uri_result));
    }

    @Test
    public void tappingARowAfterAnotherIsAddedEditsTheTappedRow() {
        PushUriEditActivity edit = Robolectric.buildActivity(PushUriEditActivity.class).setup().get();
        RecyclerView list = edit.findViewById(R.id.push_uri_local_edit_list);
        for (String key : new String[]{"color", "size"}) {
            // Each add opens a dialog whose key field receives the name, then the row list is laid
            // out again.
            edit.findViewById(R.id.push_uri_local_edit_add).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.uri_edit_key)).setText(key);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idleFor(100);
            layOut(list);
        }
        // The last assertion expects "color" at row 1, so the second add ("size") must have gone
        // in at row 0 and the dialog must edit the row actually tapped.
        clickRow(list, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("color", ((EditText) dialog.findViewById(R.id.uri_edit_key)).getText().toString());
    }

    /** Opens the API host list from the "Api Url" row, makes the choice and hands the result back. */
    private static void chooseApiHost(AppConfigurationActivity config, Consumer<UrlConfigurationActivity> choice) {
        // The "Api Url" row starts the host list; its intent is the one the result is later
        // matched against.
        config.findViewById(R.id.info_api_url).performClick();
        Intent pick = Host.nextStarted(config);
        UrlConfigurationActivity hosts = Robolectric.buildActivity(UrlConfigurationActivity.class, pick).setup().get();
        // The caller makes its choice inside the live list screen, which sets its result.
        choice.accept(hosts);
        // Delivers the list screen's result code and intent to the configuration screen as the
        // system would after the list finishes.
        shadowOf(config).receiveResult(pick, shadowOf(hosts).getResultCode(), shadowOf(hosts).getResultIntent());
    }

    /** Opens a history list from its row of AppConfigurationActivity. */
    private static UrlHistoryActivity openHistory(int row) {
        // A new configuration screen each time, opened only to reach its history row.
        AppConfigurationActivity config = Robolectric.buildActivity(AppConfigurationActivity.class).setup().get();
        config.findViewById(row).performClick();
        return Robolectric.buildActivity(UrlHistoryActivity.class, Host.nextStarted(config)).setup().get();
    }

    /** Waits for the list to show the url and returns its row. */
    private static int rowOf(UrlHistoryActivity history, String url) {
        UrlHistoryAdapter adapter = (UrlHistoryAdapter) ((RecyclerView) history.findViewById(R.id.recycler_view)).getAdapter();
        // A one-element array lets the lambda store the row it finds.
        int[] row = {-1};
        Host.idleUntil(url + " in the history", () -> {
            List<UrlHistory> data = adapter.getData();
            // Data can still be null before the history loads, so the check treats that as not
            // found yet; a later match overwrites an earlier one.
            for (int i = 0; data != null && i < data.size(); i++) {
                if (url.equals(data.get(i).getUrl())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        return row[0];
    }

    private static String text(Activity activity, int id) {
        // Fails with ClassCastException when the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickRow(RecyclerView recycler, int position) {
        // Scrolling first brings the position into the laid-out window, otherwise its holder can
        // be null.
        recycler.scrollToPosition(position);
        layOut(recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void layOut(RecyclerView recycler) {
        // An exact 1080 by 4000 pixel size gives the recycler a fixed area to lay rows into.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first, parent before children, and returns the first view of the type;
        // null when none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
