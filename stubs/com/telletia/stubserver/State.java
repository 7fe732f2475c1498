// Stand-in for the game's server: its in-memory state (accounts with balance, XP and rank, guest, e-mail and
// Facebook logins, slots with pay lines and random reels, video poker tables dealt from a shuffled deck,
// buddies, conversations, promotions). Nothing is stored on disk; every reply is computed from this state.
package com.telletia.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class State {
	/** Buddy id of the system conversation, as the client's inbox names it. */
	static final String SYSTEM_ID = "TelletiaSystem";
	static final long START_BALANCE = 10000;

	/** Reel symbols: 0 wild, 1..8 plain (higher pays more), 9 bonus (balloon game), 10 scatter (free spins). */
	static final int WILD = 0, BONUS = 9, SCATTER = 10, SYMBOLS = 11;
	static final String[] SYMBOL_LABELS = {"W", "1", "2", "3", "4", "5", "6", "7", "8", "B", "S"};
	private static final int[] SYMBOL_WEIGHTS = {2, 9, 9, 8, 8, 7, 6, 5, 4, 2, 2};
	/** Line pay per coin for 3 of a kind of symbols 0..8; 4 of a kind pays 3 times, 5 of a kind 10 times. */
	private static final int[] PAY3 = {50, 10, 10, 15, 20, 25, 30, 40, 60};

	/** Video poker hand types as the payout table rows number them (1 lowest .. 9 royal flush) and pays per credit. */
	static final String[] HAND_NAMES = {"", "Jacks or Better", "Two Pair", "Three of a Kind", "Straight", "Flush",
			"Full House", "Four of a Kind", "Straight Flush", "Royal Flush"};
	static final int[] HAND_PAYS = {0, 1, 2, 3, 4, 6, 9, 25, 50, 250};
	static final int[] COIN_VALUES = {1, 5, 10, 25, 100};
	static final int MAX_CREDITS = 5;

	final Random rnd = new Random();
	/** Reel windows a test has set for the next spins, taken in order before any random one. */
	final java.util.Queue<int[]> nextWindows = new java.util.concurrent.ConcurrentLinkedQueue<>();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final List<Slot> slots = new ArrayList<>();
	final Slot fameSlot;
	/** Pay lines of slot type 1: each line holds the row (0..2) of reels 0..4. */
	final int[][] lines = {
			{1, 1, 1, 1, 1}, {0, 0, 0, 0, 0}, {2, 2, 2, 2, 2}, {0, 1, 2, 1, 0}, {2, 1, 0, 1, 2},
			{0, 0, 1, 2, 2}, {2, 2, 1, 0, 0}, {1, 0, 0, 0, 1}, {1, 2, 2, 2, 1}, {0, 1, 1, 1, 0},
			{2, 1, 1, 1, 2}, {1, 0, 1, 2, 1}, {1, 2, 1, 0, 1}, {0, 1, 0, 1, 0}, {2, 1, 2, 1, 2},
			{1, 1, 0, 1, 1}, {1, 1, 2, 1, 1}, {0, 2, 0, 2, 0}, {2, 0, 2, 0, 2}, {0, 2, 2, 2, 0}};
	/** In-app product id → coins, the store's options. */
	final Map<Integer, Long> products = new LinkedHashMap<>();
	final Set<String> creditedOrders = new HashSet<>();
	private int nextMessageId = 100;
	private int nextCode = 1000;
	private int nextGuest = 1000;

	State() {
		slots.add(new Slot("1", "Farm", 1, null));
		slots.add(new Slot("2", "Barn", 1, null));
		slots.add(new Slot("3", "Orchard", 3, null));
		slots.add(new Slot("4", "Tractor", 5, null));
		slots.add(new Slot("5", "Meadow", 1, null));
		slots.add(new Slot("6", "Pond", 2, null));
		slots.add(new Slot("7", "Windmill", 4, null));
		slots.add(new Slot("8", "Harvest", 6, null));
		slots.add(new Slot("9", "Henhouse", 8, null));
		slots.add(new Slot("10", "Pumpkin", 10, null));
		fameSlot = new Slot("fame", "Slot of Fame", 1, "fame");
		products.put(1, 10000L);
		products.put(2, 55000L);
		products.put(3, 120000L);

		String[] npcNames = {"Alice", "Bob", "Carol", "Dave", "Erin", "Frank", "Grace", "Heidi", "Alan"};
		for (int i = 0; i < npcNames.length; i++) {
			Account a = new Account(UUID.nameUUIDFromBytes(("npc:" + npcNames[i]).getBytes(StandardCharsets.UTF_8)).toString());
			a.name = npcNames[i];
			a.npc = true;
			a.balance = 5000 + 7300L * i;
			a.xp = 1700L * i * i;
			a.imageUrl = "avatars/" + (i + 2) + ".png";
			a.gamesPlayed = 40 * (i + 1);
			a.gamesWon = 13 * (i + 1);
			accounts.put(a.id, a);
		}
		Account alice = byName("Alice");
		alice.email = "alice@example.com";
		alice.password = "alice123";
		byName("Bob").online = true;
		byName("Carol").online = true;
		byName("Carol").slotId = "1";
		byName("Alice").friends.add(byName("Bob").id);
		byName("Bob").friends.add(byName("Alice").id);
	}

	// ---------------------------------------------------------------- accounts

	static final class Account {
		final String id;
		String name, email, password, fbUid, imageUrl = "avatars/1.png";
		boolean guest, npc, online, emailVerified, shortcutBonus;
		long balance = START_BALANCE, xp, periodXp;
		int diamonds, culture = 1, gamesPlayed, gamesWon;
		String bonusDay, widgetDay;
		final long joined = System.currentTimeMillis();
		final Set<String> friends = new LinkedHashSet<>(), requestsIn = new LinkedHashSet<>(), requestsOut = new LinkedHashSet<>();
		final Map<String, Conversation> inbox = new LinkedHashMap<>();
		final List<Promotion> promotions = new ArrayList<>();
		final Set<String> assets = new HashSet<>();
		/** Slot seat: the slot id, free spins left, last bet and reel window. */
		String slotId;
		int freeSpins, lines = 20, coins = 1;
		int[] symbols;
		/** Video poker seat, or null. */
		Poker poker;

		Account(String id) {
			this.id = id;
		}

		int rank() {
			return rankOf(xp);
		}
	}

	static final class Conversation {
		final String buddyId;
		boolean unread;
		final List<Message> messages = new ArrayList<>();

		Conversation(String buddyId) {
			this.buddyId = buddyId;
		}
	}

	static final class Message {
		final String senderId, text;
		final long time;
		final boolean isPublic;
		final int id;

		Message(String senderId, String text, long time, boolean isPublic, int id) {
			this.senderId = senderId;
			this.text = text;
			this.time = time;
			this.isPublic = isPublic;
			this.id = id;
		}
	}

	static final class Promotion {
		String code, senderId, name, description, date;
		int type;
		long amount;
		boolean sentBack;
	}

	static final class Slot {
		final String id, name, assetId;
		final int rankLevel, slotType = 1, maxCoins = 10, maxLines = 20, themeVersion = 1;

		Slot(String id, String name, int rankLevel, String assetId) {
			this.id = id;
			this.name = name;
			this.rankLevel = rankLevel;
			this.assetId = assetId;
		}
	}

	static long lower(int rank) {
		return 500L * rank * (rank - 1);
	}

	static long upper(int rank) {
		return 500L * rank * (rank + 1);
	}

	static int rankOf(long xp) {
		int r = 1;
		while (xp >= upper(r))
			r++;
		return r;
	}

	static String signature(String accountId) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(("stand-in signature:" + accountId).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 16; i++)
				sb.append(String.format("%02x", d[i] & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	Account byId(String id) {
		return id == null ? null : accounts.get(id);
	}

	Account byEmail(String email) {
		for (Account a : accounts.values())
			if (a.email != null && a.email.equalsIgnoreCase(email))
				return a;
		return null;
	}

	Account byFb(String fbUid) {
		for (Account a : accounts.values())
			if (fbUid.equals(a.fbUid))
				return a;
		return null;
	}

	Account byName(String name) {
		for (Account a : accounts.values())
			if (a.name.equalsIgnoreCase(name))
				return a;
		return null;
	}

	/** A new player account with its welcome inbox, a friend, a buddy request and two gifts. */
	Account newAccount(String id, String name) {
		Account a = new Account(id != null ? id : UUID.randomUUID().toString());
		a.name = name != null ? name : "Guest" + (nextGuest++);
		accounts.put(a.id, a);
		long now = System.currentTimeMillis();
		addMessage(a, SYSTEM_ID, SYSTEM_ID, "Welcome! Spin the slots, play video poker and collect your gifts.", true, 1);
		addMessage(a, SYSTEM_ID, SYSTEM_ID, "Your account " + a.name + " is ready. Register it to play on other devices.", false, nextMessageId++);
		Account bob = byName("Bob");
		makeFriends(a, bob);
		addMessage(a, bob.id, bob.id, "Hi " + a.name + ", welcome! Good luck on the reels.", false, nextMessageId++);
		Account carol = byName("Carol");
		carol.requestsOut.add(a.id);
		a.requestsIn.add(carol.id);
		givePromotion(a, bob.id, 1, 500);
		givePromotion(a, SYSTEM_ID, 1, 1000);
		a.inbox.values().forEach(c -> c.unread = true);
		a.periodXp = 0;
		return a;
	}

	void makeFriends(Account a, Account b) {
		a.friends.add(b.id);
		b.friends.add(a.id);
		a.requestsIn.remove(b.id);
		a.requestsOut.remove(b.id);
		b.requestsIn.remove(a.id);
		b.requestsOut.remove(a.id);
	}

	/** Adds a message to the owner's inbox under the conversation with buddyId; marks it unread when not sent by the owner. */
	Message addMessage(Account owner, String buddyId, String senderId, String text, boolean isPublic, int id) {
		Conversation c = owner.inbox.get(buddyId);
		if (c == null) {
			c = new Conversation(buddyId);
			owner.inbox.put(buddyId, c);
		}
		Message m = new Message(senderId, text, System.currentTimeMillis(), isPublic, id);
		c.messages.add(m);
		if (!senderId.equals(owner.id))
			c.unread = true;
		return m;
	}

	int newMessageId() {
		return nextMessageId++;
	}

	int unreadConversations(Account a) {
		int n = 0;
		for (Conversation c : a.inbox.values())
			if (c.unread)
				n++;
		return n;
	}

	Promotion givePromotion(Account to, String senderId, int type, long amount) {
		Promotion p = new Promotion();
		p.code = "P" + (nextCode++);
		p.senderId = senderId;
		p.type = type;
		p.amount = amount;
		Account sender = byId(senderId);
		p.name = "Gift of " + amount + " coins";
		p.description = sender != null ? "From " + sender.name : "From the game";
		p.date = today();
		to.promotions.add(p);
		return p;
	}

	/** 1 friend, 2 asked to be my friend, 0 I asked, 3 no relation (the client's buddy status codes). */
	int relation(Account me, Account other) {
		if (me.friends.contains(other.id))
			return 1;
		if (me.requestsIn.contains(other.id))
			return 2;
		if (me.requestsOut.contains(other.id))
			return 0;
		return 3;
	}

	/** 2 online, 3 online at a slot table (joinable), 1 offline. */
	static int onlineStatus(Account a) {
		if (!a.online)
			return 1;
		return a.slotId != null ? 3 : 2;
	}

	Slot slot(String id) {
		if (fameSlot.id.equals(id))
			return fameSlot;
		for (Slot s : slots)
			if (s.id.equals(id))
				return s;
		return null;
	}

	// ---------------------------------------------------------------- slots

	static final class Spin {
		final int[] symbols = new int[15];
		final List<int[]> winLines = new ArrayList<>(); // {lineId, win, symbol, pos...}
		long lineWin, scatterWin, prizeWin;
		int[] scatters = new int[0];
		int freeSpinsAwarded;
		int[] prizes = new int[0], notSelected = new int[0];

		long totalWin() {
			return lineWin + scatterWin + prizeWin;
		}
	}

	int randomSymbol() {
		int total = 0;
		for (int w : SYMBOL_WEIGHTS)
			total += w;
		int r = rnd.nextInt(total);
		for (int s = 0; s < SYMBOLS; s++) {
			r -= SYMBOL_WEIGHTS[s];
			if (r < 0)
				return s;
		}
		return SYMBOLS - 1;
	}

	int[] randomWindow() {
		int[] w = new int[15];
		for (int i = 0; i < w.length; i++)
			w[i] = randomSymbol();
		return w;
	}

	/** Draws a random reel window (3 rows x 5 reels, row-major) and pays the first numberOfLines pay lines. */
	Spin spin(int numberOfLines, int coins) {
		Spin s = new Spin();
		int[] next = nextWindows.poll();
		System.arraycopy(next != null ? next : randomWindow(), 0, s.symbols, 0, 15);
		for (int l = 0; l < numberOfLines && l < lines.length; l++) {
			int[] cells = new int[5];
			for (int c = 0; c < 5; c++)
				cells[c] = lines[l][c] * 5 + c;
			int target = -1, n = 0;
			for (int c = 0; c < 5; c++) {
				int sym = s.symbols[cells[c]];
				if (sym == WILD) {
					n++;
					continue;
				}
				if (sym == BONUS || sym == SCATTER)
					break;
				if (target == -1) {
					target = sym;
					n++;
				} else if (sym == target)
					n++;
				else
					break;
			}
			int wilds = 0;
			while (wilds < 5 && s.symbols[cells[wilds]] == WILD)
				wilds++;
			long pay = target >= 0 ? pay(target, n) : 0;
			int count = n;
			if (pay(WILD, wilds) > pay) {
				pay = pay(WILD, wilds);
				target = WILD;
				count = wilds;
			}
			if (pay > 0) {
				long win = pay * coins;
				int[] w = new int[3 + count];
				w[0] = l + 1;
				w[1] = (int) win;
				w[2] = target;
				System.arraycopy(cells, 0, w, 3, count);
				s.winLines.add(w);
				s.lineWin += win;
			}
		}
		long totalBet = (long) numberOfLines * coins;
		List<Integer> scat = new ArrayList<>();
		int bonus = 0;
		for (int i = 0; i < 15; i++) {
			if (s.symbols[i] == SCATTER)
				scat.add(i);
			if (s.symbols[i] == BONUS)
				bonus++;
		}
		if (scat.size() >= 3) {
			s.scatters = scat.stream().mapToInt(Integer::intValue).toArray();
			int k = Math.min(scat.size(), 5);
			s.scatterWin = totalBet * (k == 3 ? 2 : k == 4 ? 10 : 50);
			s.freeSpinsAwarded = 5 * (k - 2);
		}
		if (bonus >= 3) {
			int[] multipliers = {1, 1, 2, 2, 3, 5};
			int picks = Math.min(bonus, 5);
			s.prizes = new int[picks];
			s.notSelected = new int[7 - picks];
			for (int i = 0; i < picks; i++) {
				s.prizes[i] = (int) (Math.max(totalBet, 1) * multipliers[rnd.nextInt(multipliers.length)]);
				s.prizeWin += s.prizes[i];
			}
			for (int i = 0; i < s.notSelected.length; i++)
				s.notSelected[i] = (int) (Math.max(totalBet, 1) * multipliers[rnd.nextInt(multipliers.length)]);
		}
		return s;
	}

	static long pay(int symbol, int count) {
		if (count < 3 || symbol < 0 || symbol >= PAY3.length)
			return 0;
		return PAY3[symbol] * (count == 3 ? 1L : count == 4 ? 3L : 10L);
	}

	// ---------------------------------------------------------------- video poker

	static final class Poker {
		final int creditValue;
		int creditAmount = 1;
		final List<Integer> deck = new ArrayList<>();
		int[] hand;
		/** 0 waiting for a deal, 1 dealt (waiting for a draw), 2 a win waiting for collect or double. */
		int phase;
		long pendingWin;

		Poker(int creditValue) {
			this.creditValue = creditValue;
		}
	}

	void shuffle(Poker p) {
		p.deck.clear();
		for (int i = 0; i < 52; i++)
			p.deck.add(i);
		Collections.shuffle(p.deck, rnd);
	}

	static int draw(Poker p) {
		return p.deck.remove(p.deck.size() - 1);
	}

	/** Card rank id % 13 (0 = two .. 12 = ace), suit id / 13. */
	static int handType(int[] cards) {
		int[] counts = new int[13];
		boolean flush = true;
		for (int c : cards) {
			counts[c % 13]++;
			if (c / 13 != cards[0] / 13)
				flush = false;
		}
		int pairs = 0, trips = 0, quads = 0, highPair = 0, distinct = 0, top = -1;
		for (int r = 0; r < 13; r++) {
			if (counts[r] > 0) {
				distinct++;
				top = r;
			}
			if (counts[r] == 2) {
				pairs++;
				if (r >= 9)
					highPair++;
			}
			if (counts[r] == 3)
				trips++;
			if (counts[r] == 4)
				quads++;
		}
		boolean straight = false;
		if (distinct == 5) {
			int low = -1;
			for (int r = 0; r < 13; r++)
				if (counts[r] > 0) {
					low = r;
					break;
				}
			straight = top - low == 4 || (counts[12] == 1 && counts[0] == 1 && counts[1] == 1 && counts[2] == 1 && counts[3] == 1);
		}
		if (straight && flush)
			return top == 12 && counts[8] == 1 ? 9 : 8;
		if (quads == 1)
			return 7;
		if (trips == 1 && pairs == 1)
			return 6;
		if (flush)
			return 5;
		if (straight)
			return 4;
		if (trips == 1)
			return 3;
		if (pairs == 2)
			return 2;
		if (highPair == 1)
			return 1;
		return 0;
	}

	/** Which cards make the hand: the matched ranks for pairs, trips and quads, all five otherwise. */
	static boolean[] winningCards(int[] cards, int type) {
		boolean[] w = new boolean[cards.length];
		if (type == 0)
			return w;
		int[] counts = new int[13];
		for (int c : cards)
			counts[c % 13]++;
		for (int i = 0; i < cards.length; i++) {
			int n = counts[cards[i] % 13];
			w[i] = type >= 4 && type != 7 || (type == 7 ? n == 4 : type == 1 ? n == 2 && cards[i] % 13 >= 9 : n >= 2);
		}
		return w;
	}
}
