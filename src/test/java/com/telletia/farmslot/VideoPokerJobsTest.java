/*
 * Robolectric tests that play the video poker game as a user would, tapping screen coordinates
 * against a local GameServer that each test starts and stopServer ends. A test reaches a table
 * through atMainMenu, enterVideoPoker and sitAt, which atTable chains. The driver field must be
 * set before wheel(), tap or settleRound run, because they read it. Game state is read from
 * private fields through AppDriver.field, and the requests the server recorded are checked with
 * lastRequest and has. Drawn table components are found by key in the stage tree and tapped at
 * their centre in window coordinates.
 */
package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.PaymentMethodsActivity;
import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.stubserver.GameServer;
import com.telletia.videopoker.activities.GameActivity;
import com.telletia.videopoker.activities.SelectCategoryActivity;

import alnovio.CardView;
import alnovio.ChildContainer;
import alnovio.Component;
import alnovio.GameButtonsPanel;
import alnovio.PayoutsTable;
import alnovio.ResultPanel;
import alnovio.TextDrawable;
import alnovio.VideoDialog;
import alnovio.VideoPokerGame;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The fixed 800x480 landscape mdpi screen keeps tap coordinates predictable, and native graphics
 * gives drawn frames real pixels for the card-image comparison at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPokerJobsTest {
    /**
     * Assigned by atMainMenu and then read by lastRequest, playWinningRound and stopServer; every
     * test starts its own server.
     */
    private GameServer server;

    @After
    public void stopServer() throws InterruptedException {
        AppDriver.end(server);
    }

    // ------------------------------------------------------------------ getting there

    /** From the launcher as a new guest, past the daily bonus, to the main menu. */
    private AppDriver atMainMenu() throws Exception {
        // The server is stored in the field before the driver is built, so stopServer can end it
        // even if a later step fails.
        server = AppDriver.startServer(0);
        AppDriver driver = AppDriver.atWelcome(server);
        // click returns false when the named view is missing, so the assertion stops the test at
        // that point.
        assertTrue(driver.click("BtnGuest"));
        driver.pastDailyBonus();
        return driver;
    }

    /** Taps the main menu's video poker tile and waits for the coin value wheel. */
    private WheelView enterVideoPoker(AppDriver driver) {
        View tile = driver.menuTile("videopoker");
        assertNotNull(tile);
        tapView(driver, tile);
        // The describe() text becomes the failure message if the coin value screen never appears.
        assertTrue(driver.describe(), driver.waitForActivity(SelectCategoryActivity.class, 30));
        return wheel();
    }

    /** The coin value wheel, once its payout images are in and it shows. */
    private WheelView wheel() {
        // This reads the instance field driver, not a parameter, so this.driver must already be
        // set, as atTable and the tests do.
        WheelView wheel = (WheelView) driver.current().findViewById(com.telletia.farmcasino.R.id.categories);
        assertTrue("wheel shown", driver.waitUntil(wheel::isShown, 30));
        return wheel;
    }

    /** Turns the wheel to the coin value by tapping the row below the middle one until it is in the middle, then OK; waits for the table with its controls. */
    private VideoPokerGame sitAt(AppDriver driver, WheelView wheel, String coinValue) {
        // The index comes from the wheel's TextView texts in depth-first order, so it assumes the
        // children are laid out in item order; for example "25" in 1,5,10,25,100 is index 3.
        int index = texts(wheel).indexOf(coinValue);
        assertTrue(coinValue, index >= 0);
        // The wheel only moves forward, one item per tap on the next child; from item 0 to index 3
        // that is three taps, onto items 1, 2 and 3.
        while (wheel.getCurrentItem() < index) {
            int next = wheel.getCurrentItem() + 1;
            tapView(driver, wheel.getChildAt(next));
            // Each tap must advance the wheel by exactly one item, or the loop's next target would
            // be wrong.
            assertEquals(next, wheel.getCurrentItem());
        }
        assertTrue(driver.click("okButton"));
        assertTrue(driver.describe(), driver.waitForActivity(GameActivity.class, 30));
        // The wait ends only once the game view exists, its card panel is visible and no dialog is
        // open, so later taps reach the table rather than a popup.
        assertTrue("table controls shown", driver.waitUntil(() -> {
            VideoPokerGame game = game(driver);
            return game != null && game.cardPanel != null && game.cardPanel.isVisible() && driver.dialog() == null;
        }, 60));
        return game(driver);
    }

    private VideoPokerGame atTable(String coinValue) throws Exception {
        AppDriver driver = atMainMenu();
        // The field is set before enterVideoPoker, because that calls wheel(), which reads it.
        this.driver = driver;
        return sitAt(driver, enterVideoPoker(driver), coinValue);
    }

    private AppDriver driver;

    // ------------------------------------------------------------------ the table, read and tapped as drawn

    private static VideoPokerGame game(AppDriver driver) {
        // The game view is read from GameGenActivity's gameView field, and the result is null
        // whenever another activity is current; sitAt polls until it is not.
        return driver.current() instanceof GameActivity ? (VideoPokerGame) AppDriver.field(GameGenActivity.class, driver.current(), "gameView") : null;
    }

    /** The drawn component of the table with the given name, if it is shown. */
    private static Component component(Component from, String name) {
        // The search is depth-first over ChildContainer children and returns the first match. A
        // hidden component, or any component under a hidden container, is never returned, so a
        // non-null result also means the component is shown.
        if (name.equals(from.getKey()) && from.isVisible()) {
            return from;
        }
        if (from instanceof ChildContainer && from.isVisible()) {
            for (Object child : (List<?>) AppDriver.field(ChildContainer.class, from, "children")) {
                Component found = component((Component) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(VideoPokerGame game, Component c) {
        int[] at = new int[2];
        game.gameView.getLocationInWindow(at);
        // Centre = game view window position + game offset + stage position + half size; with the
        // view at (0,0), offset (10,20), stage (100,50) and size 60x40, the tap lands at (140,90).
        driver.tap(at[0] + game.offsetX + c.getStageX() + c.getWidth2() / 2, at[1] + game.offsetY + c.getStageY() + c.getHeight2() / 2);
    }

    private void tap(VideoPokerGame game, String name) {
        Component c = component(game.stage, name);
        // The assertion fails when the named component is absent or hidden, since component()
        // returns null for both.
        assertNotNull(name + " shown", c);
        tap(game, c);
    }

    private static void tapView(AppDriver driver, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // This works like the Component tap but uses the Android view's own window position and
        // size, with float halves.
        driver.tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /**
     * Every TextView's text is collected in depth-first child order; views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * These are the card ids of the five panel slots, each 0 to 51 once dealt; the seating test
     * expects Integer.MIN_VALUE before any deal.
     */
    private static int[] hand(VideoPokerGame game) {
        int[] cards = new int[5];
        for (int i = 0; i < 5; i++) {
            cards[i] = game.cardPanel.getCard(i).getCard();
        }
        return cards;
    }

    private static long balance(VideoPokerGame game) {
        // The cast must match the field's boxed type, Long here and Integer for betAmount, or it
        // throws ClassCastException.
        return (Long) AppDriver.field(VideoPokerGame.class, game, "balance");
    }

    private static int bet(VideoPokerGame game) {
        return (Integer) AppDriver.field(VideoPokerGame.class, game, "betAmount");
    }

    /**
     * Every recorded request is scanned and the last one containing "~Type=" plus the type is
     * kept, so this returns the latest such request, or null if none was sent.
     */
    private String lastRequest(String type) {
        String found = null;
        for (String r : server.requests()) {
            if (r.contains("~Type=" + type)) {
                found = r;
            }
        }
        return found;
    }

    private static boolean has(String request, String key) {
        // Padding both strings with '|' means the key must equal a whole '|'-separated field:
        // "|TableId=25|" matches inside "A|TableId=25|B" but not inside "A|TableId=250|B". A null
        // request gives false.
        return request != null && ("|" + request + "|").contains("|" + key + "|");
    }

    /** Waits until the cards have turned and the table takes input again: a round's end, or cards to hold or pick. */
    private void settleRound(VideoPokerGame game) {
        // The wait needs the flip animation stopped and then either full input with nothing
        // pending (round over) or card 1 in state 2 or higher. Tests use state 2 for held, 3 for
        // holdable and 4 for pickable; card 1 is among the pickable cards in double-up as well as
        // holdable after a deal.
        assertTrue(driver.waitUntil(() -> !game.flipAnimation.isRunning()
                && (game.inputEnabled && game.pendingObjects.isEmpty() || game.cardPanel.getCard(1).getState() >= 2), 30));
        driver.waitFor(0.5);
    }

    /** A seed of the stand-in's deals whose first five cards hold a pair of jacks or better. */
    private static long winningSeed() {
        // Seeds are tried from 1 upward with no limit. Each one shuffles ids 0 to 51 with
        // java.util.Random(seed) and deals five cards from the end of the list, so the search only
        // finds a winning hand if the server shuffles and deals the same way.
        for (long seed = 1; ; seed++) {
            List<Integer> deck = new ArrayList<>();
            for (int i = 0; i < 52; i++) {
                deck.add(i);
            }
            Collections.shuffle(deck, new Random(seed));
            int[] ranks = new int[13];
            for (int i = 0; i < 5; i++) {
                ranks[deck.remove(deck.size() - 1) % 13]++;
            }
            // Ranks are id % 13, and ranks 9 through 12 are the jacks-or-better ranks counted
            // here.
            for (int r = 9; r < 13; r++) {
                if (ranks[r] >= 2) {
                    return seed;
                }
            }
        }
    }

    /** Deals a hand that wins as dealt and draws with every card held: the round ends on a win to collect or double. */
    private long playWinningRound(VideoPokerGame game) {
        // The seed must be set before Deal so that the dealt hand is the one winningSeed found.
        server.seed(winningSeed());
        tap(game, "DealButton");
        settleRound(game);
        // Tapping a face-up card holds it; holding all five keeps the winning hand, because
        // nothing is discarded.
        for (int i = 0; i < 5; i++) {
            tap(game, game.cardPanel.getCard(i));
        }
        tap(game, "DrawButton");
        settleRound(game);
        // lastRoundWin is an Integer field that is widened to long for callers.
        long win = (Integer) AppDriver.field(VideoPokerGame.class, game, "lastRoundWin");
        assertTrue("won " + win, win > 0);
        return win;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void enterVideoPokerFromTheMenuTile() throws Exception {
        driver = atMainMenu();
        WheelView wheel = enterVideoPoker(driver);
        assertNotNull(lastRequest("GetList"));
        assertTrue(has(lastRequest("GetList"), "~Name=CoinValues"));
        List<String> values = texts(wheel);
        // The list order also fixes the wheel indexes that sitAt relies on.
        assertEquals(List.of("1", "5", "10", "25", "100"), values);
        assertNotNull(driver.await("okButton"));
    }

    @Test
    public void chooseACoinValueSeatsAtItsTable() throws Exception {
        VideoPokerGame game = atTable("25");
        assertTrue(lastRequest("FindASeat"), has(lastRequest("FindASeat"), "TableId=25"));
        assertEquals(25, (int) (Integer) AppDriver.field(VideoPokerGame.class, game, "coinValue"));
        // A new guest's starting balance on this server is 11100.
        assertEquals(11100, balance(game));
        assertNotNull(component(game.stage, "DealButton"));
        assertEquals(Integer.MIN_VALUE, game.cardPanel.getCard(0).getCard());
    }

    @Test
    public void dealTakesTheBetAndTurnsFiveCards() throws Exception {
        VideoPokerGame game = atTable("5");
        // The bet starts at 1 credit, so up, up, down gives 2; the deal then costs 2 credits at
        // coin value 5, which is 10.
        tap(game, "IncrementBtn");
        tap(game, "IncrementBtn");
        tap(game, "DecrementBtn");
        assertEquals(2, bet(game));
        tap(game, "DealButton");
        settleRound(game);
        assertTrue(has(lastRequest("Deal"), "CreditValue=5"));
        assertTrue(has(lastRequest("Deal"), "CreditAmount=2"));
        assertEquals(11100 - 10, balance(game));
        int[] cards = hand(game);
        for (int i = 0; i < 5; i++) {
            assertTrue(cards[i] >= 0 && cards[i] < 52);
            // State 3 is checked on every card, so all five are face up and can be held.
            assertEquals("face up and holdable", 3, game.cardPanel.getCard(i).getState());
        }
        assertNotNull(component(game.stage, "DrawButton"));
    }

    @Test
    public void holdAndDrawReplacesTheOtherCards() throws Exception {
        VideoPokerGame game = atTable("5");
        tap(game, "DealButton");
        settleRound(game);
        int[] dealt = hand(game);
        tap(game, game.cardPanel.getCard(0));
        tap(game, game.cardPanel.getCard(2));
        // A tap on a holdable card moves it from state 3 to state 2.
        assertEquals("held", 2, game.cardPanel.getCard(0).getState());
        assertEquals("held", 2, game.cardPanel.getCard(2).getState());
        tap(game, "DrawButton");
        settleRound(game);
        // The discard list names the unheld positions in ascending order, separated by commas.
        assertTrue(lastRequest("Draw"), has(lastRequest("Draw"), "Discard=1,3,4"));
        int[] drawn = hand(game);
        assertEquals(dealt[0], drawn[0]);
        assertEquals(dealt[2], drawn[2]);
        // Each replaced slot must differ from all five dealt cards, not just its own slot, because
        // replacements come from the rest of the deck.
        for (int i : new int[] {1, 3, 4}) {
            for (int d : dealt) {
                assertNotEquals("card " + i + " replaced from the deck", d, drawn[i]);
            }
        }
        // Either button is accepted, because the random draw may or may not win.
        assertTrue("next round can be dealt, or the win doubled",
                component(game.stage, "DealButton") != null || component(game.stage, "DoubleButton") != null);
    }

    @Test
    public void aWinningHandLightsItsPayoutRowAndCollectPaysIt() throws Exception {
        VideoPokerGame game = atTable("5");
        long before = balance(game);
        long win = playWinningRound(game);
        // the hand's name shows whole on its banner
        Component banner = (Component) AppDriver.field(ResultPanel.class, AppDriver.field(VideoPokerGame.class, game, "statusLabel"), "resultView");
        String hand = (String) AppDriver.field(TextDrawable.class, banner, "text");
        assertTrue(hand, banner.getPaint().measureText(hand) <= banner.width);
        Object payouts = AppDriver.field(GameButtonsPanel.class, game.cardsView, "payoutPanel");
        // A winning hand must select some payout row other than index 0.
        assertNotEquals("payout row of the hand", 0, AppDriver.field(PayoutsTable.class, payouts, "selectedIndex"));
        assertTrue("payout row lit", ((Component) AppDriver.field(PayoutsTable.class, payouts, "shadowImage")).isVisible());
        assertNotNull(component(game.stage, "DoubleButton"));
        tap(game, "CollectBtn");
        // Expected balance = before − 5 (a 1-credit bet at coin value 5) + win; for example 11100
        // − 5 + 10 = 11105.
        assertTrue(driver.waitUntil(() -> lastRequest("Collect") != null && balance(game) == before - 5 + win, 30));
        assertTrue(driver.waitUntil(() -> component(game.stage, "DealButton") != null, 30));
    }

    @Test
    public void doubleUpPicksACardAgainstTheDealer() throws Exception {
        VideoPokerGame game = atTable("5");
        long win = playWinningRound(game);
        long balance = balance(game);
        tap(game, "DoubleButton");
        settleRound(game);
        assertNotNull(lastRequest("Double"));
        // After Double, slot 0 holds the dealer's face-up card and slots 1 to 4 wait to be picked.
        int dealer = game.cardPanel.getCard(0).getCard();
        assertTrue(dealer >= 0);
        for (int i = 1; i < 5; i++) {
            assertEquals("card " + i + " can be picked", 4, game.cardPanel.getCard(i).getState());
        }
        tap(game, game.cardPanel.getCard(2));
        // the pick ends the round
        assertTrue(driver.waitUntil(() -> game.inputEnabled, 30));
        settleRound(game);
        int picked = game.cardPanel.getCard(2).getCard();
        assertTrue(picked >= 0 && picked != dealer);
        int now = (Integer) AppDriver.field(VideoPokerGame.class, game, "lastRoundWin");
        // Only ranks are compared: a higher pick doubles the win, a tie returns it and a lower
        // pick pays 0. For example, a win of 10 with picked rank 11 against dealer rank 4 gives
        // 20.
        int cmp = Integer.compare(picked % 13, dealer % 13);
        assertEquals(cmp > 0 ? 2 * win : cmp == 0 ? win : 0, now);
        // The balance stays put because the win has not been collected.
        assertEquals(balance, balance(game));
    }

    @Test
    public void optionsMenuChangesLevelTogglesSoundShowsHelpAndOpensTheStore() throws Exception {
        VideoPokerGame game = atTable("5");
        tap(game, "SettingsButton");
        assertTrue(driver.waitUntil(() -> driver.dialog() instanceof alnovio.GameOptionsMenu, 30));
        assertTrue(driver.click("text:Change coin value"));
        assertTrue("confirm popup", driver.waitUntil(() -> driver.dialog() instanceof VideoDialog, 30));
        assertTrue(driver.waitForText("Desc=Leave the table?", 30));
        assertTrue(driver.click("text:Yes"));
        assertTrue(driver.describe(), driver.waitForActivity(SelectCategoryActivity.class, 30));
        // The table id in LeaveTable carries a letter before the coin value, unlike the FindASeat
        // request.
        assertTrue(has(lastRequest("LeaveTable"), "TableId=V5"));

        // After leaving, the app is back on the coin value wheel, so the test can sit down again
        // without going through the menu.
        game = sitAt(driver, wheel(), "10");
        tap(game, "SettingsButton");
        assertTrue(driver.waitUntil(() -> driver.dialog() instanceof alnovio.GameOptionsMenu, 30));
        // the rows below the first two are reached by scrolling the menu's list: picked through the list itself
        android.widget.ListView list = findList(driver.dialog().getWindow().getDecorView());
        // The current sound setting is the baseline; the wait below passes only once it has
        // flipped.
        boolean sound = AppGenManager.getInstance().getSettings().isSoundEnabled();
        // performItemClick takes a null view, a position and an id; position 3 is the sound row
        // and position 2 the help row.
        list.performItemClick(null, 3, 3);
        assertTrue(driver.waitUntil(() -> AppGenManager.getInstance().getSettings().isSoundEnabled() != sound, 30));
        list.performItemClick(null, 2, 2);
        assertTrue("help page", driver.waitUntil(() -> driver.dialog() instanceof alnovio.WebDialog, 30));
        // The help page is dismissed and the menu reopened, since the store entry is picked from a
        // fresh menu.
        driver.dialog().dismiss();
        tap(game, "SettingsButton");
        assertTrue(driver.click("text:Get gold"));
        assertTrue(driver.describe(), driver.waitForActivity(PaymentMethodsActivity.class, 30));
    }

    /**
     * The search is depth-first and returns the first ListView under the view, or null if there is
     * none.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backLeavesTheTableAfterConfirming() throws Exception {
        VideoPokerGame game = atTable("5");
        // Back opens the leave-table confirmation instead of leaving right away.
        driver.back();
        assertTrue(driver.waitUntil(() -> driver.dialog() instanceof VideoDialog, 30));
        assertTrue(driver.waitForText("Desc=Leave the table?", 30));
        assertTrue(driver.click("text:No"));
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));
        // Answering No must not send any LeaveTable request.
        assertEquals(null, lastRequest("LeaveTable"));
        driver.back();
        assertTrue(driver.click("text:Yes"));
        // Leaving through back goes to the main menu, whereas leaving through Change coin value
        // goes to the wheel.
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        assertTrue(has(lastRequest("LeaveTable"), "TableId=V5"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void betStaysBetweenOneAndTheMaximumCredits() throws Exception {
        VideoPokerGame game = atTable("10");
        assertEquals(1, bet(game));
        // Decrement at the minimum of 1 leaves the bet at 1.
        tap(game, "DecrementBtn");
        assertEquals(1, bet(game));
        // Seven increments from 1 would reach 8, but the bet stops at 5.
        for (int i = 0; i < 7; i++) {
            tap(game, "IncrementBtn");
        }
        assertEquals(5, bet(game));
        tap(game, "DealButton");
        settleRound(game);
        assertTrue(has(lastRequest("Deal"), "CreditAmount=5"));
        // Five credits at coin value 10 cost 50.
        assertEquals(11100 - 50, balance(game));
    }

    @Test
    public void discardsNameEveryCardNotHeld() throws Exception {
        VideoPokerGame game = atTable("1");
        tap(game, "DealButton");
        settleRound(game);
        tap(game, "DrawButton");
        settleRound(game);
        // With nothing held, all five positions 0 to 4 are discarded.
        assertTrue(lastRequest("Draw"), has(lastRequest("Draw"), "Discard=0,1,2,3,4"));
        // A drawn hand that happens to win must be collected before Deal is shown again.
        if (component(game.stage, "CollectBtn") != null) {
            tap(game, "CollectBtn");
            assertTrue(driver.waitUntil(() -> component(game.stage, "DealButton") != null, 30));
        }
        tap(game, "DealButton");
        settleRound(game);
        int[] dealt = hand(game);
        for (int i = 0; i < 5; i++) {
            tap(game, game.cardPanel.getCard(i));
        }
        tap(game, "DrawButton");
        settleRound(game);
        // When all five cards are held, the Draw request has no Discard key at all.
        assertFalse(lastRequest("Draw"), lastRequest("Draw").contains("Discard"));
        for (int i = 0; i < 5; i++) {
            // With nothing discarded, every slot keeps its dealt card.
            assertEquals(dealt[i], game.cardPanel.getCard(i).getCard());
        }
    }

    @Test
    public void eachCardShowsTheRankAndSuitOfItsId() throws Exception {
        VideoPokerGame game = atTable("5");
        tap(game, "DealButton");
        settleRound(game);
        Bitmap frame = driver.drawFrame();
        Bitmap cards = AppGenManager.getInstance().getScreenHelper().getBitmap(122, true);
        Bitmap suits = AppGenManager.getInstance().getScreenHelper().getBitmap(125, true);
        Bitmap blackRanks = AppGenManager.getInstance().getScreenHelper().getBitmap(123, true);
        Bitmap redRanks = AppGenManager.getInstance().getScreenHelper().getBitmap(124, true);
        int[] at = new int[2];
        game.gameView.getLocationInWindow(at);
        for (int i = 0; i < 5; i++) {
            CardView card = game.cardPanel.getCard(i);
            int id = card.getCard();
            int x = (int) (at[0] + game.offsetX + card.getStageX());
            int y = (int) (at[1] + game.offsetY + card.getStageY());
            // The rank sheets hold 13 frames across and the suit sheet 4. The rank frame is id %
            // 13 and the suit frame is id / 13, and suits 1 and 2 use the red rank sheet. For
            // example, id 27 is suit 2, rank frame 1, drawn from the red sheet at x = rankWidth.
            int rankWidth = blackRanks.getWidth() / 13;
            int suitWidth = suits.getWidth() / 4;
            Bitmap ranks = id / 13 == 1 || id / 13 == 2 ? redRanks : blackRanks;
            // rank in the top left corner, suit in the bottom right one
            assertSame("card " + i + " rank of " + id, frame, x, y, ranks, rankWidth * (id % 13), 0, rankWidth, ranks.getHeight());
            // The suit frame is expected at a sixth of the card sheet's width minus one suit frame
            // across, and at the card sheet's height minus the suit height down from the card's
            // origin.
            assertSame("card " + i + " suit of " + id, frame, x + cards.getWidth() / 6 - suitWidth, y + cards.getHeight() - suits.getHeight(),
                    suits, suitWidth * (id / 13), 0, suitWidth, suits.getHeight());
        }
    }

    /** The opaque pixels of the sheet's frame appear at (x, y) of the drawn screen (within 16-bit colour). */
    private static void assertSame(String what, Bitmap screen, int x, int y, Bitmap sheet, int sx, int sy, int w, int h) {
        // Only fully opaque sheet pixels are compared, so transparent edges do not depend on the
        // card background behind them.
        int compared = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int p = sheet.getPixel(sx + i, sy + j);
                if (Color.alpha(p) == 255) {
                    int q = screen.getPixel(x + i, y + j);
                    // Each colour channel may differ by up to 11.
                    assertTrue(what + " at " + i + "," + j, Math.abs(Color.red(p) - Color.red(q)) < 12
                            && Math.abs(Color.green(p) - Color.green(q)) < 12 && Math.abs(Color.blue(p) - Color.blue(q)) < 12);
                    compared++;
                }
            }
        }
        // This stops a frame with no opaque pixels from passing without any comparison.
        assertTrue(what + ": nothing to compare", compared > 0);
    }
}
