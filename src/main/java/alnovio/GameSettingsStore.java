/*
 * Game-specific settings store built on GameSessionBase. It narrows sound to require both sound
 * and music, and holds the slot list plus a map from slot type to line data. Login lookup tries
 * several stored files in an order chosen by the package key. Fame registration is kept as two
 * byte-array values. Applying settings can also queue a download of the promotion image back to
 * this store.
 */
package alnovio;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.GameSettingsData;
import com.telletia.farmslot.protocol.dataobjects.SlotLinesData;
import com.telletia.farmslot.protocol.dataobjects.SlotListData;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

import java.util.HashMap;

public final class GameSettingsStore extends GameSessionBase {
    private SlotListData slotList;
    /**
     * Keyed by the slotType of each added SlotLinesData; adding lines for a slot type already
     * present replaces the earlier entry.
     */
    private HashMap slotLines = new HashMap();

    public GameSettingsStore() {
        super(null);
    }

    @Override
    public final boolean isSessionReady() {
        // Readiness is the result of initialising the database from the default translation raw
        // resource.
        return super.initDatabase(R.raw.default_translation);
    }

    @Override
    public final boolean isSoundEnabled() {
        // Sound counts as on only when the base class reports both sound and music enabled.
        return super.isSoundEnabled() && super.isMusicEnabled();
    }

    @Override
    public final String getPlatform() {
        String platform = "";

        try {
            // If the lookup throws, the error is logged and the empty string is returned.
            platform = AppManager.getInstance2().getResources().getString(R.attr.CLIENT_NAME);
        } catch (Exception exception) {
            Logger2.logError(this, exception);
        }

        return platform;
    }

    public final GameSettingsData openDatabase() {
        // Casts the base settings object; a settings object of any other type throws
        // ClassCastException.
        return (GameSettingsData)super.getGameSettings();
    }

    @Override
    public final boolean isGoodsEmpty() {
        return false;
    }

    public final void setSlotList(SlotListData slotList) {
        this.slotList = slotList;
    }

    public final SlotListData getSlotList() {
        return this.slotList;
    }

    public final void addSlotLines(SlotLinesData lines) {
        this.slotLines.put(lines.slotType, lines);
    }

    public final SlotLinesData getSlotLines(int slotType) {
        return (SlotLinesData)this.slotLines.get(slotType);
    }

    @Override
    protected final String readSharedLoginFile() {
        String login;
        // Each branch falls through to the next source only on null. For the checked package key
        // the order is root file, then main-root temp file; for any other key the two are tried
        // the other way round. Both orders end with the shared login file.
        if (AppManager.getInstance2().getPackageKey().equals("slotcity")) {
            login = this.readRootFile("FarmCasino");
            if (login == null) {
                login = this.readMainRootFile("com.telletia/com.telletia.login.tmp");
                if (login == null) {
                    login = super.readFile("@ROOTshared/login.dragon");
                }
            }
        } else {
            login = this.readMainRootFile("com.telletia/com.telletia.login.tmp");
            if (login == null) {
                login = this.readRootFile("slotcity");
                if (login == null) {
                    login = super.readFile("@ROOTshared/login.dragon");
                }
            }
        }

        return login;
    }

    public final boolean isFameRegistered() {
        // Requires an active account and both values to be present; the stored flag byte itself is
        // not read here.
        return this.isAccountActive() && this.hasValue("FameAssetId") && this.hasValue("FameRegistration");
    }

    public final boolean isFameRegistrationSet() {
        byte[] value = this.getValue("FameRegistration");
        // True only for a non-empty value whose first byte is 1. After setFameRegistration(false)
        // stores {0}, this returns false.
        return value != null && value.length > 0 && value[0] == 1;
    }

    public final String getFameAssetId() {
        byte[] value = this.getValue("FameAssetId");
        // Decodes the bytes with the platform default charset; a missing or empty value gives
        // null.
        return value != null && value.length > 0 ? new String(value) : null;
    }

    public final void setFameRegistration(boolean registered) {
        byte flag = (byte)(registered ? 1 : 0);
        this.putValue("FameRegistration", new byte[]{flag});
    }

    @Override
    public final void applyGameSettings(GameSettingsGenData settings, boolean flag) {
        super.applyGameSettings(settings, flag);
        String promotionUrl = settings.fbPromotionUrl;
        // The promotion image request has this store as its owner, is saved to the database and is
        // parsed as a bitmap; with no URL nothing is queued.
        if (promotionUrl != null) {
            HttpBundle bundle = new HttpBundle(promotionUrl, this, SaveMode.SAVE_TO_DB, BitmapParser.class);
            AppGenManager.getInstance().getThreadManager().enqueue(bundle);
        }

    }
}
