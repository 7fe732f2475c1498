/*
 * Runs one slot-machine table: it builds the reel, balance, bet, win and popup components, lays
 * them out for the screen size, applies server messages to reel stops, credits and popups, and
 * drives the spin cycle. A spin request passes the preview checks, takes lines and coins from the
 * bet panel or a max-bet computation, shrinks a bet the balance can't cover, debits credits
 * outside free spins, moves the experience bar and starts the reels. PeriodicTask timers report
 * FINISHED back through handleEvent, which starts the mini game, releases the message queue,
 * triggers the next automatic free spin or resets sound. The readyToSpin flag is the shared gate
 * between spins, win collection and popup clicks, and setup must run before layout, spins or timer
 * use because it creates the panels and timers.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.EndGameData;
import com.telletia.farmslot.protocol.dataobjects.PlayerData;
import com.telletia.farmslot.protocol.dataobjects.ServerPopupData;
import com.telletia.farmslot.protocol.dataobjects.TableData;
import com.telletia.farmslot.protocol.dataobjects.UpdatePlayerBetsData;
import com.telletia.farmslot.protocol.dataobjects.UpdatePlayerExperienceData;
import com.telletia.farmslot.screens.GameActivity;
import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.TableGenData;

/**
 * Implements EventHandler so that setup can register the table itself as the FINISHED listener of
 * every timer it creates.
 */
public final class SlotGameTable extends GameBase  implements EventHandler{

    /**
     * the table parent activity class
     */
    GameActivity activity2;

    /**
     * set when the table is ready for the next spin
     */
    public boolean readyToSpin;

    /**
     * free spins status
     */
    public boolean freeSpinsActive;

    /**
     * set on the last free spin
     */
    public boolean miniGameActive;

    /**
     * spin requests are ignored while set
     */
    public boolean previewMode;

    /**
     * minimum level shown in the preview mode message
     */
    private int previewLevel;

    /**
     * Cleared to false each time a spin passes the balance check and the reels are started.
     */
    public boolean autoSpinAllowed;

    /**
     * maximum selected lines
     */
    public int maxLines = 0;

    /**
     * maximum coin per line
     */
    private int maxCoinStep = 0;

    /**
     * header panel position
     */
    private int layoutWidth, layoutHeight;

    /**
     * current player data
     */
    PlayerData playerData = new PlayerData();

    /**
     * the returned spin data
     */
    EndGameData enGameData = new EndGameData();

    /**
     * popup data pending or not
     */
    boolean popupPending;

    /**
     * Passed to updateFreeSpinTimers on a popup click: a positive value schedules the win timer
     * with spinDelayMillis, zero or less schedules the 300 ms normal timer.
     */
    int currentPopupIndex;

    /**
     * game over message flag
     */
    private boolean gameOver = false;

    /**
     * the slot machine
     */
    GameMachine headerPanel;

    /**
     * included the balance and experience bar
     */
    UpperBar balancePanel;

    /**
     * included the spin button, coin and line selectors
     */
    public BottomBar betPanel;

    /**
     * shown the total win and slot data
     */
    WinPanel winPanel;

    /**
     * simple indicator to show lucky popup content
     */
    private YouWinBar popupTimer;

    /**
     * the balloon mini game screen
     */
    public BalloonMiniGameScreen miniGame;

    /**
     * showed the game result to the end user
     */
    OptionsDialog resultDialog;

    /**
     * delays the mini game start
     */
    PeriodicTask miniGameDelayTimer;

    /**
     * delays releasing the message queue after a spin
     */
    private PeriodicTask popupDelayTimer;

    /**
     * free spins delay timer between spins
     * in case of spin results has no wins
     */
    private PeriodicTask freeSpinsNormalTimer;

    /**
     * second delay between spins in case
     * of spins results has wins
     */
    private PeriodicTask freeSpinsWinTimer;

    /**
     * delay between spins used as third party
     * for both timers freeSpinsNormalTimer and freeSpinsWinTimer
     * */
    long spinDelayMillis;

    /**
     * timer used to play and sync sound with win results
     */
    private PeriodicTask bgSoundTimer;

    /**
     * creates the table for the given game activity
     */
    public SlotGameTable(GameGenActivity activity, TableGenData tableData) {
        // The base class receives the table data first; getTableData later returns it and is cast
        // to TableData.
        super(activity, tableData);
        // The cast requires the activity to be a GameActivity, otherwise the constructor throws
        // ClassCastException.
        this.activity2 = (GameActivity) activity;
    }

