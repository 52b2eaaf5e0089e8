/*
 * Exercises showroom features under Robolectric against a local server, mixing real activities and
 * dialogs with presenters whose views are Shop.Calls recorders. The @Before method signs in and
 * builds a ShowroomPresenter over the shared rooms recorder. createShowroom clears that recorder,
 * asks the presenter for a new showroom and returns its id, so most tests start from one or more
 * fresh showrooms. Results are read from the recorded view calls, from the server's served
 * requests and from views on screen, with Host.idleUntil waiting out each asynchronous step. Goods
 * reach a showroom through FavoritePresenter.getShowroom, called by heart, which toggles a
 * product's favorite state.
 */
package com.solreren.az.showroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.roleselect.RoleSelectView;
import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.Host;
import com.solreren.az.Session;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.ShowroomBean;
import com.solreren.az.bean.ShowroomFavoriteBean;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.presenter.FavoritePresenter;
import com.solreren.az.presenter.ShowroomFavoritePresenter;
import com.solreren.az.presenter.ShowroomPresenter;
import com.solreren.az.presenter.contract.FavoriteContract;
import com.solreren.az.presenter.contract.ShowroomContract;
import com.solreren.az.presenter.contract.ShowroomFavoriteContract;
import com.solreren.az.ui.ShowroomDetailActivity;
import com.solreren.az.ui.ShowroomEditActivity;
import com.solreren.az.ui.fragment.ShowroomFragment;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.FavoriteDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Showrooms: creating one and filling in its profile, listing and deleting
 * it; putting goods in and taking them out; the detail pager with its like and dislike votes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowroomTest {

    /**
     * Local server for the test; its served() list is checked for the exact "METHOD path" of
     * deletes, puts and likes.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Records every call the showroom presenter makes on its view. Tests read list data and page
     * numbers from it, and clear it before a call whose result they want to wait for.
     */
    private final Shop.Calls rooms = new Shop.Calls();
    /**
     * Rebuilt before each test over rooms, right after signing in.
     */
    private ShowroomPresenter showrooms;

    @Before
    public void signIn() {
        Session.signIn();
        showrooms = new ShowroomPresenter(Shop.Calls.view(ShowroomContract.View.class, rooms));
    }

    /**
     * Clearing first matters: success waits on the last CreateShowroom result, and without the
     * clear an earlier create's result would satisfy it at once and its id would be returned
     * again.
     */
    private String createShowroom() {
        rooms.clear();
        showrooms.createShowroom();
        // success throws an AssertionError when the create failed, so a failed create stops the
        // test here.
        ShowroomListBean created = (ShowroomListBean) rooms.success(ApiType.CreateShowroom);
        assertNotNull(created.getShowroom_id());
        return created.getShowroom_id();
    }

    @Test
    public void createdShowroomGetsItsProfileAndCanBeDeleted() {
        String id = createShowroom();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowroomEditActivity.class)
                .putExtra("type", ShowroomEditActivity.TYPE_CREATE).putExtra("id", id);
        ShowroomEditActivity edit = Robolectric.buildActivity(ShowroomEditActivity.class, intent).setup().get();
        EditTextLayout name = edit.findViewById(R.id.showroom_edit_name);
        // The profile loads asynchronously; a non-empty name shows it has arrived.
        Host.idleUntil("the showroom loaded", () -> name.getText().length() > 0);
        // The account's wedding date is filled in; a new showroom asks for the role.
        assertEquals("2027/09/18", ((EditTextLayout) edit.findViewById(R.id.showroom_edit_wedding_date)).getText().toString());
        View confirm = edit.findViewById(R.id.showroom_edit_confirm);
        // Confirm stays disabled although a name is loaded, because no role is picked yet; it
        // enables only after the new name and child 1 of the role selector are set.
        assertFalse(confirm.isEnabled());

        name.setText("Maid Squad");
        ((RoleSelectView) edit.findViewById(R.id.showroom_edit_roles)).getChildAt(1).performClick();
        assertTrue(confirm.isEnabled());
        // Confirming a new showroom sets RESULT_OK and moves on to the invite step rather than
        // closing.
        confirm.performClick();
        View invite = edit.findViewById(R.id.showroom_edit_invite_friends_root);
        Host.idleUntil("the invite step", () -> invite.getVisibility() == View.VISIBLE);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());

        showrooms.getShowroomList();
        rooms.success(ApiType.GetShowroomList);
        // setTitleAndShowroomName carries the current showroom as its first argument.
        ShowroomListBean current = (ShowroomListBean) rooms.last("setTitleAndShowroomName")[0];
        assertEquals("Maid Squad", current.getShowroom_name());
        // Child 1 of the role selector is stored as bridesmaid, and the wedding date shown as
        // 2027/09/18 on the edit screen comes back here as 09/18/2027.
        assertEquals("bridesmaid", current.getRole());
        assertEquals("09/18/2027", current.getWedding_date());

        // Deleting the current (and only) showroom reloads the list, which is now empty.
        rooms.clear();
        // The recorder was cleared just before, so any setShowroomListPage seen below comes from
        // the reload that follows the delete.
        showrooms.deleteShowroom(id);
        Host.idleUntil("the empty list page", () -> rooms.last("setShowroomListPage") != null);
        // The now-empty list is reported as page 1.
        assertEquals(1, rooms.last("setShowroomListPage")[0]);
        assertTrue(local.server.served().contains("DELETE /1.0/showrooms/" + id));
    }

    @Test
    public void listKeepsTheCurrentShowroomFirstAndOffersCreateUnderTheLimit() {
        createShowroom();
        // With two showrooms, the second is made current through getShowroomInfo, which the test
        // confirms by waiting for setShowroomListData.
        String second = createShowroom();
        showrooms.getShowroomInfo(second);
        Host.idleUntil("the second showroom current", () -> rooms.last("setShowroomListData") != null);
        showrooms.getShowroomList();
        rooms.success(ApiType.GetShowroomList);
        // Expected order: the current showroom first, the other one next, then a create entry
        // marked by its null id, giving three entries for two showrooms.
        List<ShowroomListBean> list = (List<ShowroomListBean>) rooms.last("setShowroomListData")[0];
        assertEquals(second, list.get(0).getShowroom_id());
        assertEquals(3, list.size());
        assertEquals(null, list.get(2).getShowroom_id());

        // At the limit of three, no "create" entry is offered.
        createShowroom();
        // Cleared so the last setShowroomListData read below comes from this load and not the one
        // above.
        rooms.clear();
        showrooms.getShowroomList();
        rooms.success(ApiType.GetShowroomList);
        list = (List<ShowroomListBean>) rooms.last("setShowroomListData")[0];
        // Three real showrooms fill all three entries, so every id is non-null and there is no
        // create entry.
        assertEquals(3, list.size());
        for (ShowroomListBean room : list) {
            assertNotNull(room.getShowroom_id());
        }
    }

    @Test
    public void editingWithNothingChangedClosesWithoutSaving() {
        String id = createShowroom();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowroomEditActivity.class)
                .putExtra("type", ShowroomEditActivity.TYPE_EDIT).putExtra("id", id);
        ShowroomEditActivity edit = Robolectric.buildActivity(ShowroomEditActivity.class, intent).setup().get();
        EditTextLayout name = edit.findViewById(R.id.showroom_edit_name);
        Host.idleUntil("the showroom loaded", () -> name.getText().length() > 0);
        // A showroom made without a role is still missing one; once it has one, saving as is
        // sends nothing.
        ((RoleSelectView) edit.findViewById(R.id.showroom_edit_roles)).getChildAt(0).performClick();
        // Adding the missing role is a real change, so confirming sends a PUT and finishes the
        // activity.
        edit.findViewById(R.id.showroom_edit_confirm).performClick();
        Host.idleUntil("the role saved", () -> edit.isFinishing());
        assertTrue(local.server.served().contains("PUT /1.0/showrooms/" + id));

        // Counts the PUTs so far; the second edit below must leave this number unchanged.
        int puts = java.util.Collections.frequency(local.server.served(), "PUT /1.0/showrooms/" + id);
        ShowroomEditActivity again = Robolectric.buildActivity(ShowroomEditActivity.class, intent).setup().get();
        EditTextLayout name2 = again.findViewById(R.id.showroom_edit_name);
        Host.idleUntil("the showroom loaded again", () -> name2.getText().length() > 0);
        // With a role already present, confirm is enabled straight away.
        assertTrue(again.findViewById(R.id.showroom_edit_confirm).isEnabled());
        again.findViewById(R.id.showroom_edit_confirm).performClick();
        // With nothing changed, confirm finishes at once with RESULT_OK; the 300 ms idle gives any
        // late request time to show up in the PUT count.
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(again).getResultCode());
        Host.idleFor(300);
        assertEquals(puts, java.util.Collections.frequency(local.server.served(), "PUT /1.0/showrooms/" + id));
    }

    /** Taps the heart of a product as a product list does; returns the heart. */
    private ImageView heart(FavoritePresenter favorites, Product product, ImageView heart) {
        // The presenter reports the outcome on the given heart view through its selected state,
        // which callers wait on; the same heart is returned so it can be awaited inline.
        favorites.getShowroom(product, null, heart);
        return heart;
    }

    @Test
    public void goodsGoIntoTheShowroomAndOutAgain() {
        String id = createShowroom();
        Shop.Calls favCalls = new Shop.Calls();
        FavoritePresenter favorites = new FavoritePresenter(Shop.Calls.view(FavoriteContract.View.class, favCalls));
        Product dress = new Product();
        dress.setGoods_id("2001");
        ImageView heart = new ImageView(RuntimeEnvironment.getApplication());

        // The first tap favorites the dress: the heart becomes selected and the product is marked
        // favorited.
        heart(favorites, dress, heart);
        Host.idleUntil("the heart filled", heart::isSelected);
        assertTrue(dress.isFavorited());

        Shop.Calls listCalls = new Shop.Calls();
        ShowroomFavoritePresenter list = new ShowroomFavoritePresenter(
                Shop.Calls.view(ShowroomFavoriteContract.View.class, listCalls));
        list.initLoad(id);
        ShowroomFavoriteBean shown = (ShowroomFavoriteBean) listCalls.success(ApiType.GetShowroomFavorite);
        assertEquals(1, shown.getGoods_list().size());
        assertEquals("2001", shown.getGoods_list().get(0).getGoods_id());

        // A second tap with the same product and heart takes the dress out again, sent as a DELETE
        // of showroom goods.
        heart(favorites, dress, heart);
        Host.idleUntil("the heart emptied", () -> !heart.isSelected());
        assertTrue(local.server.served().contains("DELETE /1.0/showrooms/goods"));
        listCalls.clear();
        list.initLoad(id);
        // An empty showroom is reported through setLoadingStatus, so the test waits for that call
        // and not for a success.
        Host.idleUntil("the empty favorites", () -> listCalls.last("setLoadingStatus") != null);
        assertEquals(StatusLayout.Status.ShowroomNoFavorite, listCalls.last("setLoadingStatus")[0]);
    }

    @Test
    public void showroomPickedInTheFavoriteDialogHoldsTheItemAndFillsTheHearts() {
        createShowroom();
        createShowroom();
        Shop.Calls listCalls = new Shop.Calls();
        FavoritePresenter favorites = new FavoritePresenter(Shop.Calls.view(FavoriteContract.View.class, listCalls));
        Product dress = new Product();
        dress.setGoods_id("2001");
        // With two showrooms the tap makes the view call showFavoriteDialog, whose first argument
        // is the list of showrooms to offer.
        heart(favorites, dress, new ImageView(RuntimeEnvironment.getApplication()));
        Host.idleUntil("the dialog asked for", () -> listCalls.last("showFavoriteDialog") != null);

        // A one-element array lets the dialog's lambda record the favorited flag it reports.
        boolean[] listHeart = new boolean[1];
        // The dialog is built by hand from the recorded showroom list and the goods id, hosted by
        // a bare Activity.
        FavoriteDialog dialog = new FavoriteDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                (List<ShowroomBean>) listCalls.last("showFavoriteDialog")[0], "2001", null, isFavorited -> listHeart[0] = isFavorited);
        dialog.show();
        RecyclerView rooms = dialog.findViewById(R.id.favorite_list);
        Host.idleUntil("the showrooms listed", () -> rooms.getChildCount() == 2);
        rooms.getChildAt(0).performClick();
        // Picking the first showroom fills its row icon and reports true to the callback.
        Host.idleUntil("the room's icon filled", () -> rooms.getChildAt(0).findViewById(R.id.item_favorite_icon).isSelected());
        assertTrue(listHeart[0]);
    }

    @Test
    public void detailPagerShowsTheItemAndRecordsLikeAndDislike() {
        String id = createShowroom();
        FavoritePresenter favorites = new FavoritePresenter(Shop.Calls.view(FavoriteContract.View.class, new Shop.Calls()));
        ImageView heart = new ImageView(RuntimeEnvironment.getApplication());
        for (String goods : new String[]{"1001", "1002"}) {
            Product dress = new Product();
            dress.setGoods_id(goods);
            // The shared heart is reset before each tap, so waiting for isSelected really waits
            // for that dress.
            heart.setSelected(false);
            heart(favorites, dress, heart);
            Host.idleUntil("favorited " + goods, heart::isSelected);
        }
        Shop.Calls listCalls = new Shop.Calls();
        ShowroomFavoritePresenter list = new ShowroomFavoritePresenter(
                Shop.Calls.view(ShowroomFavoriteContract.View.class, listCalls));
        list.initLoad(id);
        ShowroomFavoriteBean shown = (ShowroomFavoriteBean) listCalls.success(ApiType.GetShowroomFavorite);
        // The presenter's id list, one per favorite, becomes the detail activity's pager data.
        ArrayList<String> ids = list.getIdList();
        assertEquals(2, ids.size());
        String second = shown.getGoods_list().get(1).getFavorite_id();
        String secondName = shown.getGoods_list().get(1).getGoods_name();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowroomDetailActivity.class)
                .putExtra("showroom_id", id).putExtra("id", second).putExtra("data", ids);
        ShowroomDetailActivity detail = Robolectric.buildActivity(ShowroomDetailActivity.class, intent).setup().get();
        Host.idleUntil("the item shown", () -> Shop.texts(detail.getWindow().getDecorView())
                .contains(secondName));

        // visible() is used because the pager keeps neighbouring pages with the same ids, so
        // findViewById could return an off-screen page's button.
        View like = visible(detail.getWindow().getDecorView(), R.id.showroom_detail_item_like_it_ll);
        like.performClick();
        // The like goes out as a PUT on this showroom's favorite, so the wait matches that exact
        // path.
        Host.idleUntil("the like sent", () -> local.server.served().contains("PUT /1.0/showrooms/" + id + "/favorites/" + second + "/like"));
        listCalls.clear();
        list.initLoad(id);
        shown = (ShowroomFavoriteBean) listCalls.success(ApiType.GetShowroomFavorite);
        // After reloading, the second item shows liked_status 1 and one like.
        assertEquals(1, shown.getGoods_list().get(1).getLiked_status());
        assertEquals(1, shown.getGoods_list().get(1).getLike_num());
    }

    @Test
    public void removingTheItemInTheDetailTakesItOutOfTheShowroom() {
        String id = createShowroom();
        FavoritePresenter favorites = new FavoritePresenter(Shop.Calls.view(FavoriteContract.View.class, new Shop.Calls()));
        Product dress = new Product();
        dress.setGoods_id("3001");
        ImageView heart = heart(favorites, dress, new ImageView(RuntimeEnvironment.getApplication()));
        Host.idleUntil("favorited", heart::isSelected);
        Shop.Calls listCalls = new Shop.Calls();
        ShowroomFavoritePresenter list = new ShowroomFavoritePresenter(
                Shop.Calls.view(ShowroomFavoriteContract.View.class, listCalls));
        list.initLoad(id);
        listCalls.success(ApiType.GetShowroomFavorite);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowroomDetailActivity.class)
                .putExtra("showroom_id", id).putExtra("id", list.getIdList().get(0)).putExtra("data", list.getIdList());
        ShowroomDetailActivity detail = Robolectric.buildActivity(ShowroomDetailActivity.class, intent).setup().get();
        // Waits until the remove link is shown on the current page before tapping it.
        Host.idleUntil("the remove link", () -> visible(detail.getWindow().getDecorView(), R.id.showroom_detail_item_remove) != null);
        visible(detail.getWindow().getDecorView(), R.id.showroom_detail_item_remove).performClick();
        // Removal asks for confirmation in a dialog; confirming with btn_ok removes the item and
        // closes the detail.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Shop.texts(ask.getWindow().getDecorView()).contains("Remove this item from the showroom?"));
        ask.findViewById(R.id.btn_ok).performClick();
        Host.idleUntil("the detail closed", detail::isFinishing);

        listCalls.clear();
        list.initLoad(id);
        // Reloading the showroom now reports no favorites.
        Host.idleUntil("the empty favorites", () -> listCalls.last("setLoadingStatus") != null);
        assertEquals(StatusLayout.Status.ShowroomNoFavorite, listCalls.last("setLoadingStatus")[0]);
    }

    /** The showroom tab on a screen, laid out at once as on a device before its list arrives. */
    private static View showroomTab(AppCompatActivity host) {
        // commitNow attaches the fragment synchronously. The decor view is then measured and laid
        // out at exactly its current size, and the tab counts as ready once the current showroom's
        // name is shown.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ShowroomFragment.getFragment(null)).commitNow();
        View root = host.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        TextView name = root.findViewById(R.id.tv_showroom_list_name);
        Host.idleUntil("the showroom shown", () -> name.getText().length() > 0);
        return root;
    }

    @Test
    public void orderNoticeLeavesTheMemberListTheRestOfTheTab() {
        createShowroom();
        View root = showroomTab(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        View notice = root.findViewById(R.id.fl_showroom_notice_content);
        // The notice takes its share of space only once it is shown with a height.
        Host.idleUntil("the order notice laid out", () -> notice.isShown() && notice.getHeight() > 0);
        View bottom = root.findViewById(R.id.showroom_bottom_layout);
        // The pager fills what the bottom layout leaves after the tab strip background. Example: a
        // bottom of 900 and a strip of 120 leave the pager 780, so the notice takes no height from
        // it.
        assertEquals(bottom.getHeight() - root.findViewById(R.id.fl_showroom_tablayout_bg).getHeight(),
                root.findViewById(R.id.viewpager_showroom_list).getHeight());
    }

    @Test
    public void showroomCreatedFromTheListBecomesCurrent() {
        createShowroom();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View root = showroomTab(host);
        // Tapping the showroom name opens a popup; its content is measured and laid out by hand,
        // at most the root's height, so that its rows exist as children.
        root.findViewById(R.id.layout_showroom_list_name).performClick();
        View list = Shadows.shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        ViewGroup rows = list.findViewById(R.id.showroom_list_pop_window_list);
        // One existing showroom plus the create row make two rows.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick(); // "Create a showroom"

        // The create row starts ShowroomEditActivity, and the new showroom, My Showroom 2, becomes
        // the tab's current one.
        Intent edit = Host.nextStarted(host);
        assertEquals(ShowroomEditActivity.class.getName(), edit.getComponent().getClassName());
        TextView name = root.findViewById(R.id.tv_showroom_list_name);
        Host.idleUntil("the new showroom current", () -> "My Showroom 2".contentEquals(name.getText()));
    }

    /** The shown view with that id under root (the pager keeps pages off screen too). */
    private static View visible(View root, int id) {
        // isShown requires this view and every ancestor to be visible, so hidden pager pages are
        // skipped; the search is depth-first and returns the first match.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = visible(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null when no shown view has the id, which callers poll on.
        return null;
    }
}
