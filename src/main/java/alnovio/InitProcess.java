/*
 * Runs the start-up sequence of a ServerConnection on its own thread: it opens the connector,
 * requests game settings and the virtual goods list when needed, logs in by the stored method,
 * resends a pending request and posts the queued data objects. Each request step calls
 * waitForSignal with the bit that handleMessage raises for the matching reply, and run returns at
 * once when that wait fails. At most three attempts are made. When they are used up it reports
 * either a missing network, a Wi-Fi problem or a generic connection problem. shutdown detaches the
 * process from its owner and posts whatever data is still queued.
 */
package alnovio;

import android.net.ConnectivityManager;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.InitData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public final class InitProcess extends SignalThread {
    /**
     * When true, a successful init also sends END_PROCESS through listenerStopRequest.
     */
    private boolean endOnFinish;
    /**
     * Passed to every login call and to the final InitData; mode 2 forces a fresh game settings
     * request.
     */
    private int initMode;
    private ServerConnection owner;
    /**
     * Data objects collected for delivery once init ends; posted either on success, behind an
     * InitData placed first, or from shutdown.
     */
    ArrayList pendingData;

    public InitProcess(ServerConnection serverConnection, int initMode, boolean endOnFinish) {
        super("InitProcess");
        this.owner = serverConnection;
        this.initMode = initMode;
        this.endOnFinish = endOnFinish;
        this.pendingData = new ArrayList();
        // Shared ServerConnection statics are cleared when the process is constructed, before run
        // starts.
        ServerConnection.clearStatics();
    }

    /**
     * Maps a reply to the bit run is waiting for: LOGIN_INFO gives 2, LIST_VIRTUAL_GOODS gives 4,
     * GAME_SETTINGS keeps 1, and a null reply, a nonzero status or any other type gives
     * 1073741824; e.g. a GAME_SETTINGS reply with status 0 signals 1 and releases
     * waitForSignal(1).
     */
    public final void handleMessage(ProtocolMessage2 protocolMessage) {
        int i = 1;
        if (protocolMessage == null || protocolMessage.getStatus() != 0) {
            i = 1073741824;
        } else {
            switch (((ProtocolMessageType) protocolMessage.type)) {
                case LOGIN_INFO:
                    i = 2;
                    break;
                case LIST_VIRTUAL_GOODS:
                    i = 4;
                    break;
                case GAME_SETTINGS:
                    break;
                default:
                    i = 1073741824;
                    break;
            }
        }
        signal(i);
    }

    @Override // alnovio.SignalThread
    public final void shutdown() {
        // Clears the owner's reference and returns the connector to state 1, the same state set
        // after a successful init, then flushes pendingData to the owner.
        super.shutdown();
        this.owner.initProcess = null;
        if (this.owner.connector != null) {
            this.owner.connector.setState(1);
        }
        if (!this.pendingData.isEmpty()) {
            DataObject[] dataObjectArr = new DataObject[this.pendingData.size()];
            this.pendingData.toArray(dataObjectArr);
            this.owner.postDataObjects(dataObjectArr);
        }
    }

    @Override // alnovio.SignalThread, java.lang.Runnable
    public final void run() {
        // The counter lives on the owner, so it grows across InitProcess runs and is reset to 0
        // only on success.
        this.owner.attempts++;
        ServerConnection.class.getSimpleName();
        (new Object[1])[0] = "---InitProcess --- initAttempts=" + this.owner.attempts + "  isKillProcess =" + this.stopped;
        ServerConnection.clearSessionState(this.owner);
        // Settings and login details are fetched once; the login state is read again on each
        // attempt.
        GameSessionBase settings = AppGenManager.getInstance().getSettings();
        AccountInfo loginDetails = settings.getOrLoadLoginData();
        StringWriter errorLog = new StringWriter();
        PrintWriter errorWriter = new PrintWriter(errorLog);
        this.owner.closing = false;
        // Records whether a redirect target was set before clearing it; if so, game settings are
        // requested again even when they are cached.
        boolean hadPendingReset = this.owner.redirectTarget != null;
        this.owner.redirectTarget = null;
        // Connection timeout in milliseconds for the first open; after a failed open on attempt 1
        // it becomes 15000 for the remaining attempts.
        int timeout = 5000;
        int attempt = 0;
        // Each failing request step continues to the next attempt. An attempt with no network also
        // counts: with the network down, three one-second sleeps pass before the report below.
        while (attempt < 3) {
            attempt++;
            // The attempt counter is raised before this check, so a stop on the third attempt
            // still reaches the network check after the loop.
            if (this.stopped) {
                break;
            }
            if (!ServerConnection.isNetworkAvailable()) {
                try {
                    sleep(1000L);
                } catch (InterruptedException e) {
                    Logger2.logError(this, e);
                }
                continue;
            }
            ServerConnection.class.getSimpleName();
            (new Object[1])[0] = "InitProcess run() while retry=" + attempt;
            if (!this.owner.connector.isConnected()) {
                try {
                    this.owner.connector.openConnection2(timeout, 2);
                    // After opening, a CONNECTION_FIXED object is dispatched and run waits on bit
                    // 1073741824; a false result ends run without any report.
                    this.owner.dispatchObjects(true, new DataObject[]{new DataObject(new ProtocolMessage2(ProtocolMessageType.CONNECTION_FIXED))});
                    if (!waitForSignal(1073741824)) {
                        return;
                    }
                } catch (Exception e) {
                    // Open failures are written into errorLog, which becomes part of the exception
                    // in the final generic report; the connector is closed before retrying.
                    errorWriter.print("problem open connection:\n");
                    e.printStackTrace(errorWriter);
                    errorWriter.print("\n");
                    Logger2.logError(this, e);
                    this.owner.connector.closeConnection();
                    if (attempt == 1) {
                        timeout = 15000;
                    }
                    continue;
                }
            } else {
                // An existing connection skips opening and only moves the connector to state 2.
                this.owner.connector.setState(2);
            }
            // Settings are requested when none are cached, when initMode is 2, or when a redirect
            // was pending; if the request cannot be sent, the next attempt starts.
            if (settings.getGameSettings() == null || this.initMode == 2 || hadPendingReset) {
                if (!ServerConnection.requestGameSettings(this.owner)) {
                    continue;
                }
                if (!waitForSignal(1)) {
                    return;
                }
            }
            // The goods list is requested only while the cached list is empty, and run then waits
            // for bit 4.
            if (settings.isGoodsEmpty()) {
                if (!this.owner.getPlayerInfoListRequest(new ProtocolMessage(), "VirtualGoods", -1, -1, -1, false, false, false, false)) {
                    continue;
                }
                if (!waitForSignal(4)) {
                    return;
                }
            }
            LoginState status = loginDetails.getState();
            int loginMethod = loginDetails.loginMethod;
            ServerConnection.class.getSimpleName();
            (new Object[1])[0] = "executeInit() loginDetailsStatus=" + status + "  loginMethod=" + loginMethod;
            FacebookSession session = this.owner.facebookConnector.facebook;
            // Login runs only when the stored state is not NONE: method 0 uses name and password,
            // 1 Facebook, 2 guest. Any other method skips login and goes straight to completion.
            if (status != LoginState.NONE) {
                switch (loginMethod) {
                    case 0:
                        if (this.owner.login2(loginDetails.loginName, loginDetails.password, this.initMode, true)) {
                            if (waitForSignal(2)) {
                                // Only the method (0) and the current account id are passed on;
                                // the other fields are given as null.
                                AppGenManager.getInstance().getSettings().saveLoginDetails(null, null, 0, null, settings.getAccountId());
                                break;
                            }
                            return;
                        }
                        continue;
                    case 1: {
                        GameSettingsGenData gameSettings = AppGenManager.getInstance().getSettings().getGameSettings();
                        // A fresh Facebook connect is required unless the settings trust Facebook
                        // connect and the last login is within facebookLoginDays.
                        boolean needFbLoginByTime = AppGenManager.getInstance().getSettings().isFacebookLoginExpired(gameSettings.facebookLoginDays);
                        boolean mustFbConnect;
                        if (gameSettings.trustFacebookConnect && !needFbLoginByTime) {
                            mustFbConnect = false;
                        } else {
                            mustFbConnect = true;
                        }
                        ServerConnection.class.getSimpleName();
                        Object[] logArgs = {"executeInit():", "\nmustFbConnect=" + mustFbConnect,
                                "\nloginDetails.getLoginFbUid()=" + loginDetails.fbUid,
                                "\nloginDetails.getLoginAccountId()=" + loginDetails.accountId, "\nneedFbLoginByTime=" + needFbLoginByTime,
                                "\nLOGIN_KEY_FACEBOOK_LAST_LOGIN=" + AppGenManager.getInstance().getSettings().getString2("Facebook last login"),
                                "\nfb AccessToken=" + session.getAccessToken()};
                        // Silent login with the stored Facebook uid when a fresh Facebook connect is not required
                        if (!mustFbConnect && loginDetails.fbUid != null && loginDetails.accountId != null && this.owner.loginFacebook(null, loginDetails.fbUid, loginDetails.accountId, this.initMode, true)) {
                            if (waitForSignal(2)) {
                                // A silent login that succeeds sets facebookLoginPending and goes
                                // on to completion without saving login details.
                                this.owner.facebookLoginPending = true;
                                break;
                            }
                            return;
                        }
                        if (status == LoginState.EXIST_NOT_VALID) {
                            // An existing but invalid login first dispatches FbApiConnect and
                            // waits for bit 8 before trying a token login.
                            this.owner.dispatchObjects(true, new DataObject[]{new DataObject(this.owner.getMessageType("FbApiConnect"))});
                            if (!waitForSignal(8)) {
                                return;
                            }
                        }
                        // Token login uses the session access token and the connector's user id;
                        // on success, method 1 is saved with the Facebook app id.
                        if (session.isSessionValid() && this.owner.loginFacebook(session.getAccessToken(), this.owner.facebookConnector.userId, null, this.initMode, true)) {
                            if (waitForSignal(2)) {
                                AppGenManager.getInstance().getSettings().saveLoginDetails(null, null, 1, this.owner.getFacebookAppId(), settings.getAccountId());
                                break;
                            }
                            return;
                        }
                        // Every Facebook path that fails to send a login request moves on to the
                        // next attempt.
                        continue;
                    }
                    case 2:
                        if (loginDetails.accountId != null && loginDetails.signature != null && this.owner.loginGuest2(loginDetails.accountId, loginDetails.signature, this.initMode, true)) {
                            if (waitForSignal(2)) {
                                AppGenManager.getInstance().getSettings().saveLoginDetails(null, null, 2, null, settings.getAccountId());
                                break;
                            }
                            return;
                        }
                        // Unlike methods 0 and 1, a guest login that cannot be sent still goes on
                        // to completion.
                        break;
                    default:
                        break;
                }
            }
            if (this.endOnFinish) {
                this.owner.listenerStopRequest(ProtocolMessageType.END_PROCESS, null);
            }
            ServerConnection.class.getSimpleName();
            (new Object[1])[0] = new StringBuilder("lastRequest = ")
                    .append(this.owner.redirectMessage != null ? (Object) this.owner.redirectMessage.text : (Object) this.owner.redirectMessage).append(" [send times: ")
                    .append(this.owner.redirectMessage != null ? this.owner.redirectMessage.sendCount : 0).append("]").toString();
            boolean sendLastMessage;
            // Only a redirect message already sent at least once is resent.
            if (this.owner.redirectMessage != null && this.owner.redirectMessage.sendCount > 0) {
                sendLastMessage = true;
            } else {
                sendLastMessage = false;
            }
            // Resend the request that was pending before the connection was re-initialized
            if (sendLastMessage) {
                // The deadline is set to the current time before resending, and lastActivityTime
                // is refreshed only for a ready message.
                this.owner.redirectMessage.deadline = System.currentTimeMillis();
                this.owner.connector.send2(this.owner.redirectMessage);
                if (this.owner.redirectMessage.ready) {
                    this.owner.lastActivityTime = System.currentTimeMillis();
                }
                (new Object[1])[0] = "sendLastMessage = " + sendLastMessage;
                this.owner.startListening(this.owner.redirectMessage.ready);
                this.owner.redirectMessage = null;
            }
            // Success path: connector state 1, both counters reset, loggedIn set.
            this.owner.connector.setState(1);
            this.owner.attempts = 0;
            this.owner.problemCount = 0;
            this.owner.loggedIn = true;
            // InitData goes to index 0 so it is posted ahead of every object queued during init.
            this.pendingData.add(0, new InitData(this.owner.getMessageType("InitData"), this.initMode));
            // initProcess is cleared and the data is posted here directly, without calling
            // shutdown.
            this.owner.initProcess = null;
            DataObject[] dataObjectArr = new DataObject[this.pendingData.size()];
            this.pendingData.toArray(dataObjectArr);
            this.owner.postDataObjects(dataObjectArr);
            return;
        }
        // Reached after the third attempt or a stop; with no network it reports and cancels init
        // even when stopped.
        if (attempt >= 3) {
            if (!ServerConnection.isNetworkAvailable()) {
                ServerConnection.reportConnectionProblem(this.owner);
                ServerConnection.cancelInit(this.owner);
            } else if (!this.stopped) {
                // The host probe runs only when Android reports an active network.
                if (((ConnectivityManager) AppGenManager.getInstance().getSystemService("connectivity")).getActiveNetworkInfo() != null) {
                    Socket socket = new Socket();
                    try {
                        // Server host reachable on port 80: report a Wi-Fi problem instead of a generic one
                        String hostAddress = InetAddress.getByName(this.owner.connector.currentServer.host).getHostAddress();
                        socket.connect(new InetSocketAddress(hostAddress, 80), 3000);
                        ServerConnection.reportProtocolProblem(this.owner, settings.getTranslation("CONNECTION_WIFI_PROBLEM_TEXT"), 7, true, null, false, true);
                        socket.close();
                        return;
                    } catch (Exception e) {
                        // Probe failure is only logged and falls through to the generic report
                        // with code 0.
                        Logger2.flush();
                    }
                }
                // The exception message starts with the attempt count, e.g. "3 > MAX_ATTEMPTS",
                // followed by the collected open errors.
                ServerConnection.reportProtocolProblem(this.owner, AppGenManager.getInstance().getSettings().getTranslation("CONNECTION_PROBLEM_TEXT"), 0, true,
                        new Exception(new StringBuilder(String.valueOf(attempt)).append(" > MAX_ATTEMPTS")
                        .append(errorLog.toString()).toString()), false, true);
            }
        }
    }
}