    /**
     * reference to game objects will be initialized here
     */
    @Override
    public final void setup() {

        // initialize timers
        freeSpinsNormalTimer = new PeriodicTask(true);
        // The name is the key handleEvent compares to tell the timers apart, so it must stay equal
        // to the string tested there.
        freeSpinsNormalTimer.setName("FreeSpinsNormalTimerId");
        // Routes this timer's FINISHED event to handleEvent, which starts an automatic spin when
        // the bonus setting is on.
        freeSpinsNormalTimer.addListener(EventType.FINISHED, this);

        freeSpinsWinTimer = new PeriodicTask(true);
        freeSpinsWinTimer.setName("FreeSpinsWinTimerId");
        freeSpinsWinTimer.addListener(EventType.FINISHED, this);

        // iniatilized components
        headerPanel = new GameMachine(this);
        // The panels receive this table as their owner; createLayout and onStageChanged use them,
        // so setup must run first.
        winPanel = new WinPanel(this);
        betPanel = new BottomBar(this);
        balancePanel = new UpperBar(this);
        popupTimer = new YouWinBar(this);
        // the mini game takes the top left pixel color of the background
        miniGame = new BalloonMiniGameScreen(this, ((BitmapComponent) rootScene).getBitmap().getPixel(0, 0));

        // initialize mini game delay timer
        miniGameDelayTimer = new PeriodicTask(true);
        // Fires once, 1500 ms after it is started, and handleEvent then opens the mini game with
        // the last end-game data.
        miniGameDelayTimer.addListener(EventType.FINISHED, this);
        miniGameDelayTimer.setName("MiniGameDelayTimerId");
        miniGameDelayTimer.setSchedule(1500L, 1);

        // initialize popup timer
        popupDelayTimer = new PeriodicTask(true);
        popupDelayTimer.addListener(EventType.FINISHED, this);
        // Its finish sets the message queue as not ready; startPopupDelay sets its length per spin
        // result.
        popupDelayTimer.setName("PopupDelayTimerId");

        // sound delay timer
        bgSoundTimer = new PeriodicTask(false);
        // The schedule is set per result in onWinFinished; on finish handleEvent resets the
        // activity's primary items.
        bgSoundTimer.addListener(EventType.FINISHED, this);
        bgSoundTimer.setName("BgSoundTimerId");
    }

    /**
     * adds the UI components to the stage
     */
    @Override
    public final void createLayout() {
        // The machine, popup indicator, bars, win panel and mini game are all attached to the
        // stage here; onStageChanged positions them afterwards.
        stage.addChild(headerPanel);
        stage.addChild(popupTimer);
        stage.addChild(balancePanel);
        stage.addChild(winPanel);
        stage.addChild(betPanel);
        stage.addChild(miniGame);
    }

    /**
     * lays out the table components for the current screen size
     */
    @Override
    public final void onStageChanged(ScreenSize2 windowSize) {
        // set main table layout sizes
        switch (AppManager.getInstance2().getScreenHelper().screenSize) {
            default:
                layoutWidth = 0;
                layoutHeight = 0;
                break;
            case SMALL:
                layoutWidth = 64;
                layoutHeight = 27;
                break;
            case MEDIUM:
                layoutWidth = 55;
                layoutHeight = 36;
                break;
            case LARGE:
                layoutWidth = 145;
                layoutHeight = 46;
                break;
            case X_LARGE:
                layoutWidth = 206;
                layoutHeight = 93;
                break;
            case XX_LARGE:
                layoutWidth = 215;
                layoutHeight = 110;
                break;
        }
        // The static layout state is read by the following applyAnchor calls, so targets and
        // alignments are set before each group of anchors.
        Component.layoutState.setTargets(AnchorTarget.STAGE, AnchorTarget.STAGE);
        Component.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
        headerPanel.applyAnchor(layoutWidth, layoutHeight);

        // A negative offsetY pushes the balance bar down and the bet bar up by the same amount;
        // with offsetY -20 the balance bar sits at y 20 and the bet bar at scene height minus its
        // height minus 20, while zero or a positive offset keeps them at the top and bottom edges.
        float offset = offsetY;
        Component.layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
        Component.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
        balancePanel.applyAnchor(0, offset < 0 ? -offset : 0);
        betPanel.applyAnchor(0,
                (offset < 0 ? offset : 0) + (getSceneHeight() - betPanel.getHeight2()));
        // The popup slides from below the balance bar; a bar 80 high with offsetY -20 gives a
        // slide offset of 100.
        popupTimer.setSlideOffset((int) (balancePanel.getHeight2() - offsetY));
    }

    /**
     * creates the root background component of the table
     */
    @Override
    protected final Component createRoot() {
        BitmapComponent background = new BitmapComponent(this);
        // Bitmap id 0 is taken as the table background; setup reads its top-left pixel for the
        // mini game colour.
        background.setBitmap(getBitmap(0), false, "game background");
        return background;
    }

