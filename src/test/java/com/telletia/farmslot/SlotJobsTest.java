package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telletia.farmslot.screens.GameActivity;
import com.telletia.farmslot.screens.SlotSelectionActivity;
import com.telletia.stubserver.GameServer;

import alnovio.ChildContainer;
import alnovio.Component;
import alnovio.SlotAdapter;
import alnovio.SlotGameTable;
import alnovio.TextComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Slot machine jobs from the launcher on the stand-in server: the lobby, opening a slot, spins and
 * wins, free spins, the balloon bonus, payouts and options, leaving, and the Slot of Fame. The
 * table draws on its own canvas, so its buttons are tapped where the game's layout puts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlotJobsTest {
    /** Reels (3 rows by 5, row-major) that pay pay line 1, the middle row: three "1" symbols. */
    private static final int[] MIDDLE_ROW_WIN = {2, 3, 4, 6, 8, 1, 1, 1, 5, 7, 4, 6, 2, 3, 5};
    /** Reels that pay pay line 4 only, the V from the top left: three "3" symbols at cells 0, 6 and 12. */
    private static final int[] V_LINE_WIN = {3, 2, 5, 6, 7, 4, 3, 1, 8, 2, 5, 6, 3, 1, 4};
    /** Reels with no line win. */
    private static final int[] NO_WIN = {2, 4, 6, 8, 1, 3, 5, 7, 2, 4, 6, 8, 1, 3, 5};
    /** Three scatters (10) at cells 0, 6 and 12 and no line win: five free spins. */
    private static final int[] THREE_SCATTERS = {10, 2, 4, 6, 8, 3, 10, 5, 7, 1, 6, 8, 10, 2, 4};
    /** Three bonus symbols (9) at cells 0, 6 and 12 and no line win: the balloon game with three picks. */
    private static final int[] THREE_BONUS = {9, 2, 4, 6, 8, 3, 9, 5, 7, 1, 6, 8, 9, 2, 4};

    private GameServer server;
    private AppDriver driver;

    @After
    public void stopServer() throws InterruptedException {
        AppDriver.end(server);
    }

    @Test
    public void lobbyPagesWithArrowsAndSwipeAndTellsALockedSlot() throws Exception {
        SlotSelectionActivity lobby = enterLobby();
        GridView grid = SlotSelectionActivity.getSlotGrid(lobby);
        SlotAdapter adapter = SlotSelectionActivity.getAdapter(lobby);
        // ten slots from GetList Slots: a page of eight, with the way to the next page
        assertEquals(8, grid.getChildCount());
        assertNotNull(driver.find("arrowRightBtn"));
        assertEquals(null, driver.find("arrowLeftBtn"));

        assertTrue(driver.click("arrowRightBtn"));
        assertTrue(driver.waitUntil(() -> SlotAdapter.getOffset(adapter) == 8 && grid.getChildCount() == 2, 30));
        assertNotNull(driver.find("arrowLeftBtn"));
        assertEquals(null, driver.find("arrowRightBtn"));

        // a swipe from left to right turns back to the first page
        driver.swipe(150, 250, 650, 250);
        assertTrue(driver.waitUntil(() -> SlotAdapter.getOffset(adapter) == 0 && grid.getChildCount() == 8, 30));

        // Orchard (third) needs level 3: tapping it tells so and opens nothing
        tapView(grid.getChildAt(2));
        assertTrue(driver.waitUntil(() -> ShadowToast.getLatestToast() != null, 30));
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(((TextView) toast.getView()).getText().toString().endsWith(" 3"));
        driver.waitFor(1);
        assertEquals(SlotSelectionActivity.class, driver.current().getClass());
        assertFalse(sent("SlotTypesLines"));

        // a preview of a slot that the list lacks shows the first page and opens no slot
        ShadowToast.reset();
        driver.startActivity(SlotSelectionActivity.class.getName(), java.util.Map.of("PreviewId", "Nowhere"));
        SlotSelectionActivity preview = (SlotSelectionActivity) driver.current();
        assertTrue(driver.waitUntil(() -> field(preview, "previewId") == null, 30));
        assertEquals(0, SlotAdapter.getOffset(SlotSelectionActivity.getAdapter(preview)));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void openingASlotDownloadsItsThemeAndSeatsThePlayer() throws Exception {
        SlotSelectionActivity lobby = enterLobby();
        GridView grid = SlotSelectionActivity.getSlotGrid(lobby);
        tapView(grid.getChildAt(0));
        // the theme download shows its progress on the slot's cell
        View bar = grid.getChildAt(0).findViewById(com.telletia.farmcasino.R.id.ProgressItem);
        assertTrue(driver.waitUntil(() -> bar.getVisibility() == View.VISIBLE || driver.current() instanceof GameActivity, 30));
        SlotGameTable game = waitForTable();
        assertTrue(sent("~Name=SlotTypesLines") && sent("~Type=FindASeat") && sent("Category=1"));

        // reels show the symbols the table was sent, the bars show the player's balance and bet
        int[] symbols = game.getTableData2().symbols;
        assertEquals(15, symbols.length);
        assertTrue(java.util.Arrays.equals(symbols, shownSymbols(game)));
        assertEquals(20, game.betPanel.getLines());
        assertEquals(1, game.betPanel.getCoins());
        assertTrue(text(field(field(game, "balancePanel"), "coinsText"), "coinsLabel").startsWith("$1"));
        for (String key : new String[] {"Spin", "Lines", "Coins", "BetMax", "buyButton", "payoutsButton", "settingsButton", "backButton"}) {
            assertNotNull(key, component(game, key));
        }
    }

    @Test
    public void spinTakesTheBetStopsOnTheSymbolsSentAndPaysTheWinLines() throws Exception {
        SlotGameTable game = openFarm();
        long before = balance(game);
        // coins per line step up and lines wrap past the maximum, on the client alone
        tapKey(game, "Coins");
        assertEquals(2, game.betPanel.getCoins());
        tapKey(game, "Lines");
        assertEquals(1, game.betPanel.getLines());
        assertEquals("BET   2", text(component(game, "BETMAX_BAR_ITEM"), "text"));

        server.nextReels(MIDDLE_ROW_WIN);
        spin(game, "Spin");
        assertTrue(sent("~Type=Spin") && lastSent("~Type=Spin").contains("NumberOfLines=1") && lastSent("~Type=Spin").contains("NumberOfCoins=2"));
        // the reels stop on the symbols sent, line 1 pays 10 a coin, the win is counted into the balance
        assertTrue(java.util.Arrays.equals(MIDDLE_ROW_WIN, shownSymbols(game)));
        assertTrue(driver.waitUntil(() -> "WIN   20".equals(text(component(game, "SPIN_BAR_ITEM"), "text")), 30));
        assertTrue(driver.waitUntil(() -> balance(game) == before - 2 + 20, 30));
        // the bet earns experience
        assertTrue(driver.waitUntil(() -> text(field(field(game, "balancePanel"), "xpBar"), "rightLabel").startsWith("2 / "), 30));

        // max bet plays every line at the most coins a line
        server.nextReels(NO_WIN);
        spin(game, "BetMax");
        assertTrue(lastSent("~Type=Spin").contains("NumberOfLines=20") && lastSent("~Type=Spin").contains("NumberOfCoins=10"));
        assertTrue(driver.waitUntil(() -> balance(game) == before - 2 + 20 - 200, 30));

        // five 8s on the middle row at that bet win 6,000: the bar's label shows the whole win
        server.nextReels(2, 3, 4, 5, 6, 8, 8, 8, 8, 8, 3, 4, 5, 6, 2);
        spin(game, "Spin");
        TextComponent win = (TextComponent) field(component(game, "SPIN_BAR_ITEM"), "text");
        assertTrue(driver.waitUntil(() -> "WIN   6,000".equals(win.getText()), 30));
        assertTrue(win.getPaint().measureText(win.getText()) <= win.width);
    }

    @Test
    public void scattersGiveFreeSpinsThatCostNothing() throws Exception {
        SlotGameTable game = openFarm();
        long before = balance(game);
        server.nextReels(THREE_SCATTERS);
        spin(game, "Spin");
        // three scatters pay twice the bet and give five free spins: the free-spin window and button replace bet and spin
        assertTrue(driver.waitUntil(() -> balance(game) == before - 20 + 40, 30));
        Component window = component(game, "FREESPINS_LEFT_WINDOW");
        assertTrue(window.isVisible());
        assertEquals("5", text(window, "rightText"));
        // the label is the language's text
        assertEquals("Free spins left", text(window, "leftText"));
        TextComponent label = (TextComponent) field(window, "leftText");
        assertTrue(label.getPaint().measureText(label.getText()) <= label.width);
        assertTrue(component(game, "FREESPIN_BAR_ITEM").isVisible());
        assertFalse(component(game, "SPIN_BAR_ITEM").isVisible());

        server.nextReels(NO_WIN);
        spin(game, "FreeSpin");
        assertEquals("4", text(window, "rightText"));
        driver.waitFor(2);
        assertEquals(before - 20 + 40, balance(game));
    }

    @Test
    public void bonusSymbolsStartTheBalloonGameThatPaysThePrizesPicked() throws Exception {
        SlotGameTable game = openFarm();
        long before = balance(game);
        server.nextReels(THREE_BONUS);
        tapKey(game, "Spin");
        assertTrue(driver.waitUntil(() -> game.miniGame.isVisible(), 60));
        // "Pop 3 more balloons": the words right of the count stay on screen
        TextComponent more = (TextComponent) field(game.miniGame, "rightLabel");
        assertTrue(driver.waitUntil(() -> String.valueOf(more.getText()).contains("more balloons"), 30));
        // the label pads its text equally on both sides, and the screen shows the scene less offsetX on each
        float textEnd = game.offsetX + more.getStageX() + (more.width + more.getPaint().measureText(more.getText())) / 2;
        assertTrue(textEnd <= game.getSceneWidth() + 2 * game.offsetX);
        // three picks: each balloon tapped shows the next prize sent
        int[][] boxes = (int[][]) field(game.miniGame, "balloonPositions");
        int width = (Integer) field(game.miniGame, "balloonWidth");
        int height = (Integer) field(game.miniGame, "balloonHeight");
        Object[] balloons = (Object[]) field(game.miniGame, "balloons");
        long prizes = 0;
        for (int i = 0; i < 3; i++) {
            driver.tap(game.offsetX + boxes[i][0] + width / 2f, game.offsetY + boxes[i][1] + height / 2f);
            Object balloon = balloons[i];
            assertTrue(driver.waitUntil(() -> String.valueOf(text(balloon, "label")).matches("[0-9]+"), 30));
            prizes += Long.parseLong(text(balloon, "label"));
        }
        // the rest are revealed, then the win popup; its OK closes the game and the prizes are in the balance
        assertTrue(driver.waitUntil(() -> driver.dialog() != null, 30));
        String won = "You won " + prizes + " coins in the balloon game!";
        assertTrue(driver.texts().toString(), driver.waitUntil(() -> driver.texts().toString().contains(won), 30));
        assertTrue(driver.click("text:OK"));
        assertTrue(driver.waitUntil(() -> !game.miniGame.isVisible(), 30));
        long total = prizes;
        assertTrue(driver.waitUntil(() -> balance(game) == before - 20 + total, 30));
    }

    @Test
    public void payoutTableAndOptionsDialog() throws Exception {
        SlotGameTable game = openFarm();
        // the payout table slides down and its exit button sends it away
        Component payouts = (Component) field(game, "winPanel");
        tapKey(game, "payoutsButton");
        assertTrue(driver.waitUntil(() -> payouts.isVisible() && payouts.posY == (Integer) field(payouts, "selectedRowIndex"), 30));
        tapKey(game, "Exit");
        assertTrue(driver.waitUntil(() -> !payouts.isVisible() && game.readyToSpin, 30));

        // options: a list 30% of the screen wide with every row on screen; sound off and on
        // again, help page, buy gold
        tapKey(game, "settingsButton");
        assertTrue(driver.waitUntil(() -> driver.dialog() != null && driver.dialog().getWindow().getDecorView().getWidth() == 240
                && driver.find("text:Payouts") != null, 30));
        assertTrue(driver.click("text:Sound off"));
        assertFalse(com.telletia.farmslot.application.AppManager.getInstance2().getStringTable().isSoundEnabled());
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));
        tapKey(game, "settingsButton");
        assertTrue(driver.click("text:Sound on"));
        assertTrue(com.telletia.farmslot.application.AppManager.getInstance2().getStringTable().isSoundEnabled());

        tapKey(game, "settingsButton");
        assertTrue(driver.click("text:Help"));
        assertTrue(driver.waitUntil(() -> driver.dialog() instanceof alnovio.WebDialog, 30));
        driver.back();
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));

        tapKey(game, "settingsButton");
        assertTrue(driver.click("text:Get more gold"));
        assertTrue(driver.describe(), driver.waitForActivity(com.telletia.farmslot.screens.PaymentMethodsActivity.class, 30));
    }

    @Test
    public void backLeavesTheTableForTheLobby() throws Exception {
        SlotGameTable game = openFarm();
        server.nextReels(NO_WIN);
        spin(game, "Spin");
        String gold = String.format(java.util.Locale.US, "UserGoldText=$%,d", balance(game));
        tapKey(game, "backButton");
        assertTrue(driver.describe(), driver.waitForActivity(SlotSelectionActivity.class, 30));
        assertTrue(driver.waitUntil(() -> sent("~Type=LeaveTable"), 30));
        assertTrue(driver.waitUntil(() -> SlotSelectionActivity.getSlotGrid((SlotSelectionActivity) driver.current()).getChildCount() == 8, 30));
        // the lobby, then the menu, show the balance the table left
        assertTrue(driver.texts().toString(), driver.waitForText(gold, 30));
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.dialog() == null, 30));
        driver.back();
        assertTrue(driver.describe(), driver.waitForActivity(com.telletia.farmslot.screens.MainMenuActivity.class, 30));
        assertTrue(driver.texts().toString(), driver.waitForText(gold, 30));
    }

    @Test
    public void aSpinThatLevelsUpShowsTheServersPopup() throws Exception {
        SlotGameTable game = openFarm();
        // level 2 takes 1,000 experience: five spins at the most lines and coins
        for (int i = 0; i < 4; i++) {
            server.nextReels(NO_WIN);
            spin(game, "BetMax");
        }
        server.nextReels(NO_WIN);
        tapKey(game, "BetMax");
        assertTrue(driver.texts().toString(), driver.waitForText("Title=Level up!", 60));
        assertTrue(driver.click("button1"));
        assertTrue(driver.waitUntil(() -> driver.dialog() == null && game.readyToSpin, 30));
    }

    @Test
    public void slotOfFameShowsLeadersJoinsAndPlays() throws Exception {
        enterMenu();
        tapTile("fame");
        assertTrue(driver.describe(), driver.waitForActivity(com.telletia.farmslot.screens.SlotOfFameLoaderActivity.class, 30));
        assertTrue(sent("SlotId=fame"));
        // the buttons show once the slot's theme is in
        assertTrue(driver.waitUntil(() -> driver.find("PlayNowBtn") != null, 60));

        assertTrue(driver.click("LeadersBtn"));
        assertTrue(driver.describe(), driver.waitForActivity(com.telletia.farmslot.screens.PlayerInfoListActivity.class, 30));
        assertTrue(driver.waitUntil(() -> sent("Category=3"), 30));
        driver.back();
        assertTrue(driver.waitForActivity(com.telletia.farmslot.screens.SlotOfFameLoaderActivity.class, 30));

        // how to join: a guest connects with Facebook and is registered for the slot's asset
        assertTrue(driver.click("HowToJoinBtn"));
        assertNotNull(driver.dialog());
        assertTrue(driver.click("text:Join now"));
        assertTrue(driver.waitUntil(() -> sent("~Type=SetAssetType"), 30));
        // registered, the Slot of Fame table opens
        SlotGameTable game = waitForTable();
        assertEquals("fame", game.getTableData2().tableId);
        // its payouts button opens its leaderboard
        tapKey(game, "payoutsButton");
        assertTrue(driver.describe(), driver.waitForActivity(com.telletia.farmslot.screens.PlayerInfoListActivity.class, 30));
        // the lobby's slot list, which the lobby takes its icons from, is still the lobby's
        assertEquals(10, com.telletia.farmslot.application.AppManager.getInstance2().getStringTable().getSlotList().getElements().length);
    }

    @Test
    public void betStepsWrapAndAMaxBetOverTheBalanceShrinksToWhatItCovers() throws Exception {
        SlotGameTable game = openFarm();
        // coins a line step through SlotCoinsStops up to the table's 10 and wrap
        for (int coins : new int[] {2, 3, 5, 10, 1}) {
            tapKey(game, "Coins");
            assertEquals(coins, game.betPanel.getCoins());
        }
        // lines count up one at a time past the table's 20 back to one
        tapKey(game, "Lines");
        assertEquals(1, game.betPanel.getLines());
        tapKey(game, "Lines");
        assertEquals(2, game.betPanel.getLines());

        // with 150 left, a coin step the lines cannot afford starts over at one
        com.telletia.farmslot.protocol.dataobjects.PlayerData player = (com.telletia.farmslot.protocol.dataobjects.PlayerData) field(game, "playerData");
        player.balance = 150;
        for (int i = 0; i < 18; i++) {
            tapKey(game, "Lines");
        }
        assertEquals(20, game.betPanel.getLines());
        for (int coins : new int[] {2, 3, 5, 1}) {
            tapKey(game, "Coins");
            assertEquals(coins, game.betPanel.getCoins());
        }
        // max bet is 20 lines of 10 coins; over the balance nothing is spun and the bet becomes
        // the most lines at the highest coin step the balance covers
        int spins = count("~Type=Spin");
        ShadowToast.reset();
        tapKey(game, "BetMax");
        assertEquals(20, game.betPanel.getLines());
        assertEquals(5, game.betPanel.getCoins());
        assertEquals("Your bet exceeds your balance", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        driver.waitFor(1);
        assertEquals(spins, count("~Type=Spin"));
        // the line counter beside the reels steps through the table's line steps: past 20, back to 1
        Component counter = (Component) field(game, "headerPanel", "winLineController", "topCounter");
        driver.tap(game.offsetX + counter.getStageX() + counter.width / 2, game.offsetY + counter.getStageY() + counter.height / 2);
        assertEquals(1, game.betPanel.getLines());
    }

    @Test
    public void winLinesAreDrawnThroughTheWinningCellsAndCollectingClosesTheWin() throws Exception {
        SlotGameTable game = openFarm();
        server.nextReels(V_LINE_WIN);
        spin(game, "Spin");
        // line 4 (the V) won with cells 0, 6 and 12: the other cells are dimmed and the line is
        // drawn through the cell centres in its colour
        android.graphics.Bitmap frame = driver.drawFrame();
        float left = game.offsetX + 145, top = game.offsetY + 46;
        // the top right of the cells, clear of the glass over the reels' left and of the line
        int win = frame.getPixel((int) left + 100, (int) top + 10);
        int dimmed = frame.getPixel((int) left + 100, (int) top + 2 * 116 + 10);
        int sym3 = game.getBitmapByName("sym3_0").getPixel(100, 10);
        int sym3Lit = game.getBitmapByName("sym3_1").getPixel(100, 10);
        int sym5 = game.getBitmapByName("sym5_0").getPixel(100, 10);
        assertTrue(close(win, sym3) || close(win, sym3Lit));
        assertTrue(darker(dimmed, sym5));
        // half way from the centre of cell 0 to the centre of cell 6
        int line = frame.getPixel((int) (left + (54 + 114 + 54) / 2f), (int) (top + (56 + 116 + 56) / 2f));
        assertTrue(Integer.toHexString(line), close(line, android.graphics.Color.rgb(189, 24, 219)));

        // the payout table marks the win with blinking outlines; a tap on a bar button then only
        // collects it, and the blinking stops
        Component payouts = (Component) field(game, "winPanel");
        tapKey(game, "payoutsButton");
        assertTrue(driver.waitUntil(() -> payouts.isVisible() && payouts.posY == (Integer) field(payouts, "selectedRowIndex"), 30));
        assertTrue(driver.waitUntil(() -> !(Boolean) field(payouts, "highlightOn"), 30));
        assertTrue(driver.waitUntil(() -> (Boolean) field(payouts, "highlightOn"), 30));
        int spins = count("~Type=Spin");
        tapKey(game, "Spin");
        assertTrue(driver.waitUntil(() -> !payouts.isVisible() && game.readyToSpin, 30));
        assertEquals(spins, count("~Type=Spin"));
        assertFalse(((alnovio.PeriodicTask) field(payouts, "selectedPayoutTimer")).isRunning());
    }

    // ------------------------------------------------------------------ helpers

    /** From the launcher as a new guest to the main menu. */
    private void enterMenu() throws Exception {
        server = AppDriver.startServer(0);
        driver = AppDriver.atWelcome(server);
        assertTrue(driver.click("BtnGuest"));
        assertTrue(StartTest.reachMenu(driver));
    }

    /** Taps the main menu's tile of this dynamic link. */
    private void tapTile(String id) {
        View tile = driver.menuTile(id);
        assertNotNull(id, tile);
        tile.performClick();
        driver.settle();
    }

    /** From the launcher as a new guest to the slot lobby, through the main menu's Slots tile. */
    private SlotSelectionActivity enterLobby() throws Exception {
        enterMenu();
        tapTile("slots");
        assertTrue(driver.describe(), driver.waitForActivity(SlotSelectionActivity.class, 30));
        SlotSelectionActivity lobby = (SlotSelectionActivity) driver.current();
        assertTrue(driver.waitUntil(() -> SlotSelectionActivity.getSlotGrid(lobby).getChildCount() > 0, 30));
        return lobby;
    }

    /** Opens the first slot of the lobby (Farm) and waits for its table. */
    private SlotGameTable openFarm() throws Exception {
        SlotSelectionActivity lobby = enterLobby();
        tapView(SlotSelectionActivity.getSlotGrid(lobby).getChildAt(0));
        return waitForTable();
    }

    /** Waits for the slot screen and its table to be ready for a spin. */
    private SlotGameTable waitForTable() {
        assertTrue(driver.describe(), driver.waitForActivity(GameActivity.class, 90));
        GameActivity activity = (GameActivity) driver.current();
        // ready for a spin, with nothing over the table
        assertTrue(driver.describe(), driver.waitUntil(() -> activity.controller != null && activity.controller.hasTable() && activity.controller.readyToSpin
                && driver.dialog() == null, 60));
        return activity.controller;
    }

    /** Taps a spin button and waits until the reels have stopped and the table takes the next spin. */
    private void spin(SlotGameTable game, String button) {
        tapKey(game, button);
        assertFalse("the spin started", game.readyToSpin);
        assertTrue(driver.waitUntil(() -> game.readyToSpin, 60));
    }

    private boolean sent(String part) {
        for (String request : server.requests()) {
            if (request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private int count(String part) {
        int n = 0;
        for (String request : server.requests()) {
            if (request.contains(part)) {
                n++;
            }
        }
        return n;
    }

    private static boolean close(int a, int b) {
        return Math.abs(android.graphics.Color.red(a) - android.graphics.Color.red(b)) <= 12
                && Math.abs(android.graphics.Color.green(a) - android.graphics.Color.green(b)) <= 12
                && Math.abs(android.graphics.Color.blue(a) - android.graphics.Color.blue(b)) <= 12;
    }

    /** Whether colour a is colour b under a dark veil. */
    private static boolean darker(int a, int b) {
        return android.graphics.Color.red(a) < 0.8 * android.graphics.Color.red(b) + 4
                && android.graphics.Color.green(a) < 0.8 * android.graphics.Color.green(b) + 4
                && android.graphics.Color.blue(a) < 0.8 * android.graphics.Color.blue(b) + 4
                && !close(a, b);
    }

    private String lastSent(String part) {
        List<String> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains(part)) {
                return requests.get(i);
            }
        }
        return "";
    }

    private void tapView(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        driver.tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        // a list takes the tap once the pressed state has shown
        driver.waitFor(0.3);
    }

    /** Taps the middle of the table's component with this key, where the game draws it. */
    private void tapKey(SlotGameTable game, String key) {
        Component c = component(game, key);
        assertNotNull(key, c);
        // a finger reaches the table once no popup covers it (one left by the screen under the table does not)
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.dialog() == null, 30));
        driver.tap(game.offsetX + c.getStageX() + c.width / 2, game.offsetY + c.getStageY() + c.height / 2);
    }

    private static Component component(SlotGameTable game, String key) {
        return find(game.stage, key);
    }

    private static Component find(Component c, String key) {
        if (key.equals(c.getKey())) {
            return c;
        }
        for (Component child : children(c)) {
            Component found = find(child, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Component> children(Component c) {
        List<Component> out = new ArrayList<>();
        if (c instanceof ChildContainer) {
            for (Component child : (List<Component>) field(c, "children")) {
                if (child != c) {
                    out.add(child);
                }
            }
        }
        return out;
    }

    /** The symbol ids the reels show, row-major as the server sends them. */
    private static int[] shownSymbols(SlotGameTable game) {
        Object[] cells = (Object[]) field(field(field(game, "headerPanel"), "reels"), "grid", "cells");
        int[] shown = new int[15];
        // the icon area keeps two rows above the window
        for (int i = 0; i < 15; i++) {
            shown[i] = (Integer) field(field(cells[i + 10], "icon"), "id");
        }
        return shown;
    }

    private static long balance(SlotGameTable game) {
        String text = text(field(field(game, "balancePanel"), "coinsText"), "coinsLabel");
        return Long.parseLong(text.replace("$", "").replace(",", ""));
    }

    private static String text(Object owner, String textField) {
        return ((TextComponent) field(owner, textField)).getText();
    }

    private static Object field(Object owner, String... names) {
        Object value = owner;
        for (String name : names) {
            value = field(value, name);
        }
        return value;
    }

    private static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(owner.getClass() + " has no " + name);
    }
}
