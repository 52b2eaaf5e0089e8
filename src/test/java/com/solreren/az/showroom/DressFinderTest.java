/*
 * Drives the dress finder activity under Robolectric against a local server. One test walks the
 * whole path: role, quiz, showroom creation and cards. The others jump straight to the card deck
 * through cardsFor and check passing, undoing, saving and signed-out behaviour. Progress is read
 * from the deck adapter's item count, from the requests the server has answered, and from the
 * views and dialogs on screen, with Host.idleUntil polling each asynchronous step. Saved dresses
 * are checked by loading the showroom's favorites through a presenter whose view is a recording
 * Shop.Calls proxy.
 */
package com.solreren.az.showroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solreren.az.Host;
import com.solreren.az.Session;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.adapter.DressFinderCardAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.ShowroomFavoriteBean;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.ShowroomFavoritePresenter;
import com.solreren.az.presenter.ShowroomPresenter;
import com.solreren.az.presenter.contract.ShowroomContract;
import com.solreren.az.presenter.contract.ShowroomFavoriteContract;
import com.solreren.az.ui.DressFinderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dress finder: role, quiz, showroom choice and the swipe cards, where a card sent
 * right is saved to the chosen showrooms and a card sent left is passed on (and can be undone).
 */
@RunWith(SnackBarRunner.class)
public class DressFinderTest {

    /**
     * The local server, whose served() list holds each answered request as a "METHOD path" string
     * that the tests match with contains.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Counts the cards left in the deck from the adapter's data, not from laid-out children, so
     * cards that are not drawn count too.
     */
    private static int cards(DressFinderActivity finder) {
        RecyclerView deck = finder.findViewById(R.id.list_dress_finder_card);
        return deck.getAdapter().getItemCount();
    }

    /**
     * Goods id of the adapter's first data item, which the tests treat as the card on top; it
     * throws on an empty deck, so callers use it only while cards remain.
     */
    private static String topCard(DressFinderActivity finder) {
        RecyclerView deck = finder.findViewById(R.id.list_dress_finder_card);
        return ((DressFinderCardAdapter) deck.getAdapter()).getData().get(0).getGoodsId();
    }

    /**
     * Loads a showroom's favorites once through a fresh presenter and recorder. A two-argument
     * result is onSuccess with its data; any other result is a failed load and gives null, so the
     * polling caller simply tries again.
     */
    private static ShowroomFavoriteBean favoritesOf(String showroomId) {
        Shop.Calls calls = new Shop.Calls();
        new ShowroomFavoritePresenter(Shop.Calls.view(ShowroomFavoriteContract.View.class, calls)).initLoad(showroomId);
        Object[] result = calls.await(ApiType.GetShowroomFavorite);
        return result.length == 2 ? (ShowroomFavoriteBean) result[1] : null;
    }