    /**
     * handles the data messages sent by the server
     * @param data the received message from server
     * @return true if the data has been consumed and false otherwise
     */
    @Override
    protected final boolean handleMessage(DataObject data) {
        boolean consumed = false;
        ProtocolMessage2 header = data.getHeader();
        // The activity is notified for every incoming message before its status is examined.
        activity2.onFinish();
        // Status 0 carries protocol messages, status 1 game messages; other statuses fall through
        // and return false.
        if (header.getStatus() == 0) {
            alnovio.ProtocolMessageType protocolType = (ProtocolMessageType)
                    data.getHeader().type;
            switch (protocolType) {
                case SERVER_ERROR:
                    // A server error pauses the game, which stops timers and re-enables the
                    // controls, and only navigates away when the activity reference is set.
                    pauseGame();
                    if (activity2.activity != null) {
                        navigate(false);
                    }
                    break;
                default:
                    break;
            }
        } else if (header.getStatus() == 1) {
            GameMessageType gameType = (GameMessageType) header.type;
            switch (gameType) {
                case END_GAME: {
                    // enqueue returning false means the message is applied now; otherwise it is
                    // held, and consumed is set true either way.
                    if (!enqueue(data, true)) {
                        // The stored end-game data is later read by collectWin, onWinFinished,
                        // trackWinRatio, startPopupDelay and the mini game.
                        enGameData = (EndGameData) data;
                        applyBetLines(enGameData.symbols, false);
                        // Marks the queue ready after stops are applied, the same state spin sets
                        // when the reels start.
                        setQueueReady(true);
                    }
                    consumed = true;
                }
                break;
                case UPDATE_PLAYER_BETS: {
                    if (!enqueue(data, false)) {
                        UpdatePlayerBetsData updateBets = (UpdatePlayerBetsData) data;
                        // During free spins the machine shows a bet of 0 while the player data
                        // still takes the server bets and balance.
                        if (updateBets.freeSpin > 0) {
                            setBetAmount(0);
                        } else {
                            setBetAmount(updateBets.totalBet);
                        }
                        playerData.applyBets(updateBets);
                        balancePanel.setCredits(playerData.balance, true);
                    }
                    consumed = true;
                }
                break;
                case UPDATE_PLAYER_EXPERIENCE: {
                    // This case leaves consumed false, so the method returns false for experience
                    // updates.
                    if (!enqueue(data, true)) {
                        TableData tableData = (TableData) super.getTableData();
                        tableData.experience.periodicExperience =
                                ((UpdatePlayerExperienceData) data).periodicExperience;
                    }
                }
                break;
                case GAME_POPUP: {
                    if (!enqueue(data, true)) {
                        ServerPopupData serverPopup = (ServerPopupData) data;
                        TableData tableData = (TableData) super.getTableData();
                        // Tags the popup with this table's id and makes the table its content
                        // owner before the activity shows it.
                        serverPopup.serverId = tableData.tableId;
                        serverPopup.popupContent = this;
                        activity2.showPopUp(serverPopup);
                        // Integer.MIN_VALUE marks an absent limit; the coin and line limits are
                        // read from the last end-game data and kept unchanged when absent.
                        if (enGameData.maxCoins != Integer.MIN_VALUE) {
                            maxCoinStep = enGameData.maxCoins;
                        }

                        if (enGameData.maxLines != Integer.MIN_VALUE) {
                            this.maxLines = enGameData.maxLines;
                        }
                    }
                    consumed = true;
                }
                break;
                default:
                    break;
            }
        }
        return consumed;
    }

    /**
     * overriding the system trim and release resources method
     */
    @Override
    public final void releaseResources() {
        super.releaseResources();
        // reset2 follows the base release so the spin flag, queue state, timers, controls and
        // dialog are all reset afterwards.
        reset2();
    }

    @Override
    public final void cancel() {
        super.cancel();
        resultDialog.clearItems();
    }

    /**
     * true if the bonus feature is enabled and the bet panel allows it
     */
    public final boolean buildTypeMap() {
        // Used in spin and on popup clicks as an alternative gate to readyToSpin and as the
        // condition for chaining free spins.
        return isBonusEnabled() && betPanel.horizontalMap();
    }

    /**
     * indicating if the bonus feature is enabled
     */
    public static boolean isBonusEnabled() {
        // Read from the settings database on each call, so a changed setting takes effect on the
        // next check.
        return AppManager.getInstance2().getStringTable().openDatabase().autoFreeSpins;
    }

    /**
     * retrieve a bitmap images for game objects
     * based on specific selected item ids
     */
    public final Bitmap getBitmap(int bitmapId) {
        return activity2.getBitmap(bitmapId);
    }

    public final Bitmap getBitmapByName(String bitmapName) {
        return activity2.getBitmap(bitmapName);
    }

    public final void showAmount(int amount) {
        activity2.recycleBitmap(amount);
    }

    /**
     * store the bet amount and show it on the machine
     */
    public final void setBetAmount(int betAmount) {
        // Writes into the current playerData, which onTableChanged may replace; spin later debits
        // this totalBet from the balance.
        playerData.totalBet = betAmount;
        headerPanel.onReelStopped(betAmount);
    }

