// Stand-in for the game's server (the real one is not part of this project): TCP on 127.0.0.1 speaking the
// client's NUL-framed key=value|... protocol, one thread per client. It says hello (ServerId) first, echoes each
// request's MUId and replies with the type the client waits for, computing every reply from the request and the
// in-memory State. Its HTTP side (HttpSide) serves the placeholder files the client downloads.
package com.telletia.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.telletia.stubserver.State.Account;
import com.telletia.stubserver.State.Conversation;
import com.telletia.stubserver.State.Message;
import com.telletia.stubserver.State.Poker;
import com.telletia.stubserver.State.Promotion;
import com.telletia.stubserver.State.Slot;
import com.telletia.stubserver.State.Spin;

public final class GameServer {
	/** Key the client encrypts credentials with (AES/CBC/PKCS5, key = IV = these bytes), and the push side channel's key. */
	static final String AES_KEY = "YOUR_AES_KEY_HEX", GCM_KEY = "AES_KEY_16_CHARS";

	private final State state = new State();
	private final ServerSocket serverSocket;
	private final HttpSide http;
	private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	/** Connection of each logged-in account; guarded by state. */
	private final Map<String, Conn> online = new HashMap<>();
	private final CountDownLatch stopped = new CountDownLatch(1);
	private volatile boolean running = true;
	private int connCounter;
	/** The ServerNotify messages (client reports such as purchase attempts), as received. */
	private final List<String> notifies = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
	final List<String> errorReports = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Host and port this server sends its players to (moveTo), or null. */
	private volatile String[] movedTo;
	static volatile boolean verbose = Boolean.getBoolean("stubserver.verbose");

