/*
 * Robolectric tests that launch the app against a GameServer started for each test and walk the
 * account screens. They find views by id or by the "text:" prefix, then check the session's login
 * data. Helpers bring the app to the welcome screen, or to the main menu signed in as a guest or
 * by email. restart leaves through the exit popup and launches again, so each test can check what
 * a new start does with the stored login. The @After hook ends the server after every test.
 */
package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telletia.farmslot.screens.ChangeForgetNickPassActivity;
import com.telletia.farmslot.screens.FacebookConnectActivity;
import com.telletia.farmslot.screens.ImageSelectionActivity;
import com.telletia.farmslot.screens.LanguageSelectionActivity;
import com.telletia.farmslot.screens.LoginRegisterActivity;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.SelectAddressActivity;
import com.telletia.farmslot.screens.WelcomeActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.stubserver.GameServer;

import alnovio.AccountInfo;
import alnovio.GameSessionBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The account jobs, each from the launcher on the stand-in server: sign-in ways, account changes, language, server picker, sign out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * Set by toWelcome or directly by a test, and ended in stopServer whatever the test's outcome.
     */
    private GameServer server;

    @After
    public void stopServer() throws InterruptedException {
        AppDriver.end(server);
    }

    /**
     * Stores the server in the field before driving the app, so stopServer can end it even if
     * reaching the welcome screen fails.
     */
    private AppDriver toWelcome() throws Exception {
        server = AppDriver.startServer(0);
        return AppDriver.atWelcome(server);
    }

    /**
     * pastDailyBonus gets past the daily bonus so the driver is left at the main menu.
     */
    private AppDriver guestAtMenu() throws Exception {
        AppDriver driver = toWelcome();
        assertTrue(driver.click("BtnGuest"));
        driver.pastDailyBonus();
        return driver;
    }

    /**
     * Signs in with the email and password that the server accepts. The wrong-password test shows
     * it rejects any other password for this address.
     */
    private AppDriver aliceAtMenu() throws Exception {
        AppDriver driver = toWelcome();
        assertTrue(driver.click("LoginText"));
        assertTrue(driver.waitForActivity(LoginRegisterActivity.class, 30));
        driver.type("EmailEditText", "alice@example.com");
        driver.type("PasswordEditText", "alice123");
        assertTrue(driver.click("BtnAction"));
        driver.pastDailyBonus();
        return driver;
    }

    /** Opens the main menu's settings list and picks an entry. */
    private static void menuItem(AppDriver driver, String label) {
        driver.menu();
        // Passing describe() as the message puts the screen state into the failure report when the
        // entry is not found.
        assertTrue(driver.describe(), driver.click("text:" + label));
    }

    /** Leaves the app with Back and its exit popup's Yes, then starts it again from the launcher. */
    private static void restart(AppDriver driver) {
        // Each pass presses Back only when no dialog is open, so a second Back does not close the
        // exit popup. It then clicks the dialog's positive button, button1, until the activity is
        // gone or finishing.
        assertTrue(driver.describe(), driver.waitUntil(() -> {
            if (driver.dialog() == null) {
                driver.back();
            }
            driver.click("button1");
            return driver.current() == null || driver.current().isFinishing();
        }, 60));
        // Relaunching only after the exit has finished makes the new start begin from the stored
        // login instead of the screens still closing.
        driver.awaitExit();
        driver.launch();
    }

    private static GameSessionBase session() {
        // Read on each call instead of cached, so values checked after a restart come from the
        // current session.
        return AppGenManager.getInstance().getSettings();
    }

    private static AccountInfo login() {
        return session().getLoginData();
    }

    private static boolean shows(AppDriver driver, String text) {
        // endsWith instead of equals lets a label with leading text still match. For example,
        // "Progress 33%" satisfies a check for "33%".
        return driver.texts().stream().anyMatch(t -> t.endsWith(text));
    }

    private static boolean waitForText(AppDriver driver, String text) {
        return driver.waitUntil(() -> shows(driver, text), 30);
    }

    @Test
    public void guestIsStoredAndTheNextStartLogsInAsTheSameGuest() throws Exception {
        AppDriver driver = guestAtMenu();
        // The tests expect loginMethod 2 after a guest sign-in, and the guest id kept in the login
        // data equals the session's account id.
        assertEquals(2, login().loginMethod);
        String guest = session().getAccountId();
        assertEquals(guest, login().guestAccountId);
        restart(driver);
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 40));
        // Reaching the menu without the welcome screen and with the same id shows that the stored
        // guest login was reused.
        assertEquals(guest, session().getAccountId());
    }

    @Test
    public void emailLoginShowsTheServerErrorForAWrongPasswordThenOpensTheMenu() throws Exception {
        AppDriver driver = toWelcome();
        assertTrue(driver.click("LoginText"));
        assertTrue(driver.waitForActivity(LoginRegisterActivity.class, 30));
        driver.type("EmailEditText", "alice@example.com");
        driver.type("PasswordEditText", "wrong-pass");
        assertTrue(driver.click("BtnAction"));
        assertTrue(driver.describe(), waitForText(driver, "Wrong password."));
        // the popup's Login button has room for its line of text
        android.widget.Button relogin = (android.widget.Button) driver.await("button1");
        // The button's inner height must hold one text line. For example, a height of 48 with
        // paddings of 12 and 12 leaves 24, which fits a line height of 19.
        assertTrue(relogin.getLineHeight() <= relogin.getHeight() - relogin.getTotalPaddingTop() - relogin.getTotalPaddingBottom());
        // Back closes the error popup and leaves the login form open for the retry.
        driver.back();
        driver.type("PasswordEditText", "alice123");
        assertTrue(driver.click("BtnAction"));
        driver.pastDailyBonus();
        assertEquals("Alice", session().getAccountName());
        assertEquals(0, login().loginMethod);
        assertEquals("alice@example.com", login().loginName);
    }

    @Test
    public void loginFormMarksEachBadFieldAndSendsNothing() throws Exception {
        AppDriver driver = toWelcome();
        assertTrue(driver.click("LoginText"));
        assertTrue(driver.waitForActivity(LoginRegisterActivity.class, 30));
        LoginRegisterActivity screen = (LoginRegisterActivity) driver.current();
        EditText email = (EditText) driver.await("EmailEditText"), password = (EditText) driver.await("PasswordEditText");

        // With both fields empty, submitting marks each of them.
        driver.click("BtnAction");
        assertNotNull(email.getError());
        assertNotNull(password.getError());

        driver.type("EmailEditText", "alice.example.com");
        driver.type("PasswordEditText", "alice123");
        // Errors are cleared by hand before each submit, so an error left from the previous round
        // cannot satisfy the next assertNotNull.
        email.setError(null);
        password.setError(null);
        driver.click("BtnAction");
        assertNotNull(email.getError());
        // The password is valid this time, so only the email without an @ is flagged.
        assertNull(password.getError());

        driver.type("EmailEditText", "alice@example.com");
        // A four-character password is rejected. The email error is cleared because the new
        // address is well formed.
        driver.type("PasswordEditText", "abcd");
        email.setError(null);
        driver.click("BtnAction");
        assertNull(email.getError());
        assertNotNull(password.getError());

        // The pause gives any request time to show a popup. No dialog, the same screen, and
        // loginMethod still -1 show that nothing reached the server.
        driver.waitFor(1);
        assertNull(driver.describe(), driver.dialog());
        assertEquals(screen, driver.current());
        assertEquals(-1, login().loginMethod);
    }

    @Test
    public void registeringTheGuestChecksTheScreenNameAndTheNextStartLogsInByEmail() throws Exception {
        AppDriver driver = guestAtMenu();
        // Kept to prove that registration converts this guest account instead of creating a new
        // one.
        String guest = session().getAccountId();
        menuItem(driver, "Complete registration");
        assertTrue(driver.waitForActivity(LoginRegisterActivity.class, 30));
        driver.type("EmailEditText", "joe@example.com");
        // A one-letter screen name is rejected locally, and the form stays open.
        driver.type("ScreenNameEditText", "J");
        driver.type("PasswordEditText", "secret1");
        driver.click("BtnAction");
        assertNotNull(((EditText) driver.find("ScreenNameEditText")).getError());
        assertEquals(LoginRegisterActivity.class, driver.current().getClass());

        driver.type("ScreenNameEditText", "Joe");
        assertTrue(driver.click("BtnAction"));
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        assertEquals("Joe", session().getAccountName());
        // Same id with method 0 and the new email as loginName: the guest became an email account.
        assertEquals(guest, session().getAccountId());
        assertEquals(0, login().loginMethod);
        assertEquals("joe@example.com", login().loginName);

        restart(driver);
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 40));
        // After the relaunch the stored email login signs in again with the new name.
        assertEquals("Joe", session().getAccountName());
    }

    @Test
    public void facebookSignUpFromWelcomeIsUsedByTheNextStart() throws Exception {
        AppDriver driver = toWelcome();
        assertTrue(driver.click("BtnFacebook"));
        driver.pastDailyBonus();
        // The tests expect method 1 for Facebook. The relaunch below must keep both the account
        // and the method.
        assertEquals(1, login().loginMethod);
        String account = session().getAccountId();
        restart(driver);
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 40));
        assertEquals(account, session().getAccountId());
        assertEquals(1, login().loginMethod);
    }

    @Test
    public void facebookRegistrationOnTheLoginScreenLinksTheGuest() throws Exception {
        AppDriver driver = guestAtMenu();
        String guest = session().getAccountId();
        menuItem(driver, "Complete registration");
        assertTrue(driver.waitForActivity(LoginRegisterActivity.class, 30));
        assertTrue(driver.click("BtnFacebook"));
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        assertEquals(1, login().loginMethod);
        // Linking by Facebook keeps the guest's account id and clears the stored guest id.
        assertEquals(guest, session().getAccountId());
        assertNull(login().guestAccountId);
    }

    @Test
    public void forgotPasswordGetsTheServerErrorForAnUnknownEmailAndAConfirmationOtherwise() throws Exception {
        AppDriver driver = toWelcome();
        assertTrue(driver.click("LoginText"));
        assertTrue(driver.waitForActivity(LoginRegisterActivity.class, 30));
        assertTrue(driver.click("BtnForgotPassword"));
        assertTrue(driver.waitForActivity(ChangeForgetNickPassActivity.class, 30));

        // An address without an @ is flagged on the form without a request.
        driver.type("FirstEditText", "nobody-at-example");
        driver.click("btnAction");
        assertNotNull(((EditText) driver.find("FirstEditText")).getError());

        driver.type("FirstEditText", "nobody@example.com");
        driver.click("btnAction");
        // An address the server does not know gets the server's error text. Back then closes that
        // popup.
        assertTrue(driver.describe(), waitForText(driver, "No player is registered with this e-mail."));
        driver.back();

        driver.type("FirstEditText", "alice@example.com");
        driver.click("btnAction");
        // The expected text comes from the session's translations, so the check holds in whatever
        // language pack is loaded. Its button1 returns to the login screen.
        assertTrue(driver.describe(), waitForText(driver, session().getTranslation("FORGOT_PASSWORD_SUCCESS")));
        assertTrue(driver.click("button1"));
        assertTrue(driver.describe(), driver.waitForActivity(LoginRegisterActivity.class, 30));
    }

    @Test
    public void nicknameAndPasswordChangesReachTheServer() throws Exception {
        AppDriver driver = aliceAtMenu();
        menuItem(driver, "Change nickname");
        assertTrue(driver.waitForActivity(ChangeForgetNickPassActivity.class, 30));
        driver.type("NewNickNameEditText", "Alicia");
        assertTrue(driver.click("btnAction"));
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        // The new nickname is in the session once the menu is back.
        assertEquals("Alicia", session().getAccountName());

        menuItem(driver, "Enter password");
        assertTrue(driver.waitForActivity(ChangeForgetNickPassActivity.class, 30));
        // Four digits are rejected on the first field. Five, entered next, pass.
        driver.type("FirstEditText", "1234");
        driver.click("btnAction");
        assertNotNull(((EditText) driver.find("FirstEditText")).getError());
        driver.type("FirstEditText", "12345");
        // A confirmation that differs is flagged on the second field, and the screen stays open.
        driver.type("SecondEditText", "12346");
        driver.click("btnAction");
        assertNotNull(((EditText) driver.find("SecondEditText")).getError());
        assertEquals(ChangeForgetNickPassActivity.class, driver.current().getClass());
        driver.type("SecondEditText", "12345");
        assertTrue(driver.click("btnAction"));
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        // The stored login data holds the new password, so the next start signs in with it.
        assertEquals("12345", login().password);

        restart(driver);
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 40));
        // The nickname survives the relaunch, so it was kept by the server and not just locally.
        assertEquals("Alicia", session().getAccountName());
    }

    @Test
    public void avatarComesFromTheGalleryOrTheFacebookPhoto() throws Exception {
        AppDriver driver = aliceAtMenu();
        menuItem(driver, "Set image");
        assertTrue(driver.waitForActivity(ImageSelectionActivity.class, 30));
        // Waits for all 12 pictures to load. Two clicks right from the first shown picture give
        // the key checked below.
        assertTrue(driver.waitUntil(() -> ((android.widget.Gallery) driver.await("GalleryImages")).getCount() == 12, 30));
        assertTrue(driver.click("GalleryRightArrow"));
        assertTrue(driver.click("GalleryRightArrow"));
        assertTrue(driver.click("SetProfileImageBtn"));
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        assertEquals("avatars/3.png", session().getProfileImageKey());

        menuItem(driver, "Set image");
        assertTrue(driver.waitForActivity(ImageSelectionActivity.class, 30));
        assertTrue(driver.click("BtnFacebook"));
        // Loading the Facebook photo shows a dialog, so this waits until the dialog is gone and
        // the set button is back.
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.dialog() == null && driver.find("SetProfileImageBtn") != null, 30));
        assertTrue(driver.click("SetProfileImageBtn"));
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        assertEquals("fb/" + login().fbUid + ".png", session().getProfileImageKey());
    }

    @Test
    public void choosingALanguageLoadsItsPackAndReloadsTheScreensInIt() throws Exception {
        AppDriver driver = guestAtMenu();
        // Checked before the switch, so the "HELP" result below proves the new pack replaced this
        // translation.
        assertEquals("Help", session().getTranslation("HELP"));
        menuItem(driver, "Language");
        assertTrue(driver.waitForActivity(LanguageSelectionActivity.class, 30));
        assertTrue(driver.describe(), waitForText(driver, "ENGLISH (CAPITALS)"));
        assertTrue(driver.click("text:ENGLISH (CAPITALS)"));
        assertTrue(driver.describe(), waitForText(driver, "Switch the language to ENGLISH (CAPITALS)?"));
        assertTrue(driver.click("button1"));
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        assertEquals("HELP", session().getTranslation("HELP"));
        driver.menu();
        // The menu, opened again after the reload, shows the entry in the new language.
        assertTrue(driver.describe(), waitForText(driver, "HELP"));
    }

    @Test
    public void serverPickerConnectsToTheTypedAddress() throws Exception {
        // The server is started directly because the picker comes before the welcome screen that
        // toWelcome would reach.
        server = AppDriver.startServer(0);
        AppDriver driver = new AppDriver();
        SelectAddressActivity picker = (SelectAddressActivity) driver.launch(
                new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class));
        picker.serverNameField.setText("127.0.0.1");
        // The server's actual port is typed in, and the connection must record it in
        // ServerConnection.unsetId.
        picker.portField.setText(String.valueOf(server.getTcpPort()));
        assertTrue(driver.click("text:Connect"));
        assertTrue(driver.describe(), driver.waitForActivity(WelcomeActivity.class, 40));
        assertEquals(server.getTcpPort(), alnovio.ServerConnection.unsetId);
    }

    @Test
    public void registrationChecklistConnectsFacebookAndAsksForEmailValidation() throws Exception {
        AppDriver driver = aliceAtMenu();
        // Opens the registration checklist through EranGoldBtn.
        assertTrue(driver.click("EranGoldBtn"));
        assertTrue(driver.describe(), driver.click("text:Connect with Facebook"));
        assertTrue(driver.waitForActivity(FacebookConnectActivity.class, 30));
        assertTrue(driver.describe(), waitForText(driver, "Connect with Facebook +1000"));
        assertTrue(driver.click("OptionBtn"));
        // The Facebook connection completes one step and shows 33%, with the login switched to
        // Facebook.
        assertTrue(driver.describe(), waitForText(driver, "33%"));
        assertEquals(1, login().loginMethod);
        assertNotNull(login().fbUid);

        // Allowing and confirming the email validation request closes the dialogs. Reopening the
        // checklist must then show 66%.
        assertTrue(driver.click("text:" + session().getTranslation("BUTTON_ALLOW")));
        assertTrue(driver.describe(), driver.click("button1"));
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.dialog() == null, 30));
        driver.back();
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        assertTrue(driver.click("text:Connect with Facebook"));
        assertTrue(driver.waitForActivity(FacebookConnectActivity.class, 30));
        assertTrue(driver.describe(), waitForText(driver, "66%"));
    }

    @Test
    public void signOutClearsTheStoredLoginSoTheNextStartShowsWelcome() throws Exception {
        AppDriver driver = guestAtMenu();
        menuItem(driver, "Sign out");
        assertTrue(driver.describe(), waitForText(driver, "Sign out now?"));
        assertTrue(driver.click("button1"));
        assertTrue(driver.describe(), driver.waitForActivity(WelcomeActivity.class, 30));
        // Sign out resets loginMethod to -1, and the welcome screen's guest button is back.
        assertEquals(-1, login().loginMethod);
        assertNotNull(driver.await("BtnGuest"));
        restart(driver);
        assertTrue(driver.describe(), driver.waitForActivity(WelcomeActivity.class, 40));
        // The relaunch stops at welcome and does not reach the menu within the short wait, because
        // no login was stored.
        assertFalse(driver.waitForActivity(MainMenuActivity.class, 3));
    }
}