    /**
     * set active lines
     */
    public final void setLines(int activeLines, boolean dryRun) {
        // The line count is passed to the machine's spinReels with the dry-run flag; spin uses
        // this after a max bet.
        headerPanel.spinReels(activeLines, dryRun);
    }

    public static void playEffect(SoundRequest request, boolean isLoop) {
        // The loop flag is set before starting so the first playback already loops.
        SoundManager.instance.setLoop(request, isLoop);
        SoundManager.instance.startSound(request);
    }

    public static void playEffectWithListener(SoundRequest request, SoundAction listener) {
        SoundManager.instance.applyAction(request, listener);
    }

    /**
     * collect the win panel if it is shown
     */
    public final boolean collectIfReady() {
        boolean returnVal = false;
        // Reports true only when the win panel is visible.
        if (winPanel.isVisible()) {
            winPanel.getUnscaledWidth();
            returnVal = true;
        }
        return returnVal;
    }

    /**
     * launch a new spin request
     */
    public final void spin(String taskId) {
        // A preview table shows the preview message with the stored minimum level and never spins.
        if (((TableData) super.getTableData()).preview) {
            activity2.showToast(AppManager.getInstance2().getStringTable().getTranslation("PREVIEW_MODE_MESSAGE") + " " + previewLevel);
            return;
        }

        // previewMode blocks spins silently, with no message; the mini game timer clears it.
        if (previewMode) {
            return;
        }

        int activeLines, coinPerLine;
        // Max bet takes lines and coins from computeMaxBet, using the current coin and the
        // useMaxLines setting; other tasks take the panel's current selection.
        if (taskId.equals("BTN_MAX_BET")) {
            int maxBet[] = computeMaxBet(betPanel.getCoins(),
                    AppManager.getInstance2().getStringTable().openDatabase().useMaxLines);
            activeLines = maxBet[0];
            coinPerLine = maxBet[1];
        } else {
            activeLines = betPanel.getLines();
            coinPerLine = betPanel.getCoins();
        }

        // The total bet, for example 20 lines at 5 coins gives 100.
        int gameLines = activeLines * coinPerLine;
        // The win display is cleared before the gate checks, so it is reset even when the spin
        // does not start.
        betPanel.setWin(0);
        // Without readyToSpin or the bonus gate the request does nothing further.
        if (readyToSpin || buildTypeMap()) {
            if (gameLines > playerData.balance) {
                if (playerData.balance > 0) {
                    activity2.showToast(AppManager.getInstance2().getStringTable().getTranslation("BET_EXCEEDS_BALANCE_MSG"));
                    // Shrinks the bet to fit the balance and only updates the panel and machine;
                    // startSpin is not called here, so the player must spin again. With balance
                    // 30, 20 max lines, a 5-coin maximum and coin steps 1,2,5, the split is 20
                    // lines at 1 coin.
                    int tempBet[] = computeBetSplit(playerData.balance);
                    // A zero from computeBetSplit is replaced by 1 so neither selector is left at
                    // 0.
                    activeLines = tempBet[0] > 0 ? tempBet[0] : 1;
                    coinPerLine = tempBet[1] > 0 ? tempBet[1] : 1;
                    betPanel.setLines(activeLines);
                    betPanel.setCoins(coinPerLine);
                    setBetAmount(betPanel.getTotalBet());
                    headerPanel.spinReels(betPanel.getLines(), false);
                    // set free spins or auto spin mode
                    betPanel.setState(playerData.freeSpins > 0 ? 2 : 1);

                } else {
                    // An empty balance sets gameOver, which makes hasTable report true until the
                    // next started spin clears it.
                    gameOver = true;
                    AppManager.getInstance2().getDialogManager().spin(1, 1);
                }

            } else {
                // Sound timer and primary sound are reset before the new spin's music starts.
                bgSoundTimer.stop();
                activity2.dispatchPrimaryEvent(SoundAction.RESET);
                if (taskId.equals("BTN_MAX_BET")) {
                    // max bet used update the controller manually
                    betPanel.setLines(activeLines);
                    betPanel.setCoins(coinPerLine);
                    setBetAmount(betPanel.getTotalBet());
                    setLines(activeLines, false);
                }
                // update the user credits
                if (playerData.freeSpins == 0) {
                    playerData.balance -= playerData.totalBet;
                    balancePanel.setCredits(playerData.balance, true);
                    freeSpinsActive = false;
                    miniGameActive = false;
                } else {
                    freeSpinsActive = true;
                    // flag the last free spin
                    if (playerData.freeSpins == 1) {
                        // The last remaining free spin raises miniGameActive.
                        miniGameActive = true;
                    } else {
                        miniGameActive = false;
                    }
                    // Shows the count after this spin; with 3 free spins it shows 2.
                    // playerData.freeSpins itself is not decremented here.
                    betPanel.setFreeSpinsLeft(String.valueOf(playerData.freeSpins - 1));
                }

                // update experience bar
                long earnedExperience = playerData.totalBet;
                GameSettingsStore gameSettings = AppManager.getInstance2().getStringTable();
                long lowLimit = gameSettings.getServerTimeLimit();
                long highLimit = earnedExperience + gameSettings.getGems();
                long highTopLimit = gameSettings.getAccountCreated();
                if (highLimit > highTopLimit) {
                    highLimit = highTopLimit;
                }
                float totalRatio = (float) (highLimit - lowLimit)
                        / (highTopLimit - lowLimit);
                balancePanel.setXpProgress(totalRatio, false,
                        AppUtils.formatNumber(highLimit), AppUtils.formatNumber(highTopLimit));
                // log user spins
                activity2.logSpin(betPanel.getLines(),
                        betPanel.getCoins(), taskId);
                // From here the spin is committed: controls are disabled, the queue is marked
                // ready and the reels start.
                autoSpinAllowed = false;
                gameOver = false;
                betPanel.anchorMap();
                // disable button while spinning
                balancePanel.setButtonsEnabled(false);
                popupTimer.horizontalMap();
                headerPanel.setBetEnabled(false);
                setQueueReady(true);
                headerPanel.startSpin();
                // Lines and coins are stored so onWinFinished can compare the win with this spin's
                // bet.
                playerData.linesAmount = betPanel.getLines();
                playerData.coinsAmount = betPanel.getCoins();
                AppManager.getInstance2().getDialogManager().spin(playerData.coinsAmount, playerData.linesAmount);
                if (freeSpinsActive) {
                    playEffect(GameActivity.soundFreeSpinMusic, true);
                } else {
                    playEffect(GameActivity.soundSpinMusic, true);
                }
                // Stays false until onWinFinished, a popup click or a pause sets it again, which
                // blocks overlapping spins.
                readyToSpin = false;
            }
        }

    }

