/*
 * Robolectric tests that drive the app's main menu through AppDriver against a stub GameServer, in
 * a landscape 800x480 mdpi configuration. Each test first reaches the daily bonus screen or the
 * menu with atDailyBonus or atMainMenu. Both start the server into the shared field, sign in from
 * Welcome, and wait for the screens. The tests then click views by id or by "text:" label and poll
 * for activities, dialogs, texts, intents recorded in driver.otherApps and server notifications,
 * each wait with a limit of 30. stopServer ends the server after every test.
 */
package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.ServerPopupData;
import com.telletia.farmslot.screens.ChangeForgetNickPassActivity;
import com.telletia.farmslot.screens.DownloadGamesListActivity;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.PromotionListActivity;
import com.telletia.farmslot.screens.SessionBonusesActivity;
import com.telletia.farmslot.screens.SlotSelectionActivity;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.AccountInfoData;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;
import com.telletia.infra.protocol.dataobjects.DynamicLinkGenData;
import com.telletia.stubserver.GameServer;
import com.telletia.videopoker.activities.SelectCategoryActivity;
import com.telletia.videopoker.activities.VideoPreLoaderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import alnovio.GameSessionBase;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
    /**
     * Set by atDailyBonus and read by stopServer and by the notify check in
     * serverPopupButtonsDoWhatTheyName, so every test must go through atDailyBonus before using
     * it.
     */
    private GameServer server;

    /**
     * Runs after each test, passed or failed, so the stub server does not outlive the test that
     * started it.
     */
    @After
    public void stopServer() throws InterruptedException {
        AppDriver.end(server);
    }

    /** From the launcher through Welcome (guest or Facebook) to the daily bonus screen. */
    private AppDriver atDailyBonus(String signIn) throws Exception {
        // Stored in the field before anything can fail, so that stopServer can still end it when a
        // later assertion throws.
        server = AppDriver.startServer(0);
        AppDriver driver = AppDriver.atWelcome(server);
        // The sign-in button id is the caller's choice, BtnGuest or BtnFacebook; click returns
        // whether it could act, and a false result fails here.
        assertTrue(driver.click(signIn));
        // describe() becomes the failure message, so a timeout reports what the screen showed.
        assertTrue(driver.describe(), driver.waitForActivity(SessionBonusesActivity.class, 30));
        return driver;
    }

    /** As atDailyBonus, then the bonus screen is closed and its gold has counted up on the menu. */
    private AppDriver atMainMenu(String signIn) throws Exception {
        AppDriver driver = atDailyBonus(signIn);
        assertTrue(driver.describe(), StartTest.reachMenu(driver));
        // Waits for the count-up to reach 11,100, the 10,000 start plus the 1,100 bonus, before
        // the tiles are looked up.
        driver.waitForText("UserGoldText=$11,100", 30);
        assertNotNull(driver.describe(), driver.menuTile("slots"));
        return driver;
    }

    /**
     * Reads the whole response body and decodes it as UTF-8; try-with-resources closes the stream
     * even when reading throws.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void dailyBonusCountsUpThenTheHomeScreenShowsTheAccountAndItsTiles() throws Exception {
        AppDriver driver = atDailyBonus("BtnGuest");
        // The total shown is the sum of the two bonus lines checked next, 1000 + 100 = 1100.
        assertTrue(driver.describe(), driver.waitForText("TotalBonuses=1100", 30));
        assertTrue(driver.waitForText("Bonus1=1000", 30));
        assertTrue(driver.waitForText("Bonus2=100", 30));
        assertTrue(driver.click("ActionBtn"));
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        // the menu starts from the balance before the bonus and counts up to the new one
        assertTrue(driver.texts().toString(), driver.waitForText("UserGoldText=$10,000", 30));
        assertTrue(driver.texts().toString(), driver.waitForText("UserGoldText=$11,100", 30));

        // The inbox count, gift count and the 0 / 1,000 line are polled together, so the wait ends
        // only once all three are on screen at the same time.
        assertTrue(driver.describe(), driver.waitUntil(() -> {
            String texts = driver.texts().toString();
            return texts.contains("InboxNum=2") && texts.contains("GiftsNumberText=2") && texts.contains("0 / 1,000");
        }, 30));
        ViewGroup row = (ViewGroup) driver.await("imageLayoutScroll");
        // Waits for all four tiles before reading their order, since the row fills in after the
        // menu opens.
        assertTrue(driver.waitUntil(() -> row.getChildCount() == 4, 30));
        // in the order the server gave (OrderIndex counts from 1): Slots first, on screen
        String order = "";
        // Each tile carries its DynamicLinkGenData as its tag, and the ids are joined with a
        // trailing space to match the expected string.
        for (int i = 0; i < row.getChildCount(); i++) {
            order += ((DynamicLinkGenData) row.getChildAt(i).getTag()).id + " ";
        }
        assertEquals("slots videopoker gifts fame ", order);
        // getGlobalVisibleRect is true only when some part of the tile is inside the visible
        // screen.
        assertTrue(driver.menuTile("slots").getGlobalVisibleRect(new android.graphics.Rect()));
        // the expiring gifts tile carries its countdown; the icons came over HTTP
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.texts().toString().matches(".*\\d\\d:\\d\\d:\\d\\d\\.\\d.*"), 30));
        // A tile's background stays null until its icon has been loaded, so a non-null background
        // shows the download finished.
        assertTrue(driver.waitUntil(() -> driver.menuTile("slots").getBackground() != null, 30));

        driver.menuTile("slots").performClick();
        assertTrue(driver.describe(), driver.waitForActivity(SlotSelectionActivity.class, 30));
    }

    @Test
    public void videoPokerTileOpensVideoPoker() throws Exception {
        AppDriver driver = atMainMenu("BtnGuest");
        driver.menuTile("videopoker").performClick();
        // After a short pause either the preloader is showing or the test waits for the category
        // screen, so both routes into video poker pass.
        driver.waitFor(1);
        assertTrue(driver.describe(), driver.current() instanceof VideoPreLoaderActivity
                || driver.waitForActivity(SelectCategoryActivity.class, 30));
    }

    @Test
    public void panelsOpenTheirEntriesHelpAndAboutAndToggleTheSound() throws Exception {
        AppDriver driver = atMainMenu("BtnFacebook");
        // This button opens the offers panel whose entries are checked below.
        assertTrue(driver.click("EranGoldBtn"));
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.texts().toString().contains("Offers"), 30));
        assertNotNull(driver.describe(), driver.await("text:Buy coins"));
        // the rank daily draw and the widget open their store pages
        assertTrue(driver.click("text:Rank daily draw"));
        assertTrue(driver.texts().toString(), driver.waitForText("Title=Rank daily draw", 30));
        assertTrue(driver.click("button1"));
        assertTrue(driver.click("text:Download widget"));
        // Both store links are recorded in click order: the rank daily draw dialog's first button,
        // then the widget entry.
        assertTrue(driver.waitUntil(() -> driver.otherApps.size() == 2, 30));
        assertEquals("market://details?id=com.telletia.farmcasino", driver.otherApps.get(0).getDataString());
        assertEquals("market://details?id=com.example.farmwidget", driver.otherApps.get(1).getDataString());
        // Back closes the panel; the wait confirms its Offers entry is gone before Settings is
        // opened.
        driver.back();
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.find("text:Offers") == null, 30));

        assertTrue(driver.click("SettingsBtn"));
        assertTrue(driver.click("text:Change nickname"));
        assertTrue(driver.describe(), driver.waitForActivity(ChangeForgetNickPassActivity.class, 30));
        assertTrue(driver.describe(), driver.waitForText("Title=Change nickname", 30));
        driver.back();
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));

        // The expected help URL comes from the loaded game settings, so the test follows whatever
        // the server sent.
        String helpUrl = AppManager.getInstance2().getStringTable().getGameSettings().helpUrl;
        driver.menu();
        assertTrue(driver.click("text:Help"));
        assertTrue(driver.waitUntil(() -> driver.dialog() != null, 30));
        // The help dialog's WebView is found by searching its window's view tree.
        WebView page = findWebView(driver.dialog().getWindow().getDecorView());
        assertEquals(helpUrl, shadowOf(page).getLastLoadedUrl());
        // Fetching the same URL over HTTP shows the stub serves a real help page there, not just
        // that the URL was loaded.
        assertTrue(get(helpUrl).contains("How to play"));
        driver.back();
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));

        driver.menu();
        assertTrue(driver.click("text:About"));
        String version = String.valueOf(AppManager.getInstance2().getStringTable().getAppVersion());
        // The expected text keeps the two spaces before the version number.
        assertTrue(driver.texts().toString(), driver.waitForText("Desc=Casino slots and video poker, version  " + version, 30));
        assertTrue(driver.click("button1"));

        // sound: the menu ambience plays, the toggle stops it and starts it again
        MediaPlayer ambience = (MediaPlayer) AppDriver.field(AppGenManager.class, AppGenManager.getInstance(), "soundPlayer");
        // The player sits in a private field of AppGenManager and is read through AppDriver.field;
        // it must already be playing on the menu.
        assertTrue(ambience != null && ambience.isPlaying());
        driver.menu();
        assertTrue(driver.click("text:Sound off"));
        assertTrue(driver.waitUntil(() -> !ambience.isPlaying(), 30));
        // Turning sound off also clears the stored setting, not only the player.
        assertFalse(AppManager.getInstance2().getStringTable().isSoundEnabled());
        assertTrue(driver.click("text:Sound on"));
        assertTrue(driver.waitUntil(ambience::isPlaying, 30));
        // Once sound is back on, the same menu entry reads Sound off again.
        assertTrue(driver.texts().toString(), driver.waitForText("Sound off", 30));

        // Sign out asks first; button2 declines, so the menu must stay the current activity.
        assertTrue(driver.click("text:Sign out"));
        assertTrue(driver.waitUntil(() -> driver.dialog() != null, 30));
        assertTrue(driver.click("button2"));
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));
        assertEquals(MainMenuActivity.class, driver.current().getClass());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeShortcutPaysItsBonusAndOffersListTheGames() throws Exception {
        AppDriver driver = atMainMenu("BtnFacebook");
        assertTrue(driver.click("EranGoldBtn"));
        assertTrue(driver.click("text:Home screen shortcut"));
        // Scans every broadcast sent so far; once a shortcut install matches, the |= keeps the
        // flag true.
        boolean sent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction());
        }
        assertTrue(sent);
        // the bonus comes with a server popup and a balance update
        assertTrue(driver.texts().toString(), driver.waitForText("Title=Shortcut bonus", 30));
        // the popup takes 80% by 70% of the 800x480 screen, room for its icon and its message
        View popup = driver.dialog().getWindow().getDecorView();
        // 800 × 0.8 = 640 and 480 × 0.7 = 336; the wait allows for the layout pass that sets the
        // size.
        assertTrue(driver.waitUntil(() -> popup.getWidth() == 640 && popup.getHeight() == 336, 30));
        // The shortcut bonus lifts the menu balance from 11,100 to 12,100, so it pays 1,000.
        assertTrue(driver.texts().toString(), driver.waitForText("UserGoldText=$12,100", 30));
        assertTrue(driver.click("button1"));
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));
        assertTrue(driver.click("EranGoldBtn"));
        assertTrue(driver.waitUntil(() -> driver.texts().toString().contains("Offers"), 30));
        // Once paid, the shortcut entry no longer appears in the reopened panel.
        assertFalse(driver.texts().toString().contains("Home screen shortcut"));

        assertTrue(driver.click("text:Offers"));
        assertTrue(driver.waitForActivity(DownloadGamesListActivity.class, 30));
        DownloadGamesListActivity offers = (DownloadGamesListActivity) driver.current();
        // The list shows the two games the server offers before their icons are checked.
        assertTrue(driver.waitUntil(() -> ((ListView) offers.findViewById(android.R.id.list)).getAdapter().getCount() == 2, 30));
        // both icons come in over HTTP in place of the placeholder
        assertTrue(driver.waitUntil(() -> offers.adapter.getBitmaps().size() == 2
                && !offers.adapter.getBitmaps().containsValue(offers.adapter.placeholder), 30));
        assertTrue(driver.click("DownloadBtn"));
        assertTrue(driver.waitUntil(() -> !driver.otherApps.isEmpty(), 30));
        // The newest recorded intent is the one the download button sent.
        Intent market = driver.otherApps.get(driver.otherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=com.example."));
    }

    @Test
    public void serverPopupButtonsDoWhatTheyName() throws Exception {
        AppDriver driver = atMainMenu("BtnGuest");
        AppGenActivity menu = (AppGenActivity) driver.current();
        // as ActivityPopUpController does for a popup that came with a server message
        menu.showPopUp(serverPopup("Type=1|Title=Signal|Buttons.~Count=1|Buttons0.Text=Wireless|Buttons0.Action=Settings"));
        assertTrue(driver.texts().toString(), driver.waitForText("Title=Signal", 30));
        assertTrue(driver.click("button1"));
        assertTrue(driver.waitUntil(() -> !driver.otherApps.isEmpty(), 30));
        // The Settings action opens the wireless settings screen, and the popup then closes.
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, driver.otherApps.get(driver.otherApps.size() - 1).getAction());
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));

        // the gifts tile's popup: What's new tells the server, whose News popup reads more in the browser or closes
        for (String button : new String[] {"button1", "button2"}) {
            driver.menuTile("gifts").performClick();
            assertTrue(driver.texts().toString(), driver.waitForText("Title=Gifts", 30));
            assertTrue(driver.click("button2"));
            assertTrue(driver.texts().toString(), driver.waitForText("Title=News", 30));
            assertTrue(driver.click(button));
            assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));
        }
        // Each pass pressed What's new once, so the server has recorded exactly two notifies.
        assertEquals("[WhatsNew, WhatsNew]", server.serverNotifies().toString());
        // The recorded intents are the wireless settings one and the single news page, so the page
        // is at index 1.
        assertEquals(2, driver.otherApps.size());
        Intent page = driver.otherApps.get(1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/help/news.html"));
        assertEquals(MainMenuActivity.class, driver.current().getClass());

        // The gifts popup's first button opens the promotions list in place of the news path.
        driver.menuTile("gifts").performClick();
        assertTrue(driver.click("button1"));
        assertTrue(driver.describe(), driver.waitForActivity(PromotionListActivity.class, 30));
    }

    @Test
    public void exitAsksFirstWithATextByBalanceAndPromotesAGame() throws Exception {
        AppDriver driver = atMainMenu("BtnGuest");
        // Back on the menu asks before leaving; button2 declines and the activity must not be
        // finishing.
        driver.back();
        assertTrue(driver.texts().toString(), driver.waitForText("Desc=Leave the game?", 30));
        assertTrue(driver.click("button2"));
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));
        assertEquals(MainMenuActivity.class, driver.current().getClass());
        assertFalse(driver.current().isFinishing());

        // a balance of exactly 5000 counts as low
        GameSessionBase settings = AppGenManager.getInstance().getSettings();
        ((AccountInfoData) AppDriver.field(GameSessionBase.class, settings, "accountInfo")).balance = 5000;
        driver.back();
        assertTrue(driver.texts().toString(), driver.waitForText("Desc=Leave the game? Come back tomorrow for more gold", 30));
        assertTrue(driver.click("button2"));

        // the game the server promotes anyway is offered before leaving
        DownloadGameData promoted = settings.getDownloadGames()[1];
        assertTrue(promoted.notifyAnyway);
        driver.back();
        // Confirming the exit first shows the promoted game's description while still on the menu.
        assertTrue(driver.click("button1"));
        assertTrue(driver.texts().toString(), driver.waitForText("Desc=" + promoted.description, 30));
        assertEquals(MainMenuActivity.class, driver.current().getClass());
        // Declining the promotion lets the exit go ahead, so the menu is either gone or finishing.
        assertTrue(driver.click("button2"));
        assertTrue(driver.waitUntil(() -> driver.current() == null || driver.current().isFinishing(), 30));
    }

    /**
     * Builds the popup a server message would carry, parsing the given wire text and tagging it
     * with a SERVER_POPUP message.
     */
    private static ServerPopupData serverPopup(String wire) throws Exception {
        return new ServerPopupData(ProtocolMessage.parse(wire), "", new ProtocolMessage2(ProtocolMessageType.SERVER_POPUP));
    }
}