    @Test
    public void quizAnswersLeadToCardsAndARightSwipeSavesTheDress() {
        Session.signIn();
        DressFinderActivity finder = Robolectric.buildActivity(DressFinderActivity.class).setup().get();
        finder.findViewById(R.id.dress_finder_get_started_btn).performClick();

        // Role: the quiz can start once a role is picked.
        View start = finder.findViewById(R.id.dress_finder_start_quiz_btn);
        // The start button stays disabled until a role is picked; child 0 of the role selector is
        // the one whose quiz is fetched as the bride's below.
        assertFalse(start.isEnabled());
        ((ViewGroup) finder.findViewById(R.id.dress_finder_role_select)).getChildAt(0).performClick();
        assertTrue(start.isEnabled());
        start.performClick();

        // Quiz: "A-Line" on the first question, the second one skipped.
        TextView title = finder.findViewById(R.id.dress_finder_quiz_title);
        // The quiz arrives asynchronously, so the test waits for its first title before checking
        // that the bride's quiz was requested.
        Host.idleUntil("the bride's quiz", () -> "Which shape do you love?".equals(title.getText().toString()));
        assertTrue(local.server.served().contains("GET /1.0/navigation/dress-finder/bride"));
        ViewPager pager = finder.findViewById(R.id.dress_finder_quiz_pager);
        RecyclerView answers = (RecyclerView) pager.getChildAt(0);
        // Waiting for laid-out children as well as the four answers is needed because getChildAt
        // returns null until the RecyclerView has bound its rows.
        Host.idleUntil("the answers", () -> answers.getAdapter().getItemCount() == 4 && answers.getChildCount() > 0);
        assertEquals("A-Line", ((TextView) answers.getChildAt(0).findViewById(R.id.item_dress_finder_quiz_text)).getText().toString());
        answers.getChildAt(0).performClick();
        TextView next = finder.findViewById(R.id.dress_finder_quiz_btn_next);
        // The button's label tracks the position: Next before the last question, See results on
        // it.
        assertEquals("Next", next.getText().toString());
        next.performClick();
        Host.idleUntil("the last question", () -> "Which fabric?".equals(title.getText().toString()));
        assertEquals("See results", next.getText().toString());
        next.performClick();

        // Showrooms: none yet, so one is created and chosen.
        View create = finder.findViewById(R.id.tv_dress_finder_showroom_create);
        // With no showroom on the account the create panel appears, and the test waits until it is
        // shown before tapping.
        Host.idleUntil("the create panel", create::isShown);
        create.performClick();
        RecyclerView rooms = finder.findViewById(R.id.list_dress_finder_showroom_select);
        Host.idleUntil("the new showroom listed", () -> rooms.getChildCount() == 1);
        View results = finder.findViewById(R.id.btn_dress_finder_showroom_select_view_results);
        // View results stays disabled until a showroom row is chosen.
        assertFalse(results.isEnabled());
        rooms.getChildAt(0).performClick();
        assertTrue(results.isEnabled());
        results.performClick();

        // Cards: A-Line wedding dresses only.
        Host.idleUntil("the cards", () -> cards(finder) > 0);
        // The served list is the failure message, so a miss shows what was requested instead.
        assertTrue(local.server.served().toString(), local.server.served().contains("GET /1.0/navigation/dress-finder-answers"));
        String first = topCard(finder);
        assertEquals("1001", first);
        int dealt = cards(finder);
        // Tapping like saves the top card: the test waits first for the favorites POST and then
        // for the deck to shrink by one.
        finder.findViewById(R.id.iv_dress_finder_card_like).performClick();
        Host.idleUntil("the card saved", () -> local.server.served().contains("POST /1.0/showroom/favorites"));
        Host.idleUntil("the card gone", () -> cards(finder) == dealt - 1);
        // It was the only A-Line dress: the deck ends on the count of dresses saved.
        assertEquals(1, dealt);
        View result = finder.findViewById(R.id.rl_dress_finder_card_result);
        Host.idleUntil("the result page", () -> result.getVisibility() == View.VISIBLE);
        assertEquals("1 Dress Is Saved",
                ((TextView) finder.findViewById(R.id.tv_dress_finder_card_result_note)).getText().toString());

        // The new showroom's id comes from a fresh list load through a recording presenter; index
        // 0 is the one showroom this test created.
        Shop.Calls calls = new Shop.Calls();
        new ShowroomPresenter(Shop.Calls.view(ShowroomContract.View.class, calls)).getShowroomList();
        String room = ((List<ShowroomListBean>) calls.success(ApiType.GetShowroomList)).get(0).getShowroom_id();
        // The favorites load is repeated until the saved dress appears, because the save and the
        // listing can finish at different times; each poll builds a new presenter through
        // favoritesOf.
        Host.idleUntil("the dress in the showroom", () -> {
            ShowroomFavoriteBean saved = favoritesOf(room);
            return saved != null && saved.getGoods_list().size() == 1
                    && first.equals(saved.getGoods_list().get(0).getGoods_id());
        });
    }

    /** Opens the finder straight at the cards for the bride's answers and the given showrooms. */
    private DressFinderActivity cardsFor(String answers, ArrayList<String> showroomIds) {
        DressFinderActivity finder = Robolectric.buildActivity(DressFinderActivity.class).setup().get();
        Bundle bundle = new Bundle();
        // filter carries the answers string, data the chosen showroom ids (empty in these tests)
        // and type the role; changeFragment then skips past role, quiz and showroom choice.
        bundle.putString("filter", answers);
        bundle.putSerializable("data", showroomIds);
        bundle.putString("type", "bride");
        finder.changeFragment(DressFinderActivity.STATUS_CARDS, bundle);
        // Returns only once cards are dealt, so every caller starts with a non-empty deck.
        Host.idleUntil("the cards", () -> cards(finder) > 0);
        return finder;
    }