    public final void showResultDialog() {
        // The result dialog is only shown while the mini game is hidden.
        if (!miniGame.isVisible()) {
            resultDialog.show();
        }
    }

    public final void reset2() {
        // Unlike pauseGame this leaves spinning blocked and buttons disabled.
        readyToSpin = false;
        setQueueReady(false);
        stopAllTimers();

        // Null checks let this run from releaseResources before setup has created the panels.
        if (betPanel != null) {
            betPanel.anchorMap();
        }

        if (balancePanel != null) {
            balancePanel.setButtonsEnabled(false);
        }

        if (headerPanel != null) {
            headerPanel.stopGame();
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
        }

    }

    //handle pause and resume 
    private void pauseGame() {
        // Used for server errors, table changes and reset; it unblocks spinning and re-enables the
        // buttons after stopping every timer.
        stopAllTimers();
        readyToSpin = true;
        setQueueReady(false);

        if (betPanel != null) {
            betPanel.updateBarState();
        }

        if (balancePanel != null) {
            balancePanel.setButtonsEnabled(true);
        }

        if (headerPanel != null) {
            headerPanel.stopGame();
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }

    /**
     * get the next bet in order of lines and coins
     */
    int computeNextBet(boolean metaLine) {
        // With metaLine true the next coin step is returned, otherwise the next line step; both
        // wrap to the first step when past the limit or unaffordable.
        int lineId = 0, coinId = 0, gameSteps = 0;
        int gSteps[] = AppManager.getInstance2().getStringTable().openDatabase().slotCoinsStops;
        int lSteps[] = AppManager.getInstance2().getStringTable().openDatabase().slotLinesStops;
        int activeLines = betPanel.getLines();
        int activeCoins = betPanel.getCoins();
        long assets = playerData.balance;
        if (metaLine) {
            // Missing or empty step tables end with an explicit NullPointerException.
            if (gSteps == null || gSteps.length == 0) {
                throw new NullPointerException(
                        "Coin Step Information was not received");
            }
            // get the current selected coin step
            for (int i = 0; i < gSteps.length; i++) {
                // A coin value not found in the table keeps index 0, so the next step is the
                // second entry.
                if (activeCoins == gSteps[i]) {
                    coinId = i;
                    break;
                }
            }
            // compute next step if available
            coinId++;
            // With steps 1,2,5,10, a limit of 5 and current coin 5, the index moves to 3, 10
            // exceeds the limit, and the result wraps to 1.
            if ((coinId == gSteps.length) || (gSteps[coinId] > maxCoinStep)) {
                coinId = 0;
            }
            // determine the new coins step
            if (gSteps[coinId] * activeLines > assets) {
                coinId = 0;
            }
            gameSteps = gSteps[coinId];
            return gameSteps;
        }
        // compute and go for next lines steps if needed
        if (lSteps == null || lSteps.length == 0) {
            throw new NullPointerException("Line Step Information was not received");
        }

        // get the current selected lines step
        lineId = lSteps.length - 1;
        for (int i = 0; i < lSteps.length - 1; i++) {
            if (activeLines < lSteps[i + 1]) {
                lineId = i;
                break;
            }

        }

        // compute next step if available
        lineId++;
        if ((lineId == lSteps.length) || (lSteps[lineId] > maxLines)) {
            lineId = 0;
        }
        gameSteps = lSteps[lineId];

        // determine the new lines step
        if (gameSteps * activeCoins > assets) {
            gameSteps = lSteps[0];
        }

        return gameSteps;
    }

    /**
     * show the win panel with the last spin result
     */
    public final void collectWin() {
        // Collects only between spins and only once, since readyToSpin is cleared before the win
        // panel opens.
        if (!readyToSpin || winPanel.isVisible()) {
            return;
        }
        readyToSpin = false;
        headerPanel.anchorMap();
        winPanel.setData(enGameData);
        winPanel.updateLayout(1);
    }

    /**
     * play the win sounds and schedule the background sound
     */
    void onWinFinished(boolean finished) {
        // A bonus result leaves spinning blocked so the bonus flow can continue.
        if (!enGameData.hasBonus) {
            this.readyToSpin = true;
        }
        if (finished) {
            popupTimer.show();
            // The free spins sound plays when free spins remain but the panel counter reached 0;
            // with none left the free spin music is reset instead.
            if (playerData.freeSpins > 0 &&
                    betPanel.getFreeSpinsLeft() == 0) {
                playEffect(GameActivity.soundFreeSpins, false);
            } else if (playerData.freeSpins == 0) {
                playEffectWithListener(GameActivity.soundFreeSpinMusic, SoundAction.RESET);
            }
            SoundRequest soundId = null;
            // A win below three quarters of the bet uses the short sound; with 20 lines at 5 coins
            // any win under 75 is short.
            if (enGameData.totalWin < (playerData.linesAmount * playerData.coinsAmount) * 0.75F) {
                soundId = GameActivity.soundCoinsWinShort;
            } else {
                soundId = GameActivity.soundCoinsWin;
            }
            playEffect(soundId, false);
        } else {
            popupTimer.horizontalMap();
        }
        // The background sound resets 5500 ms after a win and 3000 ms after none, through the
        // BgSoundTimerId branch of handleEvent.
        bgSoundTimer.setSchedule(enGameData.totalWin > 0 ? 5500 : 3000, 1);
        bgSoundTimer.start();
    }

    /**
     * refresh the experience bar and coins of the balance panel
     */
    void updateInfo(boolean showFading) {
        // Experience bar and coin display are both refreshed from the settings store, not from
        // playerData.
        GameSettingsStore settings = AppManager.getInstance2().getStringTable();
        balancePanel.setXpProgress(settings.getProgress(),
                true, AppUtils.formatNumber(settings.getGems()),
                AppUtils.formatNumber(settings.getAccountCreated()));
        balancePanel.setCoins(
                AppManager.getInstance2().getStringTable().getAccountStatus());
    }

    /**
     * stop the animated timers
     */
    private void stopAllTimers() {
        // stop all active timers to release data
        if (miniGameDelayTimer != null) {
            miniGameDelayTimer.stop();
        }

        if (freeSpinsNormalTimer != null) {
            freeSpinsNormalTimer.stop();
        }

        if (freeSpinsWinTimer != null) {
            freeSpinsWinTimer.stop();
        }

        if (popupDelayTimer != null) {
            popupDelayTimer.stop();
        }
        if (bgSoundTimer != null) {
            bgSoundTimer.stop();
        }
    }

    /**
     * stop the free spins timers and the slot machine animations
     */
    public void resetAnimations() {
        // Unlike stopAllTimers this has no null checks, so setup must have run.
        stopSpinTimers();
        headerPanel.horizontalMap();
    }

    /**
     * apply the stop indexes
     * to the reels
     */
    private synchronized void applyBetLines(int[] stopIndexes, boolean localStop) {
        // Synchronized on the table, so stop indexes from a server message and from a table change
        // are not applied at the same time.
        headerPanel.applyStopIndexes(stopIndexes, localStop);
    }

    /**
     * stop the free spins timers
     */
    private void stopSpinTimers() {
        freeSpinsNormalTimer.stop();
        freeSpinsWinTimer.stop();
    }

    /**
     * update free spins timers
     */
    void updateFreeSpinTimers(int count) {
        // Exactly one of the two free spin timers is left running; both finish into handleEvent
        // and start the next automatic spin.
        if (count > 0) {
            freeSpinsNormalTimer.stop();
            freeSpinsWinTimer.setSchedule(spinDelayMillis, 1);
            freeSpinsWinTimer.start();
        } else {
            freeSpinsWinTimer.stop();
            freeSpinsNormalTimer.setSchedule(300, 1);
            freeSpinsNormalTimer.start();
        }
    }

    /**
     * track some analytics data for the win 
     * based on the current bet in normal spins  or
     * free spins to compute the max win ratio
     */
    void trackWinRatio() {
        try {
            String ratio = null;
            if (!freeSpinsActive) {
                int bet = betPanel.getTotalBet();
                // Integer division buckets the ratio: a win of 250 on a bet of 100 gives 2, which
                // falls into X1 - X2 since the bounds are exclusive.
                long value = (enGameData.totalWin / bet);
                if (value > 50) {
                    ratio = "X50+";
                } else if (value > 20) {
                    ratio = "X20 - X50";
                } else if (value > 10) {
                    ratio = "X10 - X20";
                } else if (value > 5) {
                    ratio = "X5 - X10";
                } else if (value > 2) {
                    ratio = "X2 - X5";
                } else if (value > 1) {
                    ratio = "X1 - X2";
                } else {
                    ratio = "up to X1";
                }
            } else {
                // During free spins the bet is not a usable base, so the absolute win is bucketed
                // instead.
                if (enGameData.totalWin > 10000) {
                    ratio = "10000+";
                } else if (enGameData.totalWin > 5000) {
                    ratio = "5000 - 10000";
                } else if (enGameData.totalWin > 2000) {
                    ratio = "2000 - 5000";
                } else if (enGameData.totalWin > 1000) {
                    ratio = "1000 - 2000";
                } else if (enGameData.totalWin > 500) {
                    ratio = "500 - 1000";
                } else if (enGameData.totalWin > 100) {
                    ratio = "100 - 500";
                } else {
                    ratio = "0 - 100";
                }
            }

            // for user events track
            if (!freeSpinsActive) {
                AppManager.getInstance2().logStat(activity2, "WIN_STATISTICS", "Ratio=" + ratio);
            } else {
                AppManager.getInstance2().logStat(activity2, "FREE_SPIN_STATISTICS", "Win=" + ratio);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * schedule the popup delay timer
     */
    void startPopupDelay() {
        // Holds the queue for 1500 ms after a win and 700 ms otherwise before the timer releases
        // it.
        popupDelayTimer.setSchedule(
                enGameData.totalWin > 0 ? 1500 : 700, 1);
        popupDelayTimer.start();
    }

    /**
     * compute largest bet split for the given balance
     */
    private int[] computeBetSplit(long balance) {
        int temSplit[] = new int[2];
        if (balance == 0) {
            temSplit[0] = temSplit[1] = 0;
            return temSplit;
        }
        // Walks from the line limit down and returns at the first line count that fits, trying the
        // largest coin first; with 10 lines, a 5-coin limit, coin steps 1,2,5 and balance 40, 50
        // is too much and coin steps give 10 lines at 2.
        for (int i = maxLines; i > 0; i--) {
            if (i <= balance) {
                // test the max coins per line first
                if (maxCoinStep * i <= balance) {
                    temSplit[0] = i;
                    temSplit[1] = maxCoinStep;
                    return temSplit;
                } else {
                    // start try all coin steps
                    int coinSteps[] = AppManager.getInstance2().
                            getStringTable().openDatabase().slotCoinsStops;
                    for (int j = 1; j < coinSteps.length; j++) {
                        // Returns the step before the first coin that no longer fits; if every
                        // step fits, the loop moves on to fewer lines.
                        if (coinSteps[j] * i > balance) {
                            temSplit[0] = i;
                            temSplit[1] = coinSteps[j - 1];
                            return temSplit;
                        }
                    }
                }
            }
        }
        // No split found returns zeros, which spin replaces with 1 line and 1 coin.
        temSplit[0] = temSplit[1] = 0;
        return temSplit;
    }

    /**
     * compute the lines and coins of the max bet
     */
    private int[] computeMaxBet(int nextCoin, boolean bonusGame) {
        int maxBet[] = new int[2];
        if (bonusGame) {
            // With useMaxLines the chosen coin is kept and only the line count grows; coin 5,
            // balance 32 and 20 max lines give 6 lines.
            maxBet[1] = nextCoin;
            if (nextCoin <= playerData.balance) {
                for (int i = 2; i <= maxLines; i++) {
                    if (i * nextCoin > playerData.balance) {
                        maxBet[0] = i - 1;
                        break;
                    }
                }
                // If every count up to the limit fits, the loop never sets a value and the line
                // limit is used.
                if (maxBet[0] == 0) {
                    maxBet[0] = this.maxLines;
                }
            } else {
                // When even one line at this coin exceeds the balance, one line is returned.
                maxBet[0] = 1;
            }
        } else {
            maxBet[0] = this.maxLines;
            maxBet[1] = maxCoinStep;
        }

        return maxBet;
    }

    /**
     * this method responsible to unload the level components
     */
    @Override
    protected final void unload() {
        // Null checks allow unloading before setup has created the panels.
        if (headerPanel != null) {
            headerPanel.resetReels();
        }

        if (betPanel != null) {
            betPanel.setState(1);
        }

        setQueueReady(false);
    }

    /**
     * get return the table data object
     */
    public final TableData getTableData2() {
        return (TableData) super.getTableData();
    }

    /**
     * listen for table constructed or updated from the server
     */
    @Override
    protected final void onTableChanged() {
        TableData tableData = (TableData) super.getTableData();
        // The server's player object replaces the field, so later spins read and debit the new
        // data.
        PlayerData playerData = tableData.player;
        int maxCoinSteps = tableData.maxCoins;
        int maxLinesSteps = tableData.maxLines;
        this.playerData = playerData;
        balancePanel.setCredits(playerData.balance, true);
        headerPanel.onReelStopped(
                playerData.freeSpins > 0 ? 0 : playerData.totalBet);
        betPanel.setLines(playerData.linesAmount);
        betPanel.setCoins(playerData.coinsAmount);
        betPanel.setState(playerData.freeSpins > 0 ? 2 : 1);
        if (playerData.freeSpins > 0) {
            // A table resumed with free spins can spin at once; pauseGame below also sets the
            // flag.
            this.readyToSpin = true;
        }
        this.maxCoinStep = maxCoinSteps;
        this.maxLines = maxLinesSteps;
        headerPanel.spinReels(playerData.linesAmount, false);
        // Stops from the table data are applied with localStop true, unlike the server end-game
        // stops.
        applyBetLines(tableData.symbols, true);
        // Pausing stops the timers and re-enables the controls; the bet panel state is then set
        // again for free spins or normal play.
        pauseGame();

        // resume game now
        if (playerData.freeSpins > 0) {
            betPanel.setState(2);
            betPanel.setFreeSpinsLeft(String.valueOf(
                    playerData.freeSpins));
            playEffect(GameActivity.soundFreeSpins, false);
        } else {

            betPanel.setState(1);
        }
        betPanel.setWin(0);

        updateInfo(true);

        // The preview message with the stored minimum level is shown once, while previewLevel is
        // still 0.
        if (((TableData) super.getTableData()).preview && previewLevel == 0) {
            previewLevel = (Integer) AppManager.takeStored("SlotMinLevel");
            activity2.showToastWithFlag(AppManager.getInstance2().getStringTable().getTranslation("PREVIEW_MODE_MESSAGE") +
                    " " + previewLevel, true);

        }
    }

    @Override
    public final void drawScene(Canvas canvas) {
        super.drawScene(canvas);

        if (offsetX > 0) {
        }
    }

    @Override
    public final void reset() {
        super.reset();
        pauseGame();
    }

    @Override
    public final boolean hasTable() {
        // Reports a table also while gameOver is set, from an empty balance until the next started
        // spin.
        return super.hasTable() || gameOver;
    }

    /**
     * handles the popup clicks and the timer events
     */
    @Override
    public final void handleEvent(Event event) {
        switch (event.getMacroType2()) {
            case 14: {
                EventWrapper event2 = (EventWrapper) event;
                switch (event2.getEventType2()) {
                    case CLICK:
                        // Popup clicks are ignored while the activity has another dialog open.
                        if ((event2.currentTarget.getKey()).equals(
                                "Popup Dispatcher Id") && !activity2.hasOpenDialog()) {
                            // With the bonus gate and a pending popup, the bet bar is hidden and
                            // the next free spin is scheduled instead of unblocking manual spins.
                            if (buildTypeMap() && this.popupPending) {
                                betPanel.anchorMap();
                                updateFreeSpinTimers(
                                        currentPopupIndex);
                            } else {
                                this.readyToSpin = true;
                                betPanel.updateBarState();
                                requestRedraw();
                            }
                        }

                        break;

                    case FINISHED:
                        // Timers are identified by the names given in setup.
                        if (event2.currentTarget.getKey().equals(
                                "MiniGameDelayTimerId")) {
                            // Free spin timers stop and the result dialog closes before the mini
                            // game opens with the last end-game data.
                            stopSpinTimers();
                            resultDialog.dismiss();
                            headerPanel.anchorMap();
                            previewMode = false;
                            // Spinning stays blocked while the mini game is shown.
                            readyToSpin = false;
                            miniGame.loadGameData(enGameData);
                            miniGame.setVisible(true);
                            miniGame.getUnscaledWidth();
                        } else if (event2.currentTarget.getKey().equals("PopupDelayTimerId")) {
                            // Releases the message queue held since the spin started.
                            setQueueReady(false);
                        } else if (event2.currentTarget.getKey().equals("FreeSpinsWinTimerId") ||
                                event2.currentTarget.getKey().equals("FreeSpinsNormalTimerId")) {
                            if (isBonusEnabled()) {
                                // Blocked before the automatic spin starts so a manual spin cannot
                                // overlap it.
                                readyToSpin = false;
                                headerPanel.startAutoSpin();
                            }
                        } else if (event2.currentTarget.getKey().equals("BgSoundTimerId")) {
                            activity2.resetPrimaryItems();
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
    }
}