	private GameServer(int tcpPort, int httpPort) throws IOException {
		http = new HttpSide(this, httpPort);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), tcpPort));
		Thread t = new Thread(this::acceptLoop, "stubserver-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 picks a free port (see the getters). */
	public static GameServer start(int tcpPort, int httpPort) throws IOException {
		return new GameServer(tcpPort, httpPort);
	}

	public int getTcpPort() {
		return serverSocket.getLocalPort();
	}

	public int getHttpPort() {
		return http.port();
	}

	public List<String> serverNotifies() {
		return new ArrayList<>(notifies);
	}

	/** Every request received, as its raw key=value text, in order. */
	public List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** The error reports the client posted to LoggerUrl (their Data field), in order. */
	public List<String> errorReports() {
		return new ArrayList<>(errorReports);
	}

	/**
	 * Moves this server's players to another one: from now on it answers every request with a
	 * ServerError Redirect to that address, as a server being taken down does; a null host ends it.
	 */
	public void moveTo(String host, int port) {
		movedTo = host == null ? null : new String[] {host, String.valueOf(port)};
	}

	/** Seeds the random source of deals and reels, so that a game can be played again card for card. */
	public void seed(long seed) {
		state.rnd.setSeed(seed);
	}

	/** Sets the reel window (15 symbol ids, 3 rows by 5 reels, row-major) of the next spin, so a test can play a known outcome. */
	public void nextReels(int... symbols) {
		state.nextWindows.add(symbols.clone());
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		for (Conn c : conns)
			c.close();
		http.stop();
		stopped.countDown();
	}

	/** Arguments: [tcpPort [httpPort]], defaults 7070 (R.attr.SERVER_PORT) and 8081. Runs until killed. */
	public static void main(String[] args) throws Exception {
		int tcp = args.length > 0 ? Integer.parseInt(args[0]) : 7070;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
		verbose = true;
		GameServer server = start(tcp, httpPort);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Stand-in game server: TCP 127.0.0.1:" + server.getTcpPort() + ", HTTP " + server.httpBase());
		server.stopped.await();
	}

	String httpBase() {
		return "http://127.0.0.1:" + getHttpPort() + "/";
	}

	State state() {
		return state;
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket s = serverSocket.accept();
				s.setTcpNoDelay(true);
				Conn c = new Conn(s, ++connCounter);
				conns.add(c);
				Thread t = new Thread(c, "stubserver-client-" + c.number);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running)
					log("accept failed: " + e);
			}
		}
	}

	static void log(String text) {
		if (verbose)
			System.err.println("[stubserver] " + text);
	}

	// ---------------------------------------------------------------- wire format

	/** One message: key=value pairs in insertion order. Booleans are written True/False as the client expects. */
	static final class Msg extends LinkedHashMap<String, String> {
		Msg(String type) {
			put("~Type", type);
		}

		Msg p(String key, Object value) {
			if (value instanceof Boolean)
				put(key, (Boolean) value ? "True" : "False");
			else if (value != null)
				put(key, String.valueOf(value));
			return this;
		}

		/** A list: prefix.~Count=n, then prefix0..n-1 with the given values. */
		Msg list(String prefix, List<?> values) {
			p(prefix + ".~Count", values.size());
			for (int i = 0; i < values.size(); i++)
				p(prefix + i, values.get(i));
			return this;
		}

		Msg ints(String prefix, int[] values) {
			p(prefix + ".~Count", values.length);
			for (int i = 0; i < values.length; i++)
				p(prefix + i, values[i]);
			return this;
		}

		/** A popup under the prefix (PopUp keys: Type, Title, Message, Buttons). */
		Msg popup(String pre, String title, String message) {
			return p(pre + "Type", 1).p(pre + "Title", title).p(pre + "Message", message)
					.p(pre + "Buttons.~Count", 1).p(pre + "Buttons0.Text", "OK").p(pre + "Buttons0.Action", "Close");
		}

		String wire() {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : entrySet()) {
				if (sb.length() > 0)
					sb.append('|');
				sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
			return sb.toString();
		}
	}

	static String encode(String v) {
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if ("%<>=|\n\u0000".indexOf(c) >= 0)
				sb.append('%').append(String.format("%02X", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	static String decode(String v) {
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '%' && i + 2 < v.length() && isHex(v, i + 1) && isHex(v, i + 2)) {
				sb.append((char) Integer.parseInt(v.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				sb.append(c);
		}
		return sb.toString();
	}

	private static boolean isHex(String v, int i) {
		return i < v.length() && Character.digit(v.charAt(i), 16) >= 0;
	}

	/** A request as parsed from one frame; items without '=' are skipped. */
	static final class Req {
		final Map<String, String> map = new HashMap<>();
		final String text;

		Req(String text) {
			this.text = text;
			for (String item : text.split("\\|")) {
				int eq = item.indexOf('=');
				if (eq > 0)
					map.put(item.substring(0, eq), decode(item.substring(eq + 1)));
			}
		}

		String str(String key) {
			String v = map.get(key);
			return v == null || v.isEmpty() ? null : v;
		}

		int num(String key, int def) {
			String v = str(key);
			return v == null ? def : (int) Double.parseDouble(v.trim());
		}

		boolean bool(String key) {
			return "true".equalsIgnoreCase(str(key));
		}
	}

	/** Thrown by handlers that need a logged-in account. */
	private static final class NoSession extends RuntimeException {
	}

	// ---------------------------------------------------------------- connections

	final class Conn implements Runnable {
		final Socket socket;
		final int number;
		private final OutputStream out;
		Account account;

		Conn(Socket socket, int number) throws IOException {
			this.socket = socket;
			this.number = number;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				send(new Msg("ServerId").p("TavorServerId", "stand-in-" + number));
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					for (int i = 0; i < n; i++) {
						if (buf[i] == 0) {
							String text = frame.toString(StandardCharsets.UTF_8);
							frame.reset();
							if (!text.trim().isEmpty())
								handle(this, new Req(text));
						} else
							frame.write(buf[i]);
					}
				}
			} catch (IOException e) {
				log("connection " + number + " ended: " + e.getMessage());
			} finally {
				close();
				synchronized (state) {
					if (account != null && online.get(account.id) == this) {
						online.remove(account.id);
						account.online = false;
					}
				}
				conns.remove(this);
			}
		}

		void send(Msg m) {
			String text = m.wire();
			log("#" + number + " <- " + text);
			try {
				synchronized (out) {
					out.write(text.getBytes(StandardCharsets.UTF_8));
					out.write(0);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void handle(Conn c, Req r) {
		log("#" + c.number + " -> " + r.text);
		requests.add(r.text);
		String muid = r.str("MUId");
		List<Msg> replies;
		synchronized (state) {
			try {
				replies = dispatch(c, r);
			} catch (NoSession e) {
				replies = List.of(error("ReLogin", "Session expired", "Please log in again."));
			} catch (RuntimeException e) {
				e.printStackTrace();
				replies = List.of(error("General", "Server error", "The request could not be handled: " + e));
			}
			for (Msg m : replies) {
				if (muid != null)
					m.put("MUId", muid);
				c.send(m);
			}
		}
	}

	/** Sends a message to the account's connection if it is online (a push: no MUId). */
	private void push(Account to, Msg m) {
		Conn c = online.get(to.id);
		if (c != null)
			c.send(m);
	}

	private static List<Msg> one(Msg m) {
		List<Msg> l = new ArrayList<>();
		l.add(m);
		return l;
	}

	private static final List<Msg> NONE = List.of();

	static Msg error(String code, String title, String message) {
		Msg m = new Msg("ServerError").p("~Code", code).p("Title", title).p("Message", message);
		return m.p("Buttons.~Count", 1).p("Buttons0.Text", "OK").p("Buttons0.Action", "Close");
	}

	private static Account need(Conn c) {
		if (c.account == null)
			throw new NoSession();
		return c.account;
	}

	// ---------------------------------------------------------------- dispatch

	private List<Msg> dispatch(Conn c, Req r) {
		String type = r.str("~Type");
		if (type == null)
			return one(new Msg("ServerError").p("~Code", "General").p("Message", "No ~Type").p("Buttons.~Count", 0));
		String[] moved = movedTo;
		if (moved != null)
			return one(error("Redirect", null, "Server " + moved[0] + ":" + moved[1]).p("Address", moved[0]).p("Port", moved[1]));
		switch (type) {
		case "GetGameSettings":
			return one(settings("GameSettings"));
		case "GetList":
			return list(c, r);
		case "Login":
			return login(c, r);
		case "Register":
			return register(c, r);
		case "ChangeAccountDetails":
			return changeAccountDetails(c, r);
		case "GetAccountInfo":
			return one(accountInfo(need(c)));
		case "ChangePassword":
			return changePassword(c, r);
		case "ChangeScreenName":
			return changeScreenName(c, r);
		case "PasswordRecovery": {
			String email = r.str("Email");
			if (email == null || state.byEmail(email.trim()) == null)
				return one(error("General", "Forgot password", "No player is registered with this e-mail."));
			return one(new Msg("PasswordRecovery").p("Status", 0));
		}
		case "EmailValidation": {
			Account a = need(c);
			if (a.email != null)
				a.emailVerified = true;
			return one(new Msg("EmailSent"));
		}
		case "SetPlayerAvatar":
			return setAvatar(c, r);
		case "AddFacebook": {
			Account a = need(c);
			String fb = fbUid(r.str("FacebookToken"));
			Account other = fb == null ? null : state.byFb(fb);
			if (fb == null || other != null && other != a)
				return one(error("General", "Facebook", "This Facebook account is linked to another player."));
			a.fbUid = fb;
			a.guest = false;
			return one(processOptions(a));
		}
		case "ChangeCulture": {
			Account a = need(c);
			a.culture = r.num("CultureId", a.culture);
			return one(settings("ChangeCulture").p("ServerName", "Local"));
		}
		case "Ping":
		case "ReConnect":
			return one(new Msg("Pong"));
		case "SignOut":
			logout(c);
			return NONE;
		case "ServerNotify":
			log("ServerNotify: " + r.str("Message"));
			notifies.add(r.str("Message"));
			// the gifts tile's "What's new" button asks for the news
			return "WhatsNew".equals(r.str("Message")) ? one(whatsNew()) : NONE;
		case "NotificationRegister":
			need(c);
			return one(new Msg("NotificationRegistrationStatus").p("Status", 0));
		case "NotificationUnregister":
			need(c);
			return one(new Msg("NotificationRegistrationStatus").p("Status", 0).p("Signout", r.bool("Signout")));
		case "NotificationRegisterAsync":
			return notificationRegisterAsync(r);
		case "DownloadGamesStatus":
		case "SetClientData":
			return NONE;
		case "ClaimShortcutBonus": {
			Account a = need(c);
			if (a.shortcutBonus)
				return NONE;
			a.shortcutBonus = true;
			a.balance += 1000;
			return one(balanceUpdate(a).popup("Popups0.", "Shortcut bonus", "You got 1000 coins for the home screen shortcut.").p("Popups.~Count", 1));
		}
		case "ClaimWidgetBonus": {
			Account a = need(c);
			if (State.today().equals(a.widgetDay))
				return NONE;
			a.widgetDay = State.today();
			a.balance += 500;
			return one(balanceUpdate(a));
		}
		case "FindASeat":
			return r.str("Category") != null ? findSlotSeat(c, r.str("Category")) : findPokerSeat(c, r.str("TableId"));
		case "GetTable":
			return getTable(c, r.str("TableId"));
		case "Spin":
			return spin(c, r);
		case "LeaveTable":
			return leaveTable(c, r.str("TableId") != null);
		case "GetPlayerInfo":
			return playerInfo(c, r.str("PlayerId"));
		case "SetAssetType": {
			Account a = need(c);
			String asset = r.str("AssetId");
			if (asset != null) {
				if (r.num("Action", 1) == 1)
					a.assets.add(asset);
				else
					a.assets.remove(asset);
			}
			return one(new Msg("SetAssetType"));
		}
		case "Deal":
			return deal(c, r);
		case "Draw":
			return drawCards(c, r);
		case "Collect":
			return collect(c);
		case "Double":
			return doubleUp(c);
		case "GetPlayerInfoList":
			return playerInfoList(c, r);
		case "BuddyJoin":
		case "BuddyRemove":
		case "BuddyAccept":
		case "BuddyReject":
		case "BuddyAdd":
			return buddy(c, type, r.str("BuddyId"));
		case "NewConversationMessage":
			return newMessage(c, r);
		case "MarkConversationStatus": {
			Conversation conv = need(c).inbox.get(String.valueOf(r.str("BuddyId")));
			if (conv != null)
				conv.unread = false;
			return NONE;
		}
		case "DeleteConversation": {
			String buddy = String.valueOf(r.str("BuddyId"));
			need(c).inbox.remove(buddy);
			return one(new Msg("DeleteConversation").p("BuddyId", buddy));
		}
		case "DeleteSystemMessage":
			return deleteSystemMessage(c, r);
		case "ClaimPromotionCode":
			return claimPromotion(c, r);
		case "CreatePromotionCode":
			return createPromotion(c, r);
		case "GetFriendsInvitation": {
			Account a = need(c);
			return one(new Msg("FriendsInvitation").p("Title", "Invite your friends").p("Subject", a.name + " invites you to play")
					.p("Body", "Come spin the reels with me! Look for " + a.name + " in the game: " + httpBase() + "invite?from=" + a.id));
		}
		case "GetPaymentMethods":
			need(c);
			return one(paymentMethods(r.num("Currency", 5)));
		case "DoInAppGoogleBilling":
			return inAppBilling(c, r);
		case "PayPalSetExpressCheckout": {
			need(c);
			String token = UUID.randomUUID().toString().replace("-", "");
			return one(new Msg("PayPalSetExpressCheckout").p("Token", token).p("Uri", httpBase() + "pay/checkout?token=" + token)
					.p("SuccessUrl", httpBase() + "pay/success").p("CancelUrl", httpBase() + "pay/cancel"));
		}
		case "PayPalDoExpressCheckout":
			need(c);
			return one(error("General", "Payment", "The payment was not completed. No coins were added."));
		case "BilltoMobileSetCheckout":
			need(c);
			return one(new Msg("BilltoMobileSetCheckout").p("StartUrl", httpBase() + "b2m/start").p("BackUrl", httpBase() + "b2m/back"));
		default:
			return one(new Msg("ServerError").p("~Code", "General").p("Message", "Unknown request " + type).p("Buttons.~Count", 0));
		}
	}

	// ---------------------------------------------------------------- settings and accounts

	Msg settings(String type) {
		String base = httpBase();
		return new Msg(type).p("BaseDownloadUrl", base + "cdn/").p("TranslationVersion", "1.0").p("LoggerUrl", base + "log")
				.p("MessageTimeOut", 20000).p("HelpUrl", base + "help/index.html")
				.p("RateUsActive", false).p("RateUsTitle", "Rate us").p("RateUsText", "Enjoying the game? Rate us!")
				.p("WidgetActive", true).p("WidgetDownloadLink", "market://details?id=com.example.farmwidget").p("WidgetHelpLink", base + "help/widget.html")
				.p("WifiCheckReceptionInterval", 60000).p("WifiNoReceptionNotificationInterval", 300000)
				.p("WifiMinThresholdLevel", 1).p("WifiScanRangeInterval", 60000)
				.p("StatisticsActive", true).p("StatisticsAppKey", "local").p("AutoNotificationRegistration", true).p("GcmAccount", "local")
				.p("ScreenNameMinLength", 2).p("ScreenNameMaxLength", 20).p("GoodsVersion", "1.0").p("ZongActive", true)
				.p("FacebookActive", true).p("FacebookApplicationId", "100000000000001").p("FacebookImagePattern", "fb/{UID}.png").p("GuestRegistrationActive", true)
				.p("ChatActive", true).p("ComposeMessagesActive", true).p("IMMaxMessageLength", 140)
				.p("InviteFriendsActive", true).p("InviteFriendsBonus", "500").p("PromotionsActive", true)
				.p("MultiLanguageActive", false).p("SearchExactMatchActive", false).p("TapjoyActive", false)
				.p("RestoreInAppActive", true).p("AutoCreateShortcut", false).p("ReportHttpErrors", false)
				.p("CreditCardClearanceMethod", 2).p("RateUsLoterryActive", true).p("VersionDownloadUri", "market://details?id=com.telletia.farmcasino")
				.p("VideoPokerDownloadBaseUrl", base + "vp/").p("VideoPokerDownloadVersion", 1).p("VideoPokerPort", getTcpPort())
				.p("SlotCoinsStops", "1,2,3,5,10").p("SlotLinesStops", "1,5,10,15,20").p("UseMaxLines", false)
				.p("FameHelpLink", base + "help/fame.html");
	}

	private static Msg account(Msg m, String pre, Account a) {
		int rank = a.rank();
		return m.p(pre + "AccountId", a.id).p(pre + "Name", a.name).p(pre + "ImageUrl", a.imageUrl)
				.p(pre + "Balance", a.balance).p(pre + "DiamondsBalance", a.diamonds).p(pre + "Rank", rank)
				.p(pre + "Experience", a.xp).p(pre + "TotalExperience", a.xp).p(pre + "PeriodicExperience", a.periodXp)
				.p(pre + "LowerExperienceLevel", State.lower(rank)).p(pre + "UpperExperienceLevel", State.upper(rank))
				.p(pre + "HasFacebook", a.fbUid != null);
	}

	/** The news: a page to read more, and OK. */
	private Msg whatsNew() {
		return new Msg("ServerPopup").p("Type", 0).p("Title", "News").p("Message", "Send gifts back to your friends, and try the new slots.")
				.p("Buttons.~Count", 2).p("Buttons0.Text", "Read more").p("Buttons0.Action", "Link").p("Buttons0.Param1", httpBase() + "help/news.html")
				.p("Buttons1.Text", "OK").p("Buttons1.Action", "Close");
	}

	private static Msg accountInfo(Account a) {
		return account(new Msg("AccountInfo"), "", a);
	}

	private static Msg balanceUpdate(Account a) {
		return new Msg("AccountBalanceUpdate").p("Balance", a.balance).p("DiamondsBalance", a.diamonds);
	}

	private void bind(Conn c, Account a) {
		if (c.account != null && c.account != a && online.get(c.account.id) == c) {
			online.remove(c.account.id);
			c.account.online = false;
		}
		c.account = a;
		a.online = true;
		online.put(a.id, c);
	}

	private void logout(Conn c) {
		if (c.account != null && online.get(c.account.id) == c) {
			online.remove(c.account.id);
			c.account.online = false;
		}
		c.account = null;
	}

	/** Decrypts a credential the client sent with IsSecured=True; returns the value unchanged if it is not encrypted. */
	static String secured(Req r, String key) {
		String v = r.str(key);
		if (v == null || !r.bool("IsSecured"))
			return v;
		String plain = decrypt(v, AES_KEY);
		return plain != null ? plain : v;
	}

	static String decrypt(String base64, String key) {
		try {
			byte[] k = key.getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The Facebook user of an access token ("<user id>-<nonce>", as the sign-in stand-in issues them). */
	static String fbUid(String token) {
		if (token == null || token.isEmpty())
			return null;
		int dash = token.indexOf('-');
		return dash > 0 ? token.substring(0, dash) : token;
	}

	private Account facebookAccount(String fb, String accountId) {
		Account a = state.byFb(fb);
		if (a == null && accountId != null) {
			a = state.byId(accountId);
			if (a != null && a.fbUid != null && !a.fbUid.equals(fb))
				a = null;
		}
		if (a == null) {
			a = state.newAccount(accountId != null && state.byId(accountId) == null ? accountId : null, "Player" + fb.substring(Math.max(0, fb.length() - 4)));
			a.imageUrl = "fb/" + fb + ".png";
		}
		a.fbUid = fb;
		a.guest = false;
		return a;
	}

	private List<Msg> login(Conn c, Req r) {
		switch (r.num("LoginMethod", -1)) {
		case 0: {
			String name = secured(r, "LoginName"), password = secured(r, "Password");
			Account a = name == null ? null : state.byEmail(name.trim());
			if (a == null || password == null || !password.equals(a.password))
				return one(error("Login", "Login failed", "Wrong e-mail or password."));
			return one(loginInfo(c, a, 0, false, true));
		}
		case 1: {
			String fb = fbUid(r.str("FacebookToken")), accountId = null;
			String key = secured(r, "FacebookTrustedKey");
			if (key != null && key.indexOf('|') > 0) {
				if (fb == null)
					fb = key.substring(0, key.indexOf('|'));
				accountId = key.substring(key.indexOf('|') + 1);
			}
			if (fb == null)
				return one(error("FacebookLogin", "Facebook", "Facebook login failed."));
			boolean existing = state.byFb(fb) != null;
			return one(loginInfo(c, facebookAccount(fb, accountId), 1, !existing, existing));
		}
		case 2: {
			String id = secured(r, "AccountId"), signature = r.str("Signature");
			if (id == null || !State.signature(id.trim()).equals(signature))
				return one(error("Login", "Login failed", "This guest account is not known."));
			Account a = state.byId(id.trim());
			if (a == null) {
				a = state.newAccount(id.trim(), null);
				a.guest = true;
			}
			return one(loginInfo(c, a, 2, false, true));
		}
		default:
			return one(error("Login", "Login failed", "Unknown login method."));
		}
	}

	private List<Msg> register(Conn c, Req r) {
		switch (r.num("RegisterMethod", -1)) {
		case 0: {
			String email = r.str("Email"), password = r.str("Password");
			Account a = email == null ? null : state.byEmail(email.trim());
			if (a == null)
				return one(error("Login", "Login failed", "No player is registered with this e-mail."));
			if (!String.valueOf(password).equals(a.password))
				return one(error("Login", "Login failed", "Wrong password."));
			return one(loginInfo(c, a, 0, false, true));
		}
		case 1: {
			String fb = fbUid(r.str("FacebookToken"));
			if (fb == null)
				return one(error("FacebookLogin", "Facebook", "No Facebook token."));
			boolean existing = state.byFb(fb) != null;
			return one(loginInfo(c, facebookAccount(fb, null), 1, !existing, existing));
		}
		case 2: {
			Account a = state.newAccount(null, null);
			a.guest = true;
			return one(loginInfo(c, a, 2, true, false));
		}
		default:
			return one(error("Registration", "Registration", "Unknown registration method."));
		}
	}

	private Msg loginInfo(Conn c, Account a, int method, boolean justRegistered, boolean existing) {
		bind(c, a);
		long now = System.currentTimeMillis();
		Msg m = new Msg("LoginInfo").p("LoginMethod", method).p("SessionId", UUID.randomUUID().toString())
				.p("Signature", State.signature(a.id)).p("UtcServerTime", now).p("GameServerDisplayName", "Local");
		int rank = a.rank();
		if (!State.today().equals(a.bonusDay)) {
			a.bonusDay = State.today();
			long daily = 1000, level = 100L * rank;
			a.balance += daily + level;
			m.p("Bonuses.~Count", 2).p("Bonuses0.Id", "daily").p("Bonuses0.Amount", daily).p("Bonuses0.Title", "Daily bonus")
					.p("Bonuses0.Subtitle", "Come back tomorrow for more").p("Bonuses1.Id", "level").p("Bonuses1.Amount", level)
					.p("Bonuses1.Title", "Level bonus").p("Bonuses1.Subtitle", "Level " + rank).p("Bonuses.Total", daily + level)
					.p("Bonuses.ImageUrl", "bonus/daily.png");
		}
		account(m, "Account.", a).p("Account.JustRegistered", justRegistered).p("Account.ExistingAccount", existing);
		m.p("NewConversations", state.unreadConversations(a)).p("NewPromotionsCount", a.promotions.size());
		long endOfDay = (now / 86400000L + 1) * 86400000L;
		m.p("DynamicLinks.~Count", 4)
				.p("DynamicLinks0.Id", "slots").p("DynamicLinks0.IconUrl", "links/slots.png").p("DynamicLinks0.OrderIndex", 1).p("DynamicLinks0.Action", "EnterSlotSelection")
				.p("DynamicLinks1.Id", "videopoker").p("DynamicLinks1.IconUrl", "links/videopoker.png").p("DynamicLinks1.OrderIndex", 2).p("DynamicLinks1.Action", "EnterVideoPoker")
				.p("DynamicLinks2.Id", "gifts").p("DynamicLinks2.IconUrl", "links/gifts.png").p("DynamicLinks2.OrderIndex", 3).p("DynamicLinks2.Action", "Popup")
				.p("DynamicLinks2.Expires", endOfDay).p("DynamicLinks2.Popups.~Count", 1).p("DynamicLinks2.Popups0.Type", 0).p("DynamicLinks2.Popups0.Title", "Gifts")
				.p("DynamicLinks2.Popups0.Message", "Your friends sent you gifts. Collect them today!").p("DynamicLinks2.Popups0.Buttons.~Count", 2)
				.p("DynamicLinks2.Popups0.Buttons0.Text", "Open gifts").p("DynamicLinks2.Popups0.Buttons0.Action", "Screen").p("DynamicLinks2.Popups0.Buttons0.Param1", "13")
				.p("DynamicLinks2.Popups0.Buttons1.Text", "What's new").p("DynamicLinks2.Popups0.Buttons1.Action", "Notify").p("DynamicLinks2.Popups0.Buttons1.Param1", "WhatsNew")
				.p("DynamicLinks3.Id", "fame").p("DynamicLinks3.IconUrl", "links/fame.png").p("DynamicLinks3.OrderIndex", 4).p("DynamicLinks3.Action", "Screen")
				.p("DynamicLinks3.Param1", "101|" + state.fameSlot.id);
		String[][] games = {{"21", "Poker Room", "com.example.pokerroom"}, {"22", "Bingo Hall", "com.example.bingohall"}};
		m.p("DownloadGames.~Count", games.length);
		for (int i = 0; i < games.length; i++)
			m.p("DownloadGames" + i + ".ApplicationId", games[i][2]).p("DownloadGames" + i + ".GameId", games[i][0])
					.p("DownloadGames" + i + ".NotifyAnyway", i == 1).p("DownloadGames" + i + ".GameName", games[i][1])
					.p("DownloadGames" + i + ".DownloadLink", "market://details?id=" + games[i][2])
					.p("DownloadGames" + i + ".Description", "Another game to play").p("DownloadGames" + i + ".IconUrl", "games/" + games[i][0] + ".png");
		return m;
	}

	private static String checkScreenName(String name) {
		if (name == null || name.trim().length() < 2 || name.trim().length() > 20)
			return "A screen name has 2 to 20 characters.";
		return null;
	}

	private static Msg registrationError(String message, int field) {
		return error("Registration", "Registration", message).p("InvalidFields.~Count", 1).p("InvalidFields0", field);
	}

	private List<Msg> changeAccountDetails(Conn c, Req r) {
		Account a = need(c);
		if (r.num("LoginMethod", 0) == 1) {
			String fb = fbUid(r.str("FacebookToken"));
			if (fb == null)
				return one(registrationError("No Facebook token.", 4));
			Account other = state.byFb(fb);
			if (other != null && other != a) {
				bind(c, other);
				return one(accountInfo(other).p("ExistingAccount", true));
			}
			a.fbUid = fb;
			a.guest = false;
			return one(accountInfo(a).p("JustRegistered", true));
		}
		String email = r.str("Email"), name = r.str("ScreenName"), password = r.str("Password");
		if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return one(registrationError("Please enter a valid e-mail address.", 1));
		Account other = state.byEmail(email.trim());
		if (other != null && other != a)
			return one(registrationError("This e-mail is already registered.", 1));
		String bad = checkScreenName(name);
		if (bad != null)
			return one(registrationError(bad, 2));
		Account named = state.byName(name.trim());
		if (named != null && named != a)
			return one(registrationError("This screen name is taken.", 2));
		if (password == null || password.length() < 4)
			return one(registrationError("A password has at least 4 characters.", 3));
		a.email = email.trim();
		a.name = name.trim();
		a.password = password;
		a.guest = false;
		return one(accountInfo(a).p("JustRegistered", true));
	}

	private List<Msg> changePassword(Conn c, Req r) {
		Account a = need(c);
		String password = r.str("Password");
		if (password == null || password.length() < 4)
			return one(registrationError("A password has at least 4 characters.", 3));
		a.password = password;
		return one(accountInfo(a));
	}

	private List<Msg> changeScreenName(Conn c, Req r) {
		Account a = need(c);
		String name = r.str("ScreenName");
		String bad = checkScreenName(name);
		if (bad != null)
			return one(registrationError(bad, 2));
		Account named = state.byName(name.trim());
		if (named != null && named != a)
			return one(registrationError("This screen name is taken.", 2));
		a.name = name.trim();
		return one(accountInfo(a));
	}

	private List<Msg> setAvatar(Conn c, Req r) {
		Account a = need(c);
		if (r.num("ImageType", 0) == 1) {
			String fb = fbUid(r.str("FacebookToken"));
			if (fb == null)
				return one(error("General", "Avatar", "No Facebook token."));
			if (a.fbUid == null && state.byFb(fb) == null)
				a.fbUid = fb;
			a.imageUrl = "fb/" + fb + ".png";
		} else {
			int id = r.num("AvatarId", 1);
			if (id < 1 || id > 12)
				return one(error("General", "Avatar", "No such avatar."));
			a.imageUrl = "avatars/" + id + ".png";
		}
		return one(accountInfo(a));
	}

	private List<Msg> notificationRegisterAsync(Req r) {
		String key = r.str("TrustedKey");
		String plain = key == null ? null : decrypt(key, GCM_KEY);
		int bar = plain == null ? -1 : plain.lastIndexOf('|');
		Account a = bar < 0 ? null : state.byId(plain.substring(bar + 1).trim());
		return one(new Msg("NotificationRegistrationStatus").p("Status", a != null ? 0 : 1));
	}

	private Msg processOptions(Account a) {
		return new Msg("List").p("~Name", "ProcessOptions").p("Elements.~Count", 3)
				.p("Elements0.Process", 1).p("Elements0.Text", "Connect with Facebook").p("Elements0.Status", a.fbUid != null ? 1 : 0).p("Elements0.Bonus", "+1000")
				.p("Elements1.Process", 2).p("Elements1.Text", "Verify your e-mail").p("Elements1.Status", a.emailVerified ? 1 : 0).p("Elements1.Bonus", "+500")
				.p("Elements2.Process", 3).p("Elements2.Text", "Like us").p("Elements2.Status", 0).p("Elements2.LikeUrl", httpBase() + "like");
	}

	// ---------------------------------------------------------------- lists

	private List<Msg> list(Conn c, Req r) {
		String name = String.valueOf(r.str("~Name"));
		Msg m = new Msg("List").p("~Name", name);
		switch (name) {
		case "VirtualGoods":
			return one(new Msg("VirtualGoods").p("Elements.~Count", 1).p("Elements0.Title", "Coins").p("Elements0.ListCode", 1)
					.p("Elements0.TotalCount", 2).p("Elements0.StartIndex", 0).p("Elements0.Goods.~Count", 2)
					.p("Elements0.Goods0.Name", "Bag of coins").p("Elements0.Goods0.Price", 199).p("Elements0.Goods0.Currency", 5)
					.p("Elements0.Goods0.Id", 1).p("Elements0.Goods0.BigImageUrl", "goods/1.png").p("Elements0.Goods0.Description", "10,000 coins")
					.p("Elements0.Goods1.Name", "Chest of coins").p("Elements0.Goods1.Price", 999).p("Elements0.Goods1.Currency", 5)
					.p("Elements0.Goods1.Id", 2).p("Elements0.Goods1.BigImageUrl", "goods/2.png").p("Elements0.Goods1.Description", "55,000 coins"));
		case "Slots": {
			String only = r.str("SlotId");
			List<Slot> slots = new ArrayList<>();
			if (only != null) {
				Slot s = state.slot(only);
				if (s != null)
					slots.add(s);
			} else
				slots.addAll(state.slots);
			int rank = c.account != null ? c.account.rank() : 1;
			m.p("Elements.~Count", slots.size()).p("Elements.Title", "Slots");
			for (int i = 0; i < slots.size(); i++) {
				Slot s = slots.get(i);
				String pre = "Elements" + i + ".";
				m.p(pre + "Id", s.id).p(pre + "RankLevel", s.rankLevel).p(pre + "IconUrl", "slots/" + s.id + ".png")
						.p(pre + "ThemeVersion", s.themeVersion).p(pre + "Active", true).p(pre + "SlotType", s.slotType).p(pre + "Mode", s == state.fameSlot ? 1 : 0)
						.p(pre + "ThemeUrl", themeUrl(s)).p(pre + "Open", rank >= s.rankLevel).p(pre + "Preview", false)
						.p(pre + "AssetId", s.assetId)
						.p(pre + "JoinedStatus", s.assetId == null || c.account != null && c.account.assets.contains(s.assetId));
			}
			return one(m);
		}
		case "SlotTypesLines":
			m.p("Elements.~Count", 1).p("Elements0.SlotType", r.num("SlotType", 1)).p("Elements0.LinesCount", state.lines.length);
			for (int l = 0; l < state.lines.length; l++) {
				StringBuilder sb = new StringBuilder();
				for (int col = 0; col < 5; col++)
					sb.append(col > 0 ? "," : "").append(state.lines[l][col]).append('_').append(col);
				m.p("Elements0.Line" + l, sb);
			}
			return one(m);
		case "Promotions":
			return one(promotions(need(c), Math.max(0, r.num("StartIndex", 0)), r.num("Count", 15)));
		case "ProcessOptions":
			return one(processOptions(need(c)));
		case "Conversations":
			return one(conversations(need(c)));
		case "ConversationMessages":
			return one(conversationMessages(need(c), String.valueOf(r.str("BuddyId"))));
		case "Avatars":
			m.p("Elements.~Count", 12);
			for (int i = 0; i < 12; i++)
				m.p("Elements" + i + ".Id", i + 1).p("Elements" + i + ".ImageUrl", "avatars/" + (i + 1) + ".png");
			return one(m);
		case "SupportedCultures": {
			String[][] cultures = {{"en", "English", "1"}, {"en-UP", "ENGLISH (CAPITALS)", "2"}};
			m.p("Elements.~Count", cultures.length);
			for (int i = 0; i < cultures.length; i++) {
				String pre = "Elements" + i + ".";
				m.p(pre + "LocaleName", cultures[i][0]).p(pre + "TextVersion", 1).p(pre + "GraphicsVersion", 1)
						.p(pre + "TextFileUrl", "lang/" + cultures[i][0] + ".txt").p(pre + "GraphicsUrl", "lang/" + cultures[i][0] + "/")
						.p(pre + "LoadingMessage", "Loading " + cultures[i][1] + "...").p(pre + "DisplayName", cultures[i][1])
						.p(pre + "LocaleId", cultures[i][2]).p(pre + "ChangeLanguageMessage", "Switch the language to " + cultures[i][1] + "?")
						.p(pre + "ErrorMessage", "The language could not be loaded.").p(pre + "RetryButtonText", "Retry").p(pre + "ExitButtonText", "Exit");
			}
			return one(m);
		}
		case "SearchOnlinePlayers": {
			Account a = need(c);
			String text = String.valueOf(r.str("ScreenName")).trim().toLowerCase();
			boolean exact = r.bool("ExactMatch");
			List<Account> found = new ArrayList<>();
			for (Account o : state.accounts.values())
				if (o != a && (exact ? o.name.equalsIgnoreCase(text) : o.name.toLowerCase().contains(text)) && found.size() < 20)
					found.add(o);
			m.p("Elements.~Count", found.size());
			for (int i = 0; i < found.size(); i++)
				player(m, "Elements" + i + ".", a, found.get(i), i + 1);
			return one(m);
		}
		case "CoinValues": {
			Msg v = new Msg("VP_CoinValues").p("Elements.~Count", State.COIN_VALUES.length);
			for (int i = 0; i < State.COIN_VALUES.length; i++)
				v.p("Elements" + i + ".Id", State.COIN_VALUES[i]).p("Elements" + i + ".CreditValue", State.COIN_VALUES[i])
						.p("Elements" + i + ".PayoutUrl", "payout_" + State.COIN_VALUES[i] + ".png");
			return one(v);
		}
		case "Countries": {
			String[] names = {"United States", "United Kingdom", "Germany", "France", "Israel"};
			m.p("Elements.~Count", names.length);
			for (int i = 0; i < names.length; i++)
				m.p("Elements" + i + ".Name", names[i]).p("Elements" + i + ".Id", i + 1);
			return one(m);
		}
		case "Servers":
			return one(m.p("Elements.~Count", 1).p("Elements0.Name", "Local stand-in").p("Elements0.Address", "127.0.0.1").p("Elements0.Port", getTcpPort()));
		default:
			return one(new Msg("ServerError").p("~Code", "General").p("Message", "Unknown list " + name).p("Buttons.~Count", 0));
		}
	}

	static String themeUrl(Slot s) {
		return "themes/" + s.id + "/";
	}

	/** The player item keys (PlayerInfoItem) of another player as seen by me. */
	private void player(Msg m, String pre, Account me, Account o, int position) {
		m.p(pre + "Id", o.id).p(pre + "Name", o.name).p(pre + "ImageUrl", o.imageUrl).p(pre + "Rank", o.rank())
				.p(pre + "Balance", o.balance).p(pre + "Experience", o.xp).p(pre + "Status", state.relation(me, o))
				.p(pre + "OnlineStatus", State.onlineStatus(o)).p(pre + "Position", position)
				.p(pre + "Date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(o.joined)));
		if (o.online)
			m.p(pre + "GameServerDisplayName", "Local");
		if (o.online && o.slotId != null && state.slot(o.slotId) != null)
			m.p(pre + "Description", "Playing " + state.slot(o.slotId).name);
	}

	private List<Msg> playerInfoList(Conn c, Req r) {
		Account a = need(c);
		int category = r.num("Category", 3), only = r.num("ListCode", -1);
		int start = Math.max(0, r.num("StartIndex", 0)), count = r.num("Count", 15);
		if (count <= 0)
			count = 15;
		String prefix = r.str("ScreenNamePrefix");
		String[] titles = category == 1 ? new String[] {"Friends", "Requests", "Sent"} : new String[] {"Top players", "Richest", "Friends"};
		Msg m = new Msg("List").p("~Name", "PlayerInfoList");
		// Three tabs (list codes 1..3), or only the one asked for; an unknown list code gets the first tab's players.
		int[] codes = only >= 1 ? new int[] {only} : new int[] {1, 2, 3};
		int element = 0;
		for (int code : codes) {
			int tab = code >= 1 && code <= 3 ? code : 1;
			List<Account> players = new ArrayList<>();
			Collection<String> ids = null;
			if (category == 1)
				ids = tab == 1 ? a.friends : tab == 2 ? a.requestsIn : a.requestsOut;
			else if (tab == 3) {
				ids = new ArrayList<>(a.friends);
				ids.add(a.id);
			}
			if (ids != null && prefix == null) {
				for (String id : ids)
					if (state.byId(id) != null)
						players.add(state.byId(id));
			} else
				players.addAll(state.accounts.values());
			// a name lookup (the compose dialog's recipient) looks among all other players and
			// leaves out a tab where no name matches
			if (prefix != null)
				players.removeIf(p -> p == a || !p.name.toLowerCase().startsWith(prefix.toLowerCase()));
			if (prefix != null && players.isEmpty())
				continue;
			if (category == 1)
				players.sort(Comparator.comparing((Account p) -> p.name.toLowerCase()));
			else if (tab == 2)
				players.sort(Comparator.comparingLong((Account p) -> -p.balance));
			else
				players.sort(Comparator.comparingLong((Account p) -> -p.xp));
			String pre = "Elements" + element + ".";
			m.p(pre + "Title", titles[tab - 1]).p(pre + "Category", category).p(pre + "ListCode", code)
					.p(pre + "TotalCount", players.size()).p(pre + "StartIndex", start).p(pre + "Position", players.indexOf(a) < 0 ? -1 : players.indexOf(a) + 1);
			if (category == 3 && tab == 1)
				m.p(pre + "Message", "The players with the most experience.");
			int n = 0;
			for (int i = start; i < players.size() && n < count; i++, n++)
				player(m, pre + "Players" + n + ".", a, players.get(i), i + 1);
			m.p(pre + "Players.~Count", n);
			element++;
		}
		return one(m.p("Elements.~Count", element));
	}

	private List<Msg> playerInfo(Conn c, String playerId) {
		need(c);
		Account o = state.byId(playerId);
		if (o == null)
			return one(error("General", "Player", "No such player."));
		int rank = o.rank();
		long span = State.upper(rank) - State.lower(rank);
		return one(new Msg("PlayerInfo").p("Id", o.id).p("Name", o.name).p("ImageUrl", o.imageUrl).p("Balance", o.balance)
				.p("Rank", rank).p("GamesPlayed", o.gamesPlayed).p("GamesWon", o.gamesWon)
				.p("WinPrecentage", o.gamesPlayed == 0 ? 0 : 100 * o.gamesWon / o.gamesPlayed).p("Experience", o.xp)
				.p("RankPercentage", (int) (100 * (o.xp - State.lower(rank)) / span)));
	}

	// ---------------------------------------------------------------- buddies, inbox, gifts

	private static Msg buddyUpdate(String buddyId, int[] from, int[] to, int status) {
		return new Msg("BuddyUpdate").p("BuddyId", buddyId).ints("FromList", from).ints("ToList", to).p("ActionStatus", status);
	}

	private List<Msg> buddy(Conn c, String type, String buddyId) {
		Account a = need(c);
		Account b = state.byId(buddyId);
		if (b == null || b == a)
			return type.equals("BuddyAdd") ? NONE : one(error("General", "Buddies", "No such player."));
		switch (type) {
		case "BuddyJoin":
			if (!b.online || b.slotId == null)
				return one(error("General", "Join", b.name + " is not playing a slot right now."));
			return findSlotSeat(c, b.slotId);
		case "BuddyRemove":
			a.friends.remove(b.id);
			b.friends.remove(a.id);
			push(b, buddyUpdate(a.id, new int[] {1}, new int[0], 3));
			return one(buddyUpdate(b.id, new int[] {1}, new int[0], 3));
		case "BuddyAccept":
			if (!a.requestsIn.contains(b.id))
				return one(buddyUpdate(b.id, new int[0], new int[0], state.relation(a, b)));
			state.makeFriends(a, b);
			push(b, buddyUpdate(a.id, new int[] {3}, new int[] {1}, 1));
			return one(buddyUpdate(b.id, new int[] {2}, new int[] {1}, 1));
		case "BuddyReject":
			a.requestsIn.remove(b.id);
			b.requestsOut.remove(a.id);
			push(b, buddyUpdate(a.id, new int[] {3}, new int[0], 3));
			return one(buddyUpdate(b.id, new int[] {2}, new int[0], 3));
		default: // BuddyAdd: no reply
			if (a.requestsIn.contains(b.id)) {
				state.makeFriends(a, b);
				push(b, buddyUpdate(a.id, new int[] {3}, new int[] {1}, 1));
			} else if (!a.friends.contains(b.id)) {
				a.requestsOut.add(b.id);
				b.requestsIn.add(a.id);
				push(b, buddyUpdate(a.id, new int[0], new int[] {2}, 2));
			}
			return NONE;
		}
	}

	private String screenName(String id) {
		Account o = state.byId(id);
		return o != null ? o.name : "Game";
	}

	private String image(String id) {
		Account o = state.byId(id);
		return o != null ? o.imageUrl : "avatars/system.png";
	}

	private Msg conversations(Account a) {
		List<Conversation> list = new ArrayList<>(a.inbox.values());
		list.removeIf(conv -> conv.messages.isEmpty());
		list.sort(Comparator.comparingLong((Conversation conv) -> -conv.messages.get(conv.messages.size() - 1).time));
		Msg m = new Msg("List").p("~Name", "Conversations").p("Elements.~Count", list.size())
				.p("Elements.NewConversations", state.unreadConversations(a));
		for (int i = 0; i < list.size(); i++) {
			Conversation conv = list.get(i);
			Message last = conv.messages.get(conv.messages.size() - 1);
			String pre = "Elements" + i + ".";
			m.p(pre + "IsNew", conv.unread).p(pre + "BuddyId", conv.buddyId).p(pre + "ImageUrl", image(conv.buddyId))
					.p(pre + "ScreenName", screenName(conv.buddyId)).p(pre + "LastMessageTime", last.time)
					.p(pre + "MessageText", last.text).p(pre + "ConversationCount", conv.messages.size());
		}
		return m;
	}

	private Msg conversationMessages(Account a, String buddyId) {
		Conversation conv = a.inbox.get(buddyId);
		List<Message> messages = conv != null ? conv.messages : List.of();
		Msg m = new Msg("List").p("~Name", "ConversationMessages").p("IsNew", conv != null && conv.unread).p("Elements.~Count", messages.size());
		for (int i = 0; i < messages.size(); i++) {
			Message msg = messages.get(i);
			String pre = "Elements" + i + ".";
			m.p(pre + "SenderId", msg.senderId).p(pre + "MessageTime", msg.time).p(pre + "MessageText", msg.text)
					.p(pre + "BuddyId", buddyId).p(pre + "IsPublic", msg.isPublic).p(pre + "MessageId", msg.id);
		}
		// reading the thread marks it read (IsNew tells how it was before)
		if (conv != null)
			conv.unread = false;
		return m;
	}

	private List<Msg> newMessage(Conn c, Req r) {
		Account a = need(c);
		Account b = state.byId(r.str("BuddyId"));
		String text = r.str("MessageText");
		if (b == null || b == a)
			return one(error("General", "Inbox", "This conversation can't be answered."));
		if (text == null)
			return one(error("General", "Inbox", "The message is empty."));
		int id = state.newMessageId();
		Message mine = state.addMessage(a, b.id, a.id, text, false, id);
		state.addMessage(b, a.id, a.id, text, false, id);
		push(b, new Msg("NewConversationMessage").p("SenderId", a.id).p("MessageTime", mine.time).p("MessageText", text)
				.p("BuddyId", a.id).p("NewConversations", state.unreadConversations(b)).p("IsPublic", false).p("MessageId", id));
		return one(new Msg("NewConversationMessage").p("SenderId", a.id).p("MessageTime", mine.time).p("MessageText", text)
				.p("BuddyId", b.id).p("NewConversations", state.unreadConversations(a)).p("IsPublic", false).p("MessageId", id));
	}

	private List<Msg> deleteSystemMessage(Conn c, Req r) {
		Account a = need(c);
		boolean isPublic = r.bool("IsPublic");
		int id = r.num("MessageId", -1);
		Conversation conv = a.inbox.get(State.SYSTEM_ID);
		boolean deleted = conv != null && conv.messages.removeIf(msg -> msg.id == id && msg.isPublic == isPublic);
		return one(new Msg("DeleteSystemMessage").p("IsPublic", isPublic).p("MessageId", id).p("Deleted", deleted));
	}

	private Msg promotions(Account a, int start, int count) {
		if (count <= 0)
			count = 15;
		List<Promotion> all = a.promotions;
		Msg m = new Msg("List").p("~Name", "Promotions").p("Elements.StartIndex", start).p("Elements.TotalCount", all.size());
		int n = 0;
		for (int i = start; i < all.size() && n < count; i++, n++) {
			Promotion p = all.get(i);
			String pre = "Elements" + n + ".";
			m.p(pre + "SenderId", p.senderId).p(pre + "SenderImageUrl", image(p.senderId)).p(pre + "SenderScreenName", screenName(p.senderId))
					.p(pre + "Code", p.code).p(pre + "Type", p.type).p(pre + "TypeImageUrl", "promotions/coins.png").p(pre + "Name", p.name)
					.p(pre + "Description", p.description).p(pre + "Date", p.date);
		}
		return m.p("Elements.~Count", n);
	}

	private List<Msg> claimPromotion(Conn c, Req r) {
		Account a = need(c);
		String code = String.valueOf(r.str("PromotionCode"));
		Promotion p = null;
		for (Promotion q : a.promotions)
			if (q.code.equals(code))
				p = q;
		if (p == null)
			return one(new Msg("ClaimPromotionCode").p("PromotionCode", code).p("Status", 0).p("ClaimMessage", "This gift was already collected."));
		a.promotions.remove(p);
		a.balance += p.amount;
		boolean canSendBack = state.byId(p.senderId) != null;
		return one(new Msg("ClaimPromotionCode").p("PromotionCode", code).p("Status", 1).p("ClaimMessage", "You collected " + p.amount + " coins.")
				.p("CanSendBack", canSendBack).p("Balance", a.balance).p("DiamondsBalance", a.diamonds));
	}

	private List<Msg> createPromotion(Conn c, Req r) {
		Account a = need(c);
		String receiverId = String.valueOf(r.str("ReceiverExternalId"));
		Account b = state.byId(receiverId);
		Msg m = new Msg("CreatePromotionCode").p("ReceiverId", receiverId).p("OriginalPromotionCode", r.str("OriginalPromotionCode"));
		if (b == null || b == a)
			return one(m.p("Status", 0).p("CreatePromotionMessage", "The gift could not be sent."));
		int type = r.num("PromotionCodeType", 2);
		state.givePromotion(b, a.id, type > 0 ? type : 2, 500);
		push(b, new Msg("NewPromotionNotification").p("NewPromotionsCount", b.promotions.size()));
		return one(m.p("Status", 1).p("CreatePromotionMessage", "Gift sent to " + b.name + "."));
	}

	// ---------------------------------------------------------------- payments (nothing is ever charged here)

	private Msg paymentMethods(int currency) {
		Msg m = new Msg("List").p("~Name", "PaymentMethods").p("Elements.~Count", 5);
		String[][] methods = {{"4", "Google Play"}, {"1", "PayPal"}, {"2", "Credit card"}, {"3", "Mobile phone"}, {"7", "Bill to mobile"}};
		for (int i = 0; i < methods.length; i++) {
			int code = Integer.parseInt(methods[i][0]);
			String pre = "Elements" + i + ".";
			m.p(pre + "Code", code).p(pre + "Currency", currency).p(pre + "MethodTitle", methods[i][1]).p(pre + "IconUrl", "payments/" + code + ".png");
			if (code == 1 || code == 2 || code == 7)
				m.p(pre + "Custom", "method-" + code);
			if (code == 3)
				m.p(pre + "Custom", "method-3").p(pre + "BaseUrl", httpBase() + "zong/").p(pre + "Recipient", "stand-in");
			int k = 0;
			for (Map.Entry<Integer, Long> e : state.products.entrySet()) {
				String opt = pre + "PaymentOptions" + k + ".";
				float amount = e.getKey() == 1 ? 1.99f : e.getKey() == 2 ? 9.99f : 19.99f;
				m.p(opt + "Code", code).p(opt + "Text", e.getValue() + " coins").p(opt + "Amount", amount).p(opt + "Credits", e.getValue())
						.p(opt + "CurrencySymbol", "$").p(opt + "Description", e.getValue() + " coins").p(opt + "BestValue", e.getKey() == 3)
						.p(opt + "ValueForPriceUnit", Math.round(e.getValue() / amount) + " coins per $")
						.p(opt + "URI", httpBase() + "pay/option?product=" + e.getKey());
				if (code == 3)
					m.p(opt + "Quantity", e.getValue());
				if (code == 4 || code == 7)
					m.p(opt + "ProductId", e.getKey());
				k++;
			}
			m.p(pre + "PaymentOptions.~Count", k);
		}
		return m;
	}

	private static final Pattern ORDER = Pattern.compile("\\{[^{}]*\\}");

	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|(-?\\d+))").matcher(json);
		return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
	}

	/** Credits the purchases the store reported as bought (purchaseState 0) in the signed data, once per order. */
	private List<Msg> inAppBilling(Conn c, Req r) {
		Account a = need(c);
		String data = String.valueOf(r.str("Data"));
		int orders = data.indexOf("\"orders\"");
		List<String> ids = new ArrayList<>();
		if (orders >= 0) {
			Matcher m = ORDER.matcher(data.substring(orders));
			while (m.find()) {
				String order = m.group();
				String notification = field(order, "notificationId"), orderId = field(order, "orderId");
				String product = field(order, "productId"), purchaseState = field(order, "purchaseState");
				if (notification != null)
					ids.add(notification);
				Long credits = null;
				try {
					credits = product == null ? null : state.products.get(Integer.parseInt(product.trim()));
				} catch (NumberFormatException ignored) {
				}
				String key = orderId != null ? orderId : notification;
				if ("0".equals(purchaseState) && credits != null && key != null && state.creditedOrders.add(key))
					a.balance += credits;
			}
		}
		return one(new Msg("DoInAppGoogleBilling").list("NotificationId", ids).p("Balance", a.balance).p("DiamondsBalance", a.diamonds));
	}

	// ---------------------------------------------------------------- slot tables

	private Msg tableInfo(Account a, Slot s) {
		if (a.symbols == null)
			a.symbols = state.randomWindow();
		Msg m = new Msg("TableInfo").p("Table.Name", s.name).p("Table.Id", s.id).p("Table.IsGame", true).p("Table.GameType", 1)
				.p("Table.SlotType", s.slotType).p("Table.Mode", s == state.fameSlot ? 1 : 0).p("Table.MaxCoins", s.maxCoins).p("Table.MaxLines", s.maxLines)
				.p("Table.ThemeUrl", themeUrl(s)).p("Table.Preview", false).ints("Table.Symbols", a.symbols)
				.p("Table.Player.PlayerId", a.id).p("Table.Player.Balance", a.balance).p("Table.Player.TotalBet", a.lines * a.coins)
				.p("Table.Player.LinesAmount", a.lines).p("Table.Player.CoinsAmount", a.coins).p("Table.Player.FreeSpins", a.freeSpins);
		return experience(m, "Table.Player.", a);
	}

	private static Msg experience(Msg m, String pre, Account a) {
		int rank = a.rank();
		return m.p(pre + "Experience", a.xp).p(pre + "TotalExperience", a.xp).p(pre + "PeriodicExperience", a.periodXp)
				.p(pre + "UpperExperienceLevel", State.upper(rank)).p(pre + "LowerExperienceLevel", State.lower(rank)).p(pre + "Rank", rank);
	}

	private List<Msg> findSlotSeat(Conn c, String slotId) {
		Account a = need(c);
		Slot s = state.slot(slotId);
		if (s == null)
			return one(error("General", "Slots", "No such slot."));
		if (a.rank() < s.rankLevel)
			return one(error("General", s.name, "Reach level " + s.rankLevel + " to play " + s.name + "."));
		leavePoker(a);
		if (!s.id.equals(a.slotId))
			a.symbols = null;
		a.slotId = s.id;
		a.lines = Math.min(a.lines, s.maxLines);
		a.coins = Math.min(a.coins, s.maxCoins);
		return one(tableInfo(a, s));
	}

	private List<Msg> getTable(Conn c, String tableId) {
		Account a = need(c);
		if (tableId != null && state.slot(tableId) != null)
			return findSlotSeat(c, tableId);
		if (tableId != null && tableId.startsWith("V"))
			return findPokerSeat(c, tableId);
		if (tableId == null && a.slotId != null)
			return one(tableInfo(a, state.slot(a.slotId)));
		if (tableId == null && a.poker != null)
			return one(pokerTableInfo(a));
		return one(error("General", "Table", "No such table."));
	}

	/** Only a leave naming its table waits for the reply; the one sent when the slot screen is destroyed has none. */
	private List<Msg> leaveTable(Conn c, boolean reply) {
		Account a = need(c);
		a.slotId = null;
		leavePoker(a);
		// the lobby and the menu show the balance the table left
		return reply ? List.of(new Msg("LeaveTable"), balanceUpdate(a)) : one(balanceUpdate(a));
	}

	private List<Msg> spin(Conn c, Req r) {
		Account a = need(c);
		Slot s = a.slotId != null ? state.slot(a.slotId) : null;
		if (s == null)
			return one(error("General", "Slots", "You are not at a slot table."));
		int lines = Math.max(1, Math.min(s.maxLines, r.num("NumberOfLines", a.lines)));
		int coins = Math.max(1, Math.min(s.maxCoins, r.num("NumberOfCoins", a.coins)));
		long bet = (long) lines * coins;
		boolean free = a.freeSpins > 0;
		Msg m = new Msg("GameUpdate").p("Actions.~Count", 2);
		if (!free && bet > a.balance) {
			if (a.symbols == null)
				a.symbols = state.randomWindow();
			m.p("Actions.~Count", 3).p("Actions0.~ActionType", "UpdatePlayerBets").p("Actions0.Balance", a.balance)
					.p("Actions0.TotalBet", 0).p("Actions0.FreeSpin", 0);
			endGame(m, "Actions1.", a, null);
			m.p("Actions2.~ActionType", "GamePopup").popup("Actions2.", "Not enough coins", "Your balance is too low for this bet. Collect your gifts or buy coins.");
			return one(m);
		}
		int rankBefore = a.rank();
		if (free)
			a.freeSpins--;
		else {
			a.balance -= bet;
			a.xp += bet;
			a.periodXp += bet;
		}
		a.lines = lines;
		a.coins = coins;
		Spin sp = state.spin(lines, coins);
		a.symbols = sp.symbols;
		a.freeSpins += sp.freeSpinsAwarded;
		a.gamesPlayed++;
		if (sp.totalWin() > 0)
			a.gamesWon++;
		m.p("Actions0.~ActionType", "UpdatePlayerBets").p("Actions0.Balance", a.balance).p("Actions0.TotalBet", bet).p("Actions0.FreeSpin", a.freeSpins);
		a.balance += sp.totalWin();
		int rank = a.rank();
		long levelBonus = rank > rankBefore ? 500L * rank : 0;
		a.balance += levelBonus;
		endGame(m, "Actions1.", a, sp);
		m.p("Actions2.~ActionType", "UpdatePlayerExperience");
		experience(m, "Actions2.", a);
		m.p("Actions.~Count", 3);
		if (levelBonus > 0) {
			m.p("Actions3.~ActionType", "GamePopup").popup("Actions3.", "Level up!", "You reached level " + rank + " and got " + levelBonus + " coins.");
			m.p("Actions.~Count", 4);
		}
		return one(m);
	}

	private static void endGame(Msg m, String pre, Account a, Spin sp) {
		// TotalWin is what the reels won; balloon prizes are shown by the balloon game and are in Balance
		m.p(pre + "~ActionType", "EndGame").p(pre + "TotalWin", sp == null ? 0 : sp.lineWin + sp.scatterWin).p(pre + "Balance", a.balance)
				.ints(pre + "Symbols", a.symbols);
		if (sp == null) {
			m.p(pre + "Scatters.~Count", 0).p(pre + "MiniGamePrize.~Count", 0).p(pre + "WinLines.~Count", 0);
			return;
		}
		m.ints(pre + "Scatters", sp.scatters);
		if (sp.scatterWin > 0)
			m.p(pre + "ScattersWinAmount", sp.scatterWin);
		m.ints(pre + "MiniGamePrize", sp.prizes);
		if (sp.prizes.length > 0)
			m.p(pre + "MiniGameSingleWinText", "Pop {1} more balloon").p(pre + "MiniGamePluralWinText", "Pop {n} more balloons")
					.p(pre + "MiniGameWinSummary", "You won " + sp.prizeWin + " coins in the balloon game!")
					.ints(pre + "MiniGameNotSelected", sp.notSelected);
		m.p(pre + "WinLines.~Count", sp.winLines.size());
		for (int i = 0; i < sp.winLines.size(); i++) {
			int[] w = sp.winLines.get(i);
			String wp = pre + "WinLines" + i + ".";
			m.p(wp + "Id", w[0]).p(wp + "Win", w[1]).p(wp + "Symbol", w[2]).p(wp + "SymbolPosition.~Count", w.length - 3);
			for (int k = 3; k < w.length; k++)
				m.p(wp + "SymbolPosition" + (k - 3), w[k]);
		}
	}

	// ---------------------------------------------------------------- video poker tables

	private static int coinValue(String tableId) {
		if (tableId == null)
			return -1;
		try {
			return Integer.parseInt(tableId.startsWith("V") ? tableId.substring(1) : tableId);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void leavePoker(Account a) {
		if (a.poker != null && a.poker.phase == 2)
			a.balance += a.poker.pendingWin;
		a.poker = null;
	}

	private List<Msg> findPokerSeat(Conn c, String tableId) {
		Account a = need(c);
		int cv = coinValue(tableId);
		boolean known = false;
		for (int v : State.COIN_VALUES)
			known |= v == cv;
		if (!known)
			return one(error("General", "Video poker", "No such table."));
		a.slotId = null;
		if (a.poker == null || a.poker.creditValue != cv) {
			leavePoker(a);
			a.poker = new Poker(cv);
		}
		return one(pokerTableInfo(a));
	}

	private static Msg cards(Msg m, String pre, int[] hand, int[] states) {
		m.p(pre + "Cards.~Count", hand == null ? 0 : hand.length);
		for (int i = 0; hand != null && i < hand.length; i++)
			m.p(pre + "Cards" + i + ".Id", hand[i]).p(pre + "Cards" + i + ".CardState", states[i]);
		return m;
	}

	private static int[] fill(int n, int v) {
		int[] a = new int[n];
		java.util.Arrays.fill(a, v);
		return a;
	}

	private Msg pokerTableInfo(Account a) {
		Poker p = a.poker;
		Msg m = new Msg("VP_TableInfo").p("Table.Name", "Jacks or Better " + p.creditValue).p("Table.Id", "V" + p.creditValue)
				.p("Table.IsGame", true).p("Table.GameType", 2).p("Table.Player.PlayerId", a.id).p("Table.Player.Balance", a.balance)
				.p("Table.Player.CreditAmount", p.creditAmount).p("Table.Player.CreditValue", p.creditValue).p("Table.Player.TotalWin", p.pendingWin);
		cards(m, "Table.Player.Hand.", p.phase == 1 ? p.hand : null, fill(5, 1));
		return m.p("Table.CreditAmount", p.creditAmount).p("Table.CreditValue", p.creditValue).p("Table.PayoutUrl", "payout_" + p.creditValue + ".png")
				.p("Actions.~Count", 1).p("Actions0.~ActionType", "BetOptions").p("Actions0.GameButtons", p.phase == 1 ? 2 : p.phase == 2 ? 4 : 1)
				.p("Actions0.MaxCreditsAmount", State.MAX_CREDITS);
	}

	private static Msg vpUpdate(Account a, int lastAction) {
		return new Msg("VP_GameUpdate").p("TableId", "V" + a.poker.creditValue).p("LastAction", lastAction);
	}

	private static void betOptions(Msg m, int i, int buttons) {
		m.p("Actions" + i + ".~ActionType", "BetOptions").p("Actions" + i + ".GameButtons", buttons).p("Actions" + i + ".MaxCreditsAmount", State.MAX_CREDITS);
	}

	private static void pokerEndGame(Msg m, int i, long win, Account a) {
		m.p("Actions" + i + ".~ActionType", "EndGame").p("Actions" + i + ".TotalWin", win).p("Actions" + i + ".Balance", a.balance);
	}

	private Poker seatedPoker(Conn c) {
		Poker p = need(c).poker;
		if (p == null)
			throw new IllegalStateException("not at a video poker table");
		return p;
	}

	private List<Msg> deal(Conn c, Req r) {
		Account a = need(c);
		if (a.poker == null)
			return one(error("General", "Video poker", "You are not at a video poker table."));
		Poker p = a.poker;
		if (p.phase == 2)
			a.balance += p.pendingWin;
		p.pendingWin = 0;
		p.phase = 0;
		int amount = Math.max(1, Math.min(State.MAX_CREDITS, r.num("CreditAmount", p.creditAmount)));
		long bet = (long) amount * p.creditValue;
		Msg m = vpUpdate(a, 1);
		if (bet > a.balance) {
			m.p("Actions.~Count", 2).p("Actions0.~ActionType", "GamePopup").popup("Actions0.", "Not enough coins", "Your balance is too low for this bet.");
			betOptions(m, 1, 1);
			return one(m);
		}
		a.balance -= bet;
		a.xp += bet;
		a.periodXp += bet;
		p.creditAmount = amount;
		state.shuffle(p);
		p.hand = new int[5];
		for (int i = 0; i < 5; i++)
			p.hand[i] = State.draw(p);
		p.phase = 1;
		int type = State.handType(p.hand);
		m.p("Actions.~Count", 3).p("Actions0.~ActionType", "UpdatePlayerBets").p("Actions0.TotalBet", bet).p("Actions0.Balance", a.balance);
		m.p("Actions1.~ActionType", "UpdatePlayerCards");
		cards(m, "Actions1.", p.hand, fill(5, 1)).p("Actions1.HandType", type).p("Actions1.InGame", true).p("Actions1.SDescription", State.HAND_NAMES[type]);
		betOptions(m, 2, 2);
		return one(m);
	}

	private List<Msg> drawCards(Conn c, Req r) {
		Account a = need(c);
		Poker p = seatedPoker(c);
		if (p.phase != 1)
			return one(error("General", "Video poker", "Deal first."));
		String discard = r.str("Discard");
		if (discard != null)
			for (String s : discard.split(",")) {
				int i = Integer.parseInt(s.trim());
				if (i >= 0 && i < 5)
					p.hand[i] = State.draw(p);
			}
		int type = State.handType(p.hand);
		long win = (long) (type == 9 && p.creditAmount == State.MAX_CREDITS ? 800 : State.HAND_PAYS[type]) * p.creditAmount * p.creditValue;
		boolean[] winning = State.winningCards(p.hand, type);
		int[] states = new int[5];
		for (int i = 0; i < 5; i++)
			states[i] = type == 0 || winning[i] ? 3 : 0;
		a.gamesPlayed++;
		Msg m = vpUpdate(a, 2).p("Actions.~Count", 3).p("Actions0.~ActionType", "UpdatePlayerCards");
		cards(m, "Actions0.", p.hand, states).p("Actions0.HandType", type).p("Actions0.InGame", false).p("Actions0.SDescription", State.HAND_NAMES[type]);
		if (win > 0) {
			a.gamesWon++;
			p.phase = 2;
			p.pendingWin = win;
			m.p("Actions1.~ActionType", "EndRound").p("Actions1.TotalWin", win);
			betOptions(m, 2, 4);
		} else {
			p.phase = 0;
			pokerEndGame(m, 1, 0, a);
			betOptions(m, 2, 1);
		}
		return one(m);
	}

	private List<Msg> collect(Conn c) {
		Account a = need(c);
		Poker p = seatedPoker(c);
		long win = p.phase == 2 ? p.pendingWin : 0;
		a.balance += win;
		p.pendingWin = 0;
		p.phase = 0;
		Msg m = vpUpdate(a, 8).p("Actions.~Count", 2);
		pokerEndGame(m, 0, win, a);
		betOptions(m, 1, 1);
		return one(m);
	}

	/** Double-up: a dealer card and four cards; the player's pick (revealed as SelectedCard) doubles the win if higher, keeps it on a tie. */
	private List<Msg> doubleUp(Conn c) {
		Account a = need(c);
		Poker p = seatedPoker(c);
		Msg m = vpUpdate(a, 4);
		if (p.phase != 2) {
			m.p("Actions.~Count", 2);
			pokerEndGame(m, 0, 0, a);
			betOptions(m, 1, 1);
			return one(m);
		}
		state.shuffle(p);
		int dealer = State.draw(p), selected = State.draw(p);
		m.p("Actions.~Count", 3).p("Actions0.~ActionType", "DoubleCards").p("Actions0.DealerCard", dealer).p("Actions0.SelectedCard", selected)
				.p("Actions0.PlayerCards.~Count", 4);
		for (int i = 0; i < 4; i++)
			m.p("Actions0.PlayerCards" + i, State.draw(p));
		int cmp = Integer.compare(selected % 13, dealer % 13);
		if (cmp >= 0) {
			if (cmp > 0)
				p.pendingWin *= 2;
			m.p("Actions1.~ActionType", "EndRound").p("Actions1.TotalWin", p.pendingWin);
			betOptions(m, 2, 4);
		} else {
			p.pendingWin = 0;
			p.phase = 0;
			pokerEndGame(m, 1, 0, a);
			betOptions(m, 2, 1);
		}
		return one(m);
	}
}
