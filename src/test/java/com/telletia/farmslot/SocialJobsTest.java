/*
 * Robolectric end-to-end tests that drive the app's social screens against a stub game server:
 * leaderboards, the friends list and search, buddy requests, joining a friend's table, gifts, the
 * inbox, and invitations. Each test starts its own server through toWelcome and signs in by one of
 * three paths: guest, Facebook or e-mail. It then navigates with AppDriver, whose wait helpers
 * match "id=text" strings drawn from the visible views. The server field links the sign-in helpers
 * to the @After method that ends it. The Contacts provider stands in for the device's address book
 * in the invite tests.
 */
package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telletia.farmslot.screens.GameActivity;
import com.telletia.farmslot.screens.InboxActivity;
import com.telletia.farmslot.screens.LoginRegisterActivity;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.PlayerInfoListActivity;
import com.telletia.farmslot.screens.PromotionListActivity;
import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;
import com.telletia.infra.protocol.dataobjects.ConversationData;
import com.telletia.infra.protocol.dataobjects.PromotionListData;
import com.telletia.infra.ui.components.InviteFriendsDialog;
import com.telletia.stubserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import alnovio.PromotionAdapter;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;

/**
 * The landscape 800x480 mdpi screen is fixed here, so the raw Spin tap at (680, 455) in the table
 * test lands on the same spot in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {
    /**
     * Set by toWelcome when a test signs in and handed to AppDriver.end after the test, so each
     * test's server is ended even when an assertion fails midway.
     */
    private GameServer server;

    @After
    public void stopServer() throws InterruptedException {
        // Runs after every test, pass or fail, with whatever server toWelcome last stored.
        AppDriver.end(server);
    }

    private AppDriver toWelcome() throws Exception {
        // Stores the server before the driver is built so stopServer can end it even if reaching
        // the welcome screen fails.
        server = AppDriver.startServer(0);
        return AppDriver.atWelcome(server);
    }

    /** A new guest: friend Bob, a buddy request from Carol, a message from Bob and the game, two gifts. */
    private AppDriver guestAtMenu() throws Exception {
        AppDriver driver = toWelcome();
        // click returns whether a view with that id was found and clicked, so the assert fails
        // early if the welcome buttons are missing.
        assertTrue(driver.click("BtnGuest"));
        driver.pastDailyBonus();
        return driver;
    }

    /** A new player signed in with Facebook: as a new guest, but not a guest (guests get no gifts screen). */
    private AppDriver facebookAtMenu() throws Exception {
        AppDriver driver = toWelcome();
        assertTrue(driver.click("BtnFacebook"));
        driver.pastDailyBonus();
        return driver;
    }

    /** Alice signs in with e-mail (guests may not add buddies or invite): friend Bob, no messages. */
    private AppDriver aliceAtMenu() throws Exception {
        AppDriver driver = toWelcome();
        assertTrue(driver.click("LoginText"));
        // The number given to every waitForActivity and waitForText in this class is the limit for
        // that wait; the call returns false rather than throwing when the limit passes.
        assertTrue(driver.waitForActivity(LoginRegisterActivity.class, 30));
        driver.type("EmailEditText", "alice@example.com");
        driver.type("PasswordEditText", "alice123");
        // BtnAction submits the login form filled in by the two type calls above.
        assertTrue(driver.click("BtnAction"));
        driver.pastDailyBonus();
        return driver;
    }

    /**
     * Returns the same driver so it can wrap a sign-in helper, as in friends(guestAtMenu()).
     */
    private static AppDriver friends(AppDriver driver) {
        assertTrue(driver.click("FriendsBtn"));
        assertTrue(driver.waitForActivity(PlayerInfoListActivity.class, 30));
        return driver;
    }

    /** Opens the gifts; the menu takes no tap on them while it is busy (the bonus gold counting up). */
    private static void gifts(AppDriver driver) {
        // Taps at most ten times and stops as soon as the gifts screen is current; a tap the busy
        // menu ignores just costs one more round.
        for (int i = 0; i < 10 && !(driver.current() instanceof PromotionListActivity); i++) {
            assertTrue(driver.click("GiftsLayout"));
            driver.waitForActivity(PromotionListActivity.class, 30);
        }
        // describe() gives the failure message, showing the screen state when all ten taps failed.
        assertTrue(driver.describe(), driver.current() instanceof PromotionListActivity);
    }

    /** Clicks the view with the id inside the list row that shows the text. */
    private static void clickInRow(AppDriver driver, String rowText, String id) {
        // The "text:" prefix finds a view by its text. Climbing parents until the next parent is
        // the ListView yields the row view itself, so the text must sit inside a ListView row.
        View text = driver.await("text:" + rowText);
        assertNotNull(driver.describe(), text);
        View row = text;
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        // The id is resolved by name in the app's package and searched only inside this row, so a
        // view with the same id in another row is never picked. For example, Bob's ActionButton in
        // the gifts list, not Game's.
        int viewId = row.getResources().getIdentifier(id, "id", row.getContext().getPackageName());
        View target = row.findViewById(viewId);
        assertNotNull(id, target);
        target.performClick();
        // Lets the click's work finish before the caller asserts on the screen.
        driver.settle();
    }

    /**
     * Opens the search dialog, types the text and submits it, asserting at each step that the view
     * was found.
     */
    private static void search(AppDriver driver, String text) {
        assertTrue(driver.click("SearchFriends"));
        assertTrue(driver.type("searchBox", text));
        assertTrue(driver.click("goButton"));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void leaderboardsShowTheirTabsAndMyPosition() throws Exception {
        AppDriver driver = guestAtMenu();
        // The fame tile is clicked directly on the view menuTile returns, not through an id.
        driver.menuTile("fame").performClick();
        assertTrue(driver.describe(), driver.waitForActivity(SlotOfFameLoaderActivity.class, 30));
        // the buttons show once the slot's theme is in
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.find("LeadersBtn") != null, 60));
        assertTrue(driver.describe(), driver.click("LeadersBtn"));
        assertTrue(driver.waitForActivity(PlayerInfoListActivity.class, 30));
        // Each waitForText matches the exact "id=text" pair, so the tab labels are checked word
        // for word.
        assertTrue(driver.describe(), driver.waitForText("Tab1Btn=Top players", 30));
        assertTrue(driver.waitForText("Tab2Btn=Richest", 30));
        assertTrue(driver.waitForText("Tab3Btn=Friends", 30));
        // nine stand-in players ahead of a new guest with no experience
        assertTrue(driver.texts().toString(), driver.waitForText("HeaderPlayerPosition=#10", 30));
        assertTrue(driver.waitForText("PlayerName=Alan", 30));
        // The top back button's label must fit on one line at this screen size.
        assertEquals(1, ((android.widget.TextView) driver.find("BackBtnTop")).getLineCount());
        // The Friends tab narrows the board to the player and Bob, so Alan leaves and the player
        // moves up to second place.
        assertTrue(driver.click("Tab3Btn"));
        assertTrue(driver.texts().toString(), driver.waitForText("PlayerName=Bob", 30));
        assertFalse(driver.texts().contains("PlayerName=Alan"));
        assertTrue(driver.texts().toString(), driver.waitForText("HeaderPlayerPosition=#2", 30));
    }

    @Test
    public void friendsListShowsFriendsRequestsAndSent() throws Exception {
        AppDriver driver = friends(guestAtMenu());
        // The counts in the tab labels come from the new guest's setup: one friend, Bob, and one
        // request, from Carol.
        assertTrue(driver.describe(), driver.waitForText("Tab1Btn=Friends (1)", 30));
        assertTrue(driver.waitForText("Tab2Btn=Requests (1)", 30));
        assertTrue(driver.waitForText("Tab3Btn=Sent (0)", 30));
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        assertTrue(driver.waitForText("Btn1=Send a gift", 30));
        assertTrue(driver.click("Tab2Btn"));
        assertTrue(driver.waitForText("PlayerName=Carol", 30));
        assertTrue(driver.waitForText("Btn1=Accept", 30));
        assertTrue(driver.waitForText("Btn2=Reject", 30));
    }

    @Test
    public void searchShowsMatchingPlayersAndAnEmptySearchSendsNothing() throws Exception {
        AppDriver driver = friends(aliceAtMenu());
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        // An empty query must not reach the server: after a short wait the dialog is still open
        // with its go button, and no result dialog with a close button has appeared.
        search(driver, "");
        driver.waitFor(1);
        assertNull(driver.describe(), driver.find("closeDialogButton"));
        assertNotNull(driver.find("goButton"));
        // Typing into the same dialog and submitting again shows that the empty search left it
        // usable.
        assertTrue(driver.type("searchBox", "ra"));
        assertTrue(driver.click("goButton"));
        assertTrue(driver.describe(), driver.waitForText("PlayerName=Frank", 30));
        // Frank and Grace have "ra" in their names
        assertTrue(driver.waitUntil(() -> ((ListView) driver.find("FriendsList")).getAdapter().getCount() == 2, 30));
        // add Frank from the result's More menu: the request waits on his side
        clickInRow(driver, "Frank", "ActionBtn");
        assertTrue(driver.describe(), driver.click("text:Add friend"));
        // toast() also reads toasts the app built with its own text view, which ShadowToast's
        // plain text lookup would miss.
        assertTrue(toast(), driver.waitUntil(() -> "Friend request".equals(toast()), 30));
        // the request closed the search; back leaves the friends screen
        driver.back();
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        friends(driver);
        // Reopening the list reloads the tabs, so Sent (1) shows that the server kept the request
        // to Frank.
        assertTrue(driver.describe(), driver.waitForText("Tab3Btn=Sent (1)", 30));
        // Frank, asked already, shows in the next search with Cancel as his only action
        search(driver, "ra");
        assertTrue(driver.describe(), driver.waitForText("PlayerName=Frank", 30));
        clickInRow(driver, "Frank", "ActionBtn");
        assertNotNull(driver.describe(), driver.find("text:Cancel"));
    }

    @Test
    public void rejectingAndRemovingBuddiesUpdatesTheTabs() throws Exception {
        AppDriver driver = friends(guestAtMenu());
        assertTrue(driver.waitForText("Tab2Btn=Requests (1)", 30));
        assertTrue(driver.click("Tab2Btn"));
        // On the Requests tab, Btn2 is Reject, as the labels checked in
        // friendsListShowsFriendsRequestsAndSent show.
        assertTrue(driver.click("Btn2"));
        assertTrue(driver.describe(), driver.waitForText("Tab2Btn=Requests (0)", 30));
        assertFalse(driver.texts().contains("PlayerName=Carol"));
        assertTrue(driver.click("Tab1Btn"));
        // On the Friends tab, Btn2 opens a menu rather than acting at once; the delete is picked
        // from it by its text.
        assertTrue(driver.click("Btn2"));
        assertTrue(driver.describe(), driver.click("text:Delete friend"));
        // removing asks first
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.texts().toString().contains("Bob"), 30));
        // android's button1 id is the positive button of an alert dialog, which here confirms
        // removing Bob.
        assertTrue(driver.texts().toString(), driver.click("button1"));
        assertTrue(driver.describe(), driver.waitForText("Tab1Btn=Friends (0)", 30));
        assertFalse(driver.texts().contains("PlayerName=Bob"));
    }

    @Test
    public void acceptingARequestThenJoiningThatFriendsTableOpensTheSlot() throws Exception {
        AppDriver driver = friends(guestAtMenu());
        assertTrue(driver.waitForText("Tab2Btn=Requests (1)", 30));
        assertTrue(driver.click("Tab2Btn"));
        // Btn1 on the Requests tab is Accept, so Carol joins Bob and the Friends count goes from 1
        // to 2.
        assertTrue(driver.click("Btn1"));
        assertTrue(driver.describe(), driver.waitForText("Tab1Btn=Friends (2)", 30));
        assertTrue(driver.waitForText("Tab2Btn=Requests (0)", 30));
        // Carol is playing a slot: her search result offers to join her
        search(driver, "Carol");
        assertTrue(driver.describe(), driver.waitForText("PlayerName=Carol", 30));
        clickInRow(driver, "Carol", "ActionBtn");
        // her table opens once its slot's lines and theme are downloaded, with its art
        View join = driver.find("text:**Join");
        // The Join entry is a row of a ListView menu, so the click goes through performItemClick
        // on that list; a plain performClick on the row would not reach the list's item listener.
        ListView menu = (ListView) join.getParent();
        menu.performItemClick(join, menu.getPositionForView(join), 0);
        assertTrue(driver.describe(), driver.waitForActivity(GameActivity.class, 90));
        GameActivity table = (GameActivity) driver.current();
        // The table is ready only when its controller exists, it holds a table, it is ready to
        // spin and no dialog covers it; the spin below needs all four.
        assertTrue(driver.waitUntil(() -> table.controller != null && table.controller.hasTable() && table.controller.readyToSpin
                && driver.dialog() == null, 60));
        // Carol's table: slot 1
        assertTrue(table.controller.getTableData2().tableId.endsWith("1"));
        // The first bitmap being present shows that the slot's art was loaded along with its lines
        // and theme.
        assertNotNull(table.getBitmap(0));

        // a spin there takes its bet, 20 lines of 1 (reels with no line win)
        long before = balance(table);
        // The fifteen reel stops are queued on the stub server, so the next spin shows them.
        server.nextReels(2, 4, 6, 8, 1, 3, 5, 7, 2, 4, 6, 8, 1, 3, 5);
        driver.tap(680, 455); // Spin, at the bottom right
        // 20 lines at 1 coin each makes the expected drop 20, for example 5,000 to 4,980, and
        // readyToSpin shows the spin has finished.
        assertTrue(driver.waitUntil(() -> table.controller.readyToSpin && balance(table) == before - 20, 60));

        // Back from the table must leave GameActivity; the test only checks that some other screen
        // is current.
        driver.back();
        assertTrue(driver.describe(), driver.waitUntil(() -> !(driver.current() instanceof GameActivity), 30));
    }

    /**
     * Reads the balance the table shows on screen. It goes through the controller's balancePanel,
     * its coinsText and the coinsLabel text, each read by field name through AppDriver.field with
     * its declaring class. "$" and "," are stripped, so "$4,980" gives 4980; any other character
     * makes parseLong throw.
     */
    private static long balance(GameActivity table) {
        Object bar = AppDriver.field(alnovio.UpperBar.class, AppDriver.field(alnovio.SlotGameTable.class, table.controller, "balancePanel"), "coinsText");
        String text = ((alnovio.TextComponent) AppDriver.field(alnovio.CoinsLayout.class, bar, "coinsLabel")).getText();
        return Long.parseLong(text.replace("$", "").replace(",", ""));
    }

    @Test
    public void sendingAFriendAGiftConfirms() throws Exception {
        AppDriver driver = friends(guestAtMenu());
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        // Btn1 in Bob's row is "Send a gift", as friendsListShowsFriendsRequestsAndSent checks.
        assertTrue(driver.click("Btn1"));
        assertTrue(toast(), driver.waitUntil(() -> "Gift sent to Bob.".equals(toast()), 30));
    }

    @Test
    public void inviteFromTheMenuSharesTheServersInvitation() throws Exception {
        AppDriver driver = aliceAtMenu();
        // This button opens a menu, and Invite friends is picked from it by its text.
        assertTrue(driver.click("EranGoldBtn"));
        assertTrue(driver.describe(), driver.click("text:Invite friends"));
        // otherApps collects intents the app sent outside itself; the last one is the share
        // chooser.
        assertTrue(driver.waitUntil(() -> !driver.otherApps.isEmpty(), 30));
        Intent chooser = driver.otherApps.get(driver.otherApps.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and the subject and text
        // come from the server's invitation for Alice.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Alice invites you to play", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Look for Alice"));
    }

    @Test
    public void inviteContactsSendsToTheCheckedAddresses() throws Exception {
        // The provider must be registered before the invite dialog opens, since the dialog reads
        // contacts when it loads.
        contacts();
        AppDriver driver = friends(aliceAtMenu());
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        assertTrue(driver.click("InviteFriends"));
        assertTrue(driver.describe(), driver.waitForActivity(InviteFriendsDialog.class, 30));
        assertTrue(driver.describe(), driver.waitForText("txtName=Dan", 30));
        assertTrue(driver.waitForText("txtName=Zoe", 30));
        // Zoe is left out, Dan and Mia are sent
        assertTrue(driver.click("text:Zoe"));
        assertTrue(driver.click("btnSend"));
        assertTrue(driver.waitUntil(() -> !driver.otherApps.isEmpty(), 30));
        Intent send = driver.otherApps.get(driver.otherApps.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sam has no address and Zoe was unchecked, leaving Dan and Mia. Their order, Dan then
        // Mia, matches the provider's name rows, not its e-mail rows (Zoe, Dan, Mia).
        assertEquals(Arrays.asList("dan@example.com", "mia@mail.test"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_BCC)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Look for Alice"));
        // After sending, the dialog closes and the friends list is current again.
        assertTrue(driver.waitForActivity(PlayerInfoListActivity.class, 30));
    }

    @Test
    public void inboxOpensAConversationAndSendsAReply() throws Exception {
        AppDriver driver = guestAtMenu();
        assertTrue(driver.click("InboxBtn"));
        assertTrue(driver.waitForActivity(InboxActivity.class, 30));
        assertTrue(driver.describe(), driver.waitForText("PlayerName=Bob", 30));
        assertTrue(driver.waitForText("PlayerName=Game", 30));
        assertTrue(driver.click("text:Bob"));
        assertTrue(driver.describe(), driver.waitForText("Title=Bob", 30));
        // Matched as a substring of all texts, since the message row's text may hold more than the
        // greeting.
        assertTrue(driver.waitUntil(() -> driver.texts().toString().contains("Message=Hi Guest"), 30));
        assertTrue(driver.type("EditText", "Hello Bob"));
        assertTrue(driver.click("ReplyBtn"));
        assertTrue(driver.describe(), driver.waitForText("Message=Hello Bob", 30));
        driver.back();
        // Back on the conversation list, the reply appears as the conversation's latest message
        // text.
        assertTrue(driver.describe(), driver.waitForText("MessageText=Hello Bob", 30));
    }

    @Test
    public void composeFindsTheRecipientByNameAndPicksOneOfSeveral() throws Exception {
        AppDriver driver = guestAtMenu();
        assertTrue(driver.click("InboxBtn"));
        assertTrue(driver.waitForActivity(InboxActivity.class, 30));
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        assertTrue(driver.click("NewMessageButton"));
        // "Al" matches both Alice and Alan, so the app offers a choice; picking Alan's row fills
        // the recipient box with his name.
        assertTrue(driver.type("searchBox", "Al"));
        assertTrue(driver.click("searchButton"));
        assertTrue(driver.describe(), driver.waitForText("PlayerName=Alice", 30));
        assertTrue(driver.waitForText("PlayerName=Alan", 30));
        clickInRow(driver, "Alan", "ActionBtn");
        assertTrue(driver.describe(), driver.waitForText("searchBox=Alan", 30));
        assertTrue(driver.type("message", "Hi Alan"));
        assertTrue(driver.click("sendButton"));
        // the new conversation is listed, and opens once the sent message comes back
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.texts().contains("Message=Hi Alan") || driver.texts().contains("MessageText=Hi Alan"), 30));
    }

    @Test
    public void deletingAConversationAndASystemMessage() throws Exception {
        AppDriver driver = guestAtMenu();
        assertTrue(driver.click("InboxBtn"));
        assertTrue(driver.waitForActivity(InboxActivity.class, 30));
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        // A long click opens the conversation's menu; the item is matched by the exact text the
        // app shows.
        assertTrue(driver.longClick("text:Bob"));
        assertTrue(driver.describe(), driver.click("text:Remove coversation"));
        // The positive button confirms the removal.
        assertTrue(driver.describe(), driver.click("button1"));
        assertTrue(driver.describe(), driver.waitUntil(() -> !driver.texts().contains("PlayerName=Bob"), 30));
        assertTrue(driver.waitForText("PlayerName=Game", 30));
        assertTrue(driver.click("text:Game"));
        assertTrue(driver.describe(), driver.waitForText("Message=Welcome! Spin the slots, play video poker and collect your gifts.", 30));
        // DeleteX on the system message opens a menu, from which Remove message is picked.
        assertTrue(driver.click("DeleteX"));
        assertTrue(driver.describe(), driver.click("text:Remove message"));
        assertTrue(driver.describe(), driver.waitUntil(() -> !driver.texts().contains("Message=Welcome! Spin the slots, play video poker and collect your gifts."), 30));
        // Waiting for the remaining "is ready" message makes sure the list has been redrawn before
        // its rows are counted.
        assertTrue(driver.waitUntil(() -> driver.texts().toString().contains("is ready"), 30));
        // the day's date header stays above the message of that day left
        assertEquals(2, ((ListView) driver.find("list")).getAdapter().getCount());
    }

    @Test
    public void anEmptyInboxShowsItsEmptyMessage() throws Exception {
        // Alice starts with no messages, so the inbox shows only its empty-list text and hint.
        AppDriver driver = aliceAtMenu();
        assertTrue(driver.click("InboxBtn"));
        assertTrue(driver.waitForActivity(InboxActivity.class, 30));
        assertTrue(driver.describe(), driver.waitForText("EmptyListMsg=No messages yet", 30));
        assertTrue(driver.waitUntil(() -> driver.texts().toString().contains("Tap Compose to write to a friend"), 30));
    }

    @Test
    public void giftsAreCollectedThenSentBack() throws Exception {
        // A Facebook player is used because guests get no gifts screen.
        AppDriver driver = facebookAtMenu();
        gifts(driver);
        assertTrue(driver.describe(), driver.waitForText("SenderName=Bob", 30));
        assertTrue(driver.waitForText("SenderName=Game", 30));
        // The balance is read from the app's own store, not from a label, so the check doesn't
        // depend on how the menu shows coins.
        long before = balance(driver);
        // The first tap on Bob's action button collects his 500 coins; the second, after the
        // description changes, sends a gift back and removes his row.
        clickInRow(driver, "Bob", "ActionButton");
        assertTrue(driver.describe(), driver.waitForText("GiftDescription=You collected 500 coins.", 30));
        assertTrue(driver.waitUntil(() -> balance(driver) == before + 500, 30));
        clickInRow(driver, "Bob", "ActionButton");
        assertTrue(driver.describe(), driver.waitUntil(() -> !driver.texts().contains("SenderName=Bob"), 30));
        // The game's gift stays, so only Bob's row was removed.
        assertTrue(driver.waitForText("SenderName=Game", 30));
    }

    @Test
    public void aGiftIsSentFromTheFriendsTab() throws Exception {
        AppDriver driver = facebookAtMenu();
        gifts(driver);
        assertTrue(driver.waitForText("SenderName=Bob", 30));
        // The gifts screen's second tab lists friends, whose Btn1 sends a gift and reports it as a
        // system message.
        assertTrue(driver.click("Tab2Btn"));
        assertTrue(driver.describe(), driver.waitForText("PlayerName=Bob", 30));
        clickInRow(driver, "Bob", "Btn1");
        assertTrue(driver.describe(), driver.waitForText("SystemMessage=Gift sent to Bob.", 30));
    }

    // ---------------------------------------------------------------- rules

    /** A page of gifts past the first has a previous-page row first and, with more left, a next-page row last. */
    @Test
    public void giftPagesAskForTheNextAndPreviousOffsets() throws Exception {
        AppDriver driver = facebookAtMenu();
        gifts(driver);
        assertTrue(driver.waitForText("SenderName=Bob", 30));
        PromotionListActivity gifts = (PromotionListActivity) driver.current();
        // Feeds the screen a hand-built reply: a page starting at 15 of 40 gifts, with one element
        // from Zed. It passes through the same handleData path as a server reply.
        gifts.handleData(new PromotionListData(ProtocolMessage.parse("Elements.StartIndex=15|Elements.TotalCount=40|Elements.~Count=1"
                + "|Elements0.SenderId=x|Elements0.SenderImageUrl=a.png|Elements0.SenderScreenName=Zed|Elements0.Code=P9|Elements0.Type=1"
                + "|Elements0.TypeImageUrl=t.png|Elements0.Name=Gift|Elements0.Description=From Zed|Elements0.Date=2020-01-01"),
                "Elements", new ProtocolMessage2(ProtocolMessageType.LIST_PROMOTIONS)));
        PromotionAdapter adapter = PromotionListActivity.getPromotionAdapter(gifts);
        // Three rows: a previous-page stub at 0, Zed at 1 and a next-page stub at 2, because 15 is
        // past the first page and gifts remain past it.
        assertTrue(driver.waitUntil(() -> adapter.getCount() == 3, 30));
        assertTrue(adapter.getPromotionItem(0).stub);
        assertTrue(adapter.getPromotionItem(2).stub);
        assertTrue(driver.waitForText("PromotionPagingBtn=Prev page", 30));
        // the next page starts at 30: past the player's two gifts, so only the way back is left
        assertTrue(driver.click("text:Next page"));
        assertTrue(driver.describe(), driver.waitUntil(() -> !driver.texts().contains("SenderName=Zed"), 30));
        // getTotalPromotions is expected to follow the page offset: 30 now. The stub server has
        // only two gifts, so that page holds just the previous-page row.
        assertTrue(driver.waitUntil(() -> PromotionListActivity.getTotalPromotions(gifts) == 30 && adapter.getCount() == 1, 30));
        // back a page at a time: 15, then 0
        assertTrue(driver.click("text:Prev page"));
        // From 30 one page back gives 15; the single row left is again only the previous-page
        // stub.
        assertTrue(driver.waitUntil(() -> PromotionListActivity.getTotalPromotions(gifts) == 15 && adapter.getCount() == 1, 30));
        assertTrue(driver.click("text:Prev page"));
        assertTrue(driver.describe(), driver.waitForText("SenderName=Bob", 30));
        // At offset 0 the list is the player's two gifts, Bob and Game, with no paging rows.
        assertTrue(driver.waitUntil(() -> PromotionListActivity.getTotalPromotions(gifts) == 0 && adapter.getCount() == 2, 30));
    }

    /** No name matches: an error on the field; exactly one: taken without a choice. */
    @Test
    public void composeRecipientNotFoundOrTakenDirectly() throws Exception {
        AppDriver driver = guestAtMenu();
        assertTrue(driver.click("InboxBtn"));
        assertTrue(driver.waitForActivity(InboxActivity.class, 30));
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        assertTrue(driver.click("NewMessageButton"));
        assertTrue(driver.type("searchBox", "Zz"));
        assertTrue(driver.click("searchButton"));
        EditText to = (EditText) driver.find("searchBox");
        // The error is set on the recipient field itself, so the test reads it there rather than
        // looking for a toast.
        assertTrue(driver.waitUntil(() -> to.getError() != null, 30));
        assertEquals("Zz Not found", String.valueOf(to.getError()));
        assertTrue(driver.type("searchBox", "He"));
        assertTrue(driver.click("searchButton"));
        // "He" matches only Heidi, so her name is filled in at once: no choice dialog with a close
        // button opens, and the earlier error is cleared.
        assertTrue(driver.describe(), driver.waitForText("searchBox=Heidi", 30));
        assertNull(driver.find("closeDialogButton"));
        assertNull(to.getError());
    }

    /** Reading a conversation lowers the unread count on the menu and the server keeps it read. */
    @Test
    public void aReadConversationStaysRead() throws Exception {
        AppDriver driver = guestAtMenu();
        // The menu counts two unread conversations, Bob's and the game's.
        assertTrue(driver.texts().toString(), driver.waitForText("InboxNum=2", 30));
        assertTrue(driver.click("InboxBtn"));
        assertTrue(driver.waitForActivity(InboxActivity.class, 30));
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        // isNew is read from the inbox adapter's own data, not from the row's looks.
        assertTrue(conversation(driver, "Bob").isNew);
        assertTrue(driver.click("text:Bob"));
        assertTrue(driver.waitForText("Title=Bob", 30));
        driver.back();
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        // Bob's conversation stays read after reopening the list, while the game's, never opened,
        // is still new.
        assertFalse(conversation(driver, "Bob").isNew);
        assertTrue(conversation(driver, "Game").isNew);
        driver.back();
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        // The menu count drops from 2 to 1 once back on the main menu.
        assertTrue(driver.describe(), driver.waitForText("InboxNum=1", 30));
    }

    /** The filter narrows the list to matching addresses; select-all then changes only those. */
    @Test
    public void contactFilterAndSelectAll() throws Exception {
        contacts();
        AppDriver driver = friends(aliceAtMenu());
        assertTrue(driver.waitForText("PlayerName=Bob", 30));
        assertTrue(driver.click("InviteFriends"));
        assertTrue(driver.waitForActivity(InviteFriendsDialog.class, 30));
        assertTrue(driver.describe(), driver.waitForText("txtName=Dan", 30));
        // Filtering by "example" keeps Dan and Zoe, whose addresses contain it, and hides Mia at
        // mail.test.
        assertTrue(driver.type("editText", "example"));
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.texts().contains("txtName=Zoe") && !driver.texts().contains("txtName=Mia"), 30));
        // Select-all acts only on the filtered rows: it turns off Dan and Zoe, leaving nothing in
        // buildStatusMap's list of checked addresses, while Mia, hidden, keeps her check.
        assertTrue(driver.click("chkSelect"));
        InviteFriendsDialog dialog = (InviteFriendsDialog) driver.current();
        assertTrue(driver.waitUntil(() -> dialog.buildStatusMap().isEmpty(), 30));
        assertTrue(driver.type("editText", ""));
        // Clearing the filter shows all rows again; Mia is still the only one checked.
        assertTrue(driver.waitUntil(() -> Arrays.asList("mia@mail.test").equals(dialog.buildStatusMap()), 30));
        // nothing checked and no address typed
        assertTrue(driver.click("text:Mia"));
        assertTrue(driver.click("btnSend"));
        assertTrue(toast(), driver.waitUntil(() -> "Select at least one contact".equals(toast()), 30));
        assertTrue(driver.otherApps.isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** The text of the last toast, also of one the app built with its own text view. */
    private static String toast() {
        // The latest toast's own text view is read first, because a toast the app built with a
        // custom view carries no text for ShadowToast to report.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof android.widget.TextView) {
            return ((android.widget.TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static long balance(AppDriver driver) {
        // Reads the balance from the app's singleton store, not from any view on screen.
        return com.telletia.farmslot.application.AppManager.getInstance2().getStringTable().getBalance();
    }

    private static ConversationData conversation(AppDriver driver, String name) {
        // The current screen must be the inbox, or the cast fails.
        InboxActivity inbox = (InboxActivity) driver.current();
        // Walks the adapter's conversations in order and returns the first whose screen name
        // matches exactly.
        for (Object o : com.telletia.infra.activities.InboxGenActivity.getConversationAdapter(inbox).conversations) {
            if (name.equals(((ConversationData) o).screenName)) {
                return (ConversationData) o;
            }
        }
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError("no conversation with " + name);
    }

    /** The device's contacts: Dan and Zoe at example.com, Mia elsewhere, and Sam with no address. */
    private static void contacts() {
        ProviderInfo info = new ProviderInfo();
        // The authority is the contacts one, so the app's contact queries reach the Contacts
        // provider built below.
        info.authority = ContactsContract.AUTHORITY;
        // Robolectric builds the provider, calls onCreate and registers it under the given
        // authority for the rest of the test.
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    /**
     * A read-only provider with fixed contact data. E-mail queries get address rows, and every
     * other URI gets name rows. insert, delete and update change nothing.
     */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the e-mail URI gets addresses; any other query, such as the contact names,
            // falls through to the name rows below.
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                // Values are placed by position in the columns the caller asked for. MatrixCursor
                // rejects a row whose length differs from the projection's, so the app must ask
                // for exactly four columns here and two below.
                MatrixCursor c = new MatrixCursor(projection);
                // The last value of each row is a contact id matching a name row: Zoe is 3, Dan 1,
                // Mia 2.
                c.addRow(new Object[] {11, "zoe@example.com", "1", "3"});
                c.addRow(new Object[] {12, "dan@example.com", "2", "1"});
                c.addRow(new Object[] {13, "mia@mail.test", null, "2"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(projection);
            // Sam, id 4, has no e-mail row, so he has no address to invite. The rows are not in id
            // order.
            c.addRow(new Object[] {1, "Dan"});
            c.addRow(new Object[] {2, "Mia"});
            c.addRow(new Object[] {4, "Sam"});
            c.addRow(new Object[] {3, "Zoe"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are ignored and return no URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes remove nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }
}