    @Test
    public void leftSwipesPassOnEveryCardUntilTheEmptyResultAndUndoBringsOneBack() {
        Session.signIn();
        DressFinderActivity finder = cardsFor("[[\"b5\"]]", new ArrayList<>()); // lace
        int dealt = cards(finder);
        // The lace answer must deal two or more cards, so that several passes happen before the
        // deck runs out.
        assertTrue(dealt >= 2);
        View dislike = finder.findViewById(R.id.iv_dress_finder_card_dislike);
        String last = null;
        // Counts down from dealt. left is a per-iteration copy because the lambda needs an
        // effectively final value, and last keeps the id of the card passed in the final
        // iteration. Example: with 3 dealt, the waits are for 2, then 1, then 0 cards.
        for (int i = dealt; i > 0; i--) {
            int left = i;
            last = topCard(finder);
            dislike.performClick();
            Host.idleUntil("a card passed", () -> cards(finder) == left - 1);
        }
        View result = finder.findViewById(R.id.rl_dress_finder_card_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("No dresses matched your answers.",
                ((TextView) finder.findViewById(R.id.tv_dress_finder_card_result_note)).getText().toString());
        // An empty deck disables the dislike button, and because every card was passed, no
        // favorites POST was sent.
        assertFalse(dislike.isEnabled());
        assertFalse(local.server.served().contains("POST /1.0/showroom/favorites"));

        // Undo on the last pass note puts that card back on the deck.
        View undo = finder.getWindow().getDecorView().findViewById(R.id.btn_dress_finder_dislike_undo);
        // Undo restores only the most recent pass, so the deck goes from 0 to 1 and its top card
        // is the one recorded as last; the result page hides and dislike is enabled again.
        undo.performClick();
        Host.idleUntil("the card back", () -> cards(finder) == 1);
        assertEquals(View.GONE, result.getVisibility());
        assertTrue(dislike.isEnabled());
        assertEquals(last, topCard(finder));
    }

    @Test
    public void aRightSwipeWithoutSigningInAsksToSignInAndSavesNothing() {
        Token.setToken(""); // the token's cache is static and outlives the app of an earlier test
        DressFinderActivity finder = cardsFor("[[\"b1\"]]", new ArrayList<>());
        int dealt = cards(finder);
        // Without sign-in a like still takes the card off the deck. In place of the save a sign-in
        // prompt appears, and no favorites POST reaches the server.
        finder.findViewById(R.id.iv_dress_finder_card_like).performClick();
        Host.idleUntil("the card gone", () -> cards(finder) == dealt - 1);
        Host.idleUntil("the sign-in prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // Shop.texts reads only visible texts, so the prompt's message must actually be shown; the
        // served list in the failure message helps diagnose a miss.
        List<String> shown = Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown + " " + local.server.served(), shown.contains("Please login first."));
        assertFalse(local.server.served().contains("POST /1.0/showroom/favorites"));
    }

    @Test
    public void aRightSwipeOfTheLastCardWithoutSigningInEndsOnTheResultPage() {
        Token.setToken("");
        DressFinderActivity finder = cardsFor("[[\"b5\"]]", new ArrayList<>()); // lace
        View dislike = finder.findViewById(R.id.iv_dress_finder_card_dislike);
        // Passes every card but the last. Example: with 4 dealt, i runs 4, 3, 2, leaving one card
        // for the signed-out like.
        for (int i = cards(finder); i > 1; i--) {
            int left = i;
            dislike.performClick();
            Host.idleUntil("a card passed", () -> cards(finder) == left - 1);
        }
        finder.findViewById(R.id.iv_dress_finder_card_like).performClick();
        // The last card leaves the deck even though nothing is saved, and the result page must
        // still appear.
        Host.idleUntil("the deck empty", () -> cards(finder) == 0);
        assertEquals(View.VISIBLE, finder.findViewById(R.id.rl_dress_finder_card_result).getVisibility());
    }

    @Test
    public void undoAfterAFingerDragBringsBackTheCardItsNoteNamesAndALikeSavesThatCard() {
        Session.signIn();
        DressFinderActivity finder = cardsFor("[[\"b5\"]]", new ArrayList<>()); // lace
        int dealt = cards(finder);
        assertTrue(dealt >= 2);
        // One pass by button and one by finger drag, so the undo below has to name the card from
        // the drag, the later of the two.
        finder.findViewById(R.id.iv_dress_finder_card_dislike).performClick();
        Host.idleUntil("a card passed", () -> cards(finder) == dealt - 1);
        dragLeft(finder.findViewById(R.id.list_dress_finder_card));
        Host.idleUntil("the next card passed", () -> cards(finder) == dealt - 2);

        View undo = finder.getWindow().getDecorView().findViewById(R.id.btn_dress_finder_dislike_undo);
        // The note sits in the same parent as the undo button and is read before undo is tapped.
        String note = ((TextView) ((View) undo.getParent()).findViewById(R.id.tv_dress_finder_dislike_note)).getText().toString();
        undo.performClick();
        Host.idleUntil("the card back", () -> cards(finder) == dealt - 1);
        RecyclerView deck = finder.findViewById(R.id.list_dress_finder_card);
        // After undo the restored card is on top, so its name must match the one in the note.
        String back = ((DressFinderCardAdapter) deck.getAdapter()).getData().get(0).getGoodsName();
        assertEquals("You passed on " + back, note);

        // Liking the restored card saves it: the deck drops back to dealt - 2 and the like note
        // names that card.
        finder.findViewById(R.id.iv_dress_finder_card_like).performClick();
        Host.idleUntil("the card saved", () -> cards(finder) == dealt - 2);
        Host.idleUntil("the saved note", () -> saved(finder) != null);
        assertEquals(back + " was saved to your showroom", saved(finder));
    }

    /**
     * Text of the like note, looked up from the decor view, or null while no such view exists yet.
     */
    private static String saved(DressFinderActivity finder) {
        TextView note = finder.getWindow().getDecorView().findViewById(R.id.tv_dress_finder_like_note);
        return note == null ? null : note.getText().toString();
    }

    /**
     * Sends a left drag through the middle of the deck: ten moves 16 ms apart, each a twelfth of
     * the width further left, then an up at 0.85 of the width left of centre. Example: width 1200
     * gives x = 600, moves down to 600 - 1000 = -400 and the up at -420, past the left edge.
     */
    private static void dragLeft(RecyclerView deck) {
        float y = deck.getHeight() / 2f;
        float x = deck.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t; the final 0 is the meta state.
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * deck.getWidth() / 12f, y, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x - deck.getWidth() * 0.85f, y, 0));
    }

    @Test
    public void aFingerDragToTheLeftPassesTheTopCardAndSavesNothing() {
        Session.signIn();
        DressFinderActivity finder = cardsFor("[[\"b1\"]]", new ArrayList<>());
        int dealt = cards(finder);
        String top = topCard(finder);
        RecyclerView deck = finder.findViewById(R.id.list_dress_finder_card);
        dragLeft(deck);
        Host.idleUntil("the card passed", () -> cards(finder) == dealt - 1);
        // The passed card must not appear anywhere in the remaining deck, and no save request may
        // have been sent.
        for (int i = 0; i < cards(finder); i++) {
            assertFalse(top.equals(((DressFinderCardAdapter) deck.getAdapter()).getData().get(i).getGoodsId()));
        }
        assertFalse(local.server.served().contains("POST /1.0/showroom/favorites"));
    }

    @Test
    public void resultsWithNoAnswerChosenAskForOneAndStayOnTheQuiz() {
        DressFinderActivity finder = Robolectric.buildActivity(DressFinderActivity.class).setup().get();
        // Starts at the role step directly; child 1 of the role selector leads to the quiz whose
        // first title is awaited below.
        finder.changeFragment(DressFinderActivity.STATUS_ROLE, null);
        ((ViewGroup) finder.findViewById(R.id.dress_finder_role_select)).getChildAt(1).performClick();
        finder.findViewById(R.id.dress_finder_start_quiz_btn).performClick();
        TextView title = finder.findViewById(R.id.dress_finder_quiz_title);
        Host.idleUntil("the bridesmaid's quiz", () -> "Your colour palette?".equals(title.getText().toString()));
        TextView next = finder.findViewById(R.id.dress_finder_quiz_btn_next);
        // Presses Next without answering until the label reads See results. The loop is capped at
        // five presses, so a label that never changes fails the test rather than looping forever;
        // each press gets 100 ms of idling.
        for (int i = 0; i < 5 && !"See results".equals(next.getText().toString()); i++) {
            next.performClick(); // skip
            Host.idleFor(100);
        }
        // Asking for results with no answer chosen shows a dialog instead of moving on.
        next.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Please choose at least one answer."));
        // After 300 ms no user-info request has been made and the quiz title is still shown, so
        // the finder stayed on the quiz.
        Host.idleFor(300);
        assertFalse(local.server.served().contains("GET /1.0/common/user-info"));
        assertTrue(title.isShown());
    }
}
