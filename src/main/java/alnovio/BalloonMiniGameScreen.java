/*
 * Runs a pick-the-balloon bonus round on top of the slot table. loadGameData fills the prize texts
 * and the counter, updateContent places the header and the seven balloons, and getUnscaledWidth
 * either starts a round (phase 1) or tears it down. handleEvent takes touches, the screen's own
 * FINISHED event and the events of both timers, and tells them apart by type and key. Once every
 * prize is picked, state goes from 0 to 1 to 2 through finishTimer, loseTimer reveals the unpicked
 * balloons one per tick, and a second finishTimer run shows the win popup, whose OK button calls
 * restart. Both updateContent and loadGameData must have run before the first touch, because the
 * hit test and the prize lookup read their arrays.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.EndGameData;
import com.telletia.farmslot.protocol.dataobjects.ServerPopupData;
import com.telletia.farmslot.screens.GameActivity;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;

public final class BalloonMiniGameScreen extends GameScreenBase implements EventHandler
{
    /**
     * Prize strings in pick order: the n-th balloon touched gets balloonTexts[n-1], whichever
     * balloon it is.
     */
    private String[] balloonTexts;
    private BitmapComponent titleLabel;
    private BitmapComponent subtitleLabel;
    private BitmapComponent headerLabel;
    private BitmapComponent timerIcon;
    private BitmapComponent background;
    private TextComponent leftLabel;
    private TextComponent rightLabel;
    private TextComponent countLabel;
    private BalloonView[] balloons;
    private PeriodicTask loseTimer;
    private PeriodicTask finishTimer;
    private EndGameData endGameData;
    /**
     * One flag per balloon, set when the player pops it or when the reveal timer shows it; both
     * the hit test and the reveal loop skip flagged balloons.
     */
    private boolean[] poppedFlags;
    /**
     * Top-left corner of each balloon's hit box: x is relative to this screen's stage x and y is
     * used as is. Chosen per screen size in updateContent.
     */
    private int[][] balloonPositions;
    /**
     * Templates with a '{...}' placeholder; only the text before the first '{' and after the last
     * '}' is shown, around countLabel. prompt is used when one pick is left, secondaryText when
     * more are.
     */
    private String prompt;
    private String secondaryText;
    private Paint bigPaint;
    private Paint smallPaint;
    private int smallTextSize;
    private int bigTextSize;
    private int textColor;
    /**
     * Picks still owed. It counts down from the prize count and also selects which balloonTexts
     * entry comes next.
     */
    private int remainingBalloons;
    private int balloonWidth;
    private int balloonHeight;
    /**
     * 1 makes the next getUnscaledWidth call start a round; any other value makes it tear the
     * round down, which is how restart uses 0.
     */
    private int phase = 1;
    /**
     * 0 accepts touches, 1 waits for the short finish timer after the last pick, and 2 covers the
     * reveal and the win popup.
     */
    private int state = STATE_NORMAL;
    private static final int STATE_NORMAL = 0;

    private long timerInterval;
    /**
     * shortDelay separates the last pick from the reveal and longDelay separates the last reveal
     * from the popup; each is set as a one-run finishTimer schedule.
     */
    private long shortDelay = 350;
    private long longDelay = 1000;

    public BalloonMiniGameScreen(SlotGameTable slotGameTable, int textColor)
    {
        super(slotGameTable);

        this.timerInterval = 100L;
        this.setName("mini game");

        this.textColor = textColor;
        this.background = new BitmapComponent(stage);
        this.background.touchEnabled = true;
        this.background.setName("Mini Game BG");
        this.background.addListener(TouchEventType.TOUCH_EVENT, this);

        this.titleLabel = new BitmapComponent(stage);
        this.titleLabel.setBitmap(game.getBitmap(31), true, "");

        this.subtitleLabel = new BitmapComponent(stage);
        this.subtitleLabel.setBitmap(game.getBitmap(32), true, "");

        this.headerLabel = new BitmapComponent(stage);
        this.headerLabel.setBitmap(game.getBitmap(7), true, "");

        // Text sizes follow the header bitmap: a header 80 high gives 44 for the big paint and 28
        // for the small one.
        this.bigTextSize = (int) (this.headerLabel.height * 0.55F);
        this.smallTextSize = (int) (this.headerLabel.height * 0.35F);

        this.bigPaint = TextComponent.createDefaultPaint();
        this.bigPaint.setColor(this.textColor);
        this.bigPaint.setTextSize(this.bigTextSize);
        this.bigPaint.setTypeface(Typeface.DEFAULT_BOLD);

        this.timerIcon = new BitmapComponent(stage);
        this.timerIcon.setBitmap(game.getBitmap(9), true, "");

        this.leftLabel = new TextComponent(stage, "Tyl", this.bigPaint);
        this.leftLabel.setAlignment(10);
        this.leftLabel.setAutoSize(true);
        this.leftLabel.setOffsets(this.timerIcon.width / 3.0F, this.timerIcon.width / 3.0F, 0.0F, 0.0F);

        this.countLabel = new TextComponent(stage, "Tyl", this.bigPaint);
        this.countLabel.setAlignment(3);

        this.rightLabel = new TextComponent(stage, "Tyl", this.bigPaint);
        this.rightLabel.setAlignment(6);
        this.rightLabel.setAutoSize(true);
        this.rightLabel.setOffsets(this.timerIcon.width / 3.0F, this.timerIcon.width / 3.0F, 0.0F, 0.0F);

        this.smallPaint = TextComponent.createDefaultPaint();
        this.smallPaint.setColor(this.textColor);
        this.smallPaint.setTextSize(this.smallTextSize);
        this.smallPaint.setTypeface(Typeface.DEFAULT_BOLD);

        this.setName("MiniGame");
        // The screen listens to its own FINISHED event, which handleEvent matches by the key
        // "MiniGame" set just above.
        this.addListener(EventType.FINISHED, this);

        // Timer that reveals the balloons that were not picked
        this.loseTimer = new PeriodicTask(true);
        // Schedule with a count of 0; the reveal loop in handleEvent stops this timer itself once
        // every balloon is flagged.
        this.loseTimer.setSchedule(this.timerInterval, 0);
        this.loseTimer.addListener(EventType.FINISHED, this);
        this.loseTimer.setName("LoosingTimerId");

        // No schedule yet: setState(1) and the reveal loop each set one before starting it, and
        // the shared FINISHED handler tells the two runs apart by state.
        this.finishTimer = new PeriodicTask(true);
        this.finishTimer.addListener(EventType.FINISHED, this);
        this.finishTimer.setName("MiniGameFinishedTimerId");

        // Seven balloons, matching the seven rows of every position table in updateContent; the
        // hit test uses the same index for both arrays.
        this.poppedFlags = new boolean[7];
        this.balloons = new BalloonView[this.poppedFlags.length];

        for (int idx = 0; idx < this.balloons.length; ++idx)
        {
            BalloonView balloon = new BalloonView(this, game);
            this.balloons[idx] = balloon;
        }
    }

    @Override
    public final void handleEvent(Event event)
    {
        // Type 12 events are cast to TouchEventWrapper and type 14 to EventWrapper; any other type
        // is ignored.
        switch (event.getMacroType2())
        {
            case 12:
                TouchEventWrapper touchEvent = (TouchEventWrapper)event;

                if (touchEvent.getEventType2() == TouchEventType.TOUCH_EVENT)
                    switch (touchEvent.pageIndex)
                    {
                        // Touches count only on page index 1 and only while state is 0, so taps
                        // during the reveal or the popup do nothing.
                        case 1:
                            if (this.state == 0)
                            {
                                float touchX = touchEvent.x;
                                float touchY = touchEvent.y;
                                int idx = 0;

                                // Linear hit test: idx stops at the first balloon whose box
                                // contains the touch, or becomes -1. Only x is shifted by this
                                // screen's stage x; y is compared as the touch delivers it.
                                while (true)
                                {
                                    if (idx >= this.balloonPositions.length)
                                    {
                                        idx = -1;
                                        break;
                                    }

                                    if (touchX >= this.getStageX() + this.balloonPositions[idx][0] && touchX <= this.getStageX() + this.balloonPositions[idx][0] + this.balloonWidth && touchY >= this.balloonPositions[idx][1] && touchY <= this.balloonPositions[idx][1] + this.balloonHeight)
                                    {
                                        break;
                                    }

                                    ++idx;
                                }

                                // A balloon that is already popped is skipped, so a second tap on
                                // it uses up no prize.
                                if (idx >= 0 && !this.poppedFlags[idx])
                                {
                                    this.poppedFlags[idx] = true;
                                    BalloonView balloon = this.balloons[idx];
                                    int len = this.balloonTexts.length;
                                    // Prizes come out in order: with 3 prizes the first pick reads
                                    // index 3-3=0, the second 3-2=1 and the last 3-1=2.
                                    String prize = this.balloonTexts[len - this.remainingBalloons];

                                    balloon.setText(prize);

                                    this.balloons[idx].setTextColor(-16728576);
                                    this.balloons[idx].setVisible(true);

                                    SoundRequest bonusSoundRes = GameActivity.soundBonusMiniGame;
                                    SlotGameTable.playEffect(bonusSoundRes, false);

                                    // The decrement comes after the lookup; doing it first would
                                    // skip index 0 and read past the end on the last pick.
                                    this.remainingBalloons--;

                                    this.countLabel.setText(String.valueOf(this.remainingBalloons));
                                    String[] parts;

                                    // With one pick left, the side labels switch to the singular
                                    // template and are laid out again because their widths change;
                                    // reaching 0 ends picking through setState(1).
                                    if (this.remainingBalloons == 1)
                                    {
                                        parts = this.prompt.split("\\{");
                                        String text = parts[0];
                                        this.leftLabel.setText(text);
                                        parts = this.prompt.split("\\}");
                                        text = parts[parts.length - 1];
                                        this.rightLabel.setText(text);
                                        this.layoutLabels();
                                    }
                                    else if (this.remainingBalloons == 0)
                                        this.setState(1);
                                }
                            }

                            return;
                    }

                return;

            case 14:
                EventWrapper eventWrapper = (EventWrapper)event;
                switch (eventWrapper.getEventType2())
                {
                    // FINISHED comes either from the screen itself or from finishTimer, and the
                    // key picks the branch.
                    case FINISHED:
                        if (eventWrapper.currentTarget.getKey().equals("MiniGame"))
                        {
                            // Acts only while phase is 0: it restores 1 so the next round can
                            // start, asks the table for amount 37 and hides the screen.
                            if (phase == 0)
                            {
                                phase = 1;
                                game.showAmount(37);
                                setVisible(false);
                            }
                        }
                        else if (eventWrapper.currentTarget.getKey().equals("MiniGameFinishedTimerId"))
                            if (this.state == 2)
                            {
                                // The popup text is the server's win summary, and its OK button
                                // runs RestartMiniGameTask, which calls restart to close the
                                // round.
                                ServerPopupData data = new ServerPopupData();
                                data.type = 38;
                                data.serverId = game.getTableData2().tableId;
                                GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
                                data.title = stringTable.getTranslation("MINI_GAME_WIN_TITLE");
                                data.text = this.endGameData.miniGameWinSummary;
                                BooleanTask okTask = new RestartMiniGameTask(this);
                                GameSettingsStore strings = AppManager.getInstance2().getStringTable();
                                ButtonGenData okButton = new ButtonGenData(okTask, strings.getTranslation("BUTTON_OK"), null);
                                data.setButtons(null, okButton);
                                this.game.activity.showPopUp(data);
                            }
                            else
                                this.setState(2);
                        return;

                    case SCHEDULE:
                        if (eventWrapper.currentTarget.getKey().equals("LoosingTimerId"))
                        {
                            // Reveal the next unpicked balloon; once all are shown, schedule the end of the game
                            int idx = 0;

                            while (true)
                            {
                                // Reached when no unflagged balloon is left: the reveal stops, the
                                // congratulations sound plays and finishTimer is armed with
                                // longDelay for one run, which leads to the popup branch.
                                if (idx >= this.poppedFlags.length)
                                {
                                    this.loseTimer.stop();
                                    // Handlers are cleared on the timer that fired; setState(2)
                                    // adds the SCHEDULE listener again in the next round.
                                    eventWrapper.currentTarget.clearHandlers();
                                    SoundRequest congratsSoundRes = GameActivity.soundPopupCongrats;
                                    SlotGameTable.playEffect(congratsSoundRes, false);
                                    this.finishTimer.setSchedule(this.longDelay, 1);
                                    this.finishTimer.start();
                                    break;
                                }

                                if (!this.poppedFlags[idx])
                                {
                                    this.poppedFlags[idx] = true;
                                    // Each tick calls pop() once on miniGameNotSelected, one call
                                    // per unpicked balloon, in index order.
                                    String prizeText = String.valueOf(this.endGameData.miniGameNotSelected.pop());
                                    this.balloons[idx].setText(prizeText);
                                    // Revealed balloons get a different text color from the one
                                    // the touch branch gives picked balloons.
                                    this.balloons[idx].setTextColor(-7829368);
                                    this.balloons[idx].setVisible(true);
                                    break;
                                }

                                ++idx;
                            }
                        }
                        return;

                    default:
                        return;
                }

            default:
        }
    }

    @Override
    public final void getUnscaledHeight()
    {
        // Components are added in this order: background first, then the header row, then the
        // balloons last.
        this.addChild(this.background);
        this.addChild(this.headerLabel);
        this.addChild(this.timerIcon);
        this.addChild(this.leftLabel);
        this.addChild(this.countLabel);
        this.addChild(this.rightLabel);

        for (int idx = 0; idx < this.balloons.length; ++idx)
        {
            this.addChild((Component) this.balloons[idx]);
        }
    }

    @Override
    public final void updateContent(ScreenSize2 screenSize)
    {
        // Hit-box size and positions come from the screen-size bucket reported by the screen
        // helper, not from the screenSize argument; a bucket with no case keeps the values set
        // before.
        switch (AppManager.getInstance2().getScreenHelper().screenSize)
        {
            case SMALL:
                this.balloonWidth = 69;
                this.balloonHeight = 50;
                this.balloonPositions = new int[][] {
                    {72, 59},
                    {165, 56},
                    {271, 61},
                    {40, 126},
                    {127, 120},
                    {208, 109},
                    {292, 128}
                };
                break;

            case MEDIUM:
                this.balloonWidth = 84;
                this.balloonHeight = 60;
                this.balloonPositions = new int[][] {
                    {82, 89},
                    {196, 86},
                    {324, 91},
                    {43, 170},
                    {149, 163},
                    {248, 149},
                    {348, 172}
                };
                break;

            case LARGE:
                this.balloonWidth = 138;
                this.balloonHeight = 97;
                this.balloonPositions = new int[][] {
                    {176, 126},
                    {355, 121},
                    {556, 128},
                    {112, 253},
                    {280, 242},
                    {437, 220},
                    {594, 258}
                };
                break;

            case X_LARGE:
                this.balloonWidth = 182;
                this.balloonHeight = 122;
                this.balloonPositions = new int[][] {
                    {205, 163},
                    {426, 155},
                    {675, 162},
                    {128, 316},
                    {335, 303},
                    {527, 282},
                    {724, 323}
                };
                break;

            case XX_LARGE:
                this.balloonWidth = 230;
                this.balloonHeight = 180;
                this.balloonPositions = new int[][] {
                    {220, 205},
                    {523, 200},
                    {859, 208},
                    {125, 420},
                    {400, 402},
                    {662, 363},
                    {926, 430}
                };
                break;

            default:
                break;
        }

        Component parent = this.game.rootScene;
        this.layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
        this.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
        // The header sits at the bottom-right of the root scene and is pulled in further only by a
        // negative offset: with a parent 800 wide, a header 300 wide and offsetX -20, x is 480.
        this.headerLabel.applyAnchor(parent.width - this.headerLabel.width + (this.game.offsetX < 0.0F ? this.game.offsetX : 0.0F), parent.height - this.headerLabel.height + (this.game.offsetY < 0.0F ? this.game.offsetY : 0.0F));
        // The timer icon is centred horizontally on the header's top edge, and countLabel is given
        // the icon's size and position so the count is drawn on it.
        this.timerIcon.applyAnchor((parent.width - this.timerIcon.width) / 2.0F, parent.height - this.headerLabel.height + (this.game.offsetY < 0.0F ? this.game.offsetY : 0.0F));
        this.countLabel.setSize(this.timerIcon.width, this.timerIcon.height);
        this.countLabel.applyAnchor((parent.width - this.timerIcon.width) / 2.0F, parent.height - this.headerLabel.height + (this.game.offsetY < 0.0F ? this.game.offsetY : 0.0F));
        // The side labels are placed against countLabel's stage x, so they are laid out after it.
        this.layoutLabels();

        for (int idx = 0; idx < this.balloons.length; ++idx)
        {
            // Each view is placed against its hit box: its x is the box's horizontal middle minus
            // 60% of the view width, and its y is the box top minus 85% of the view height. For
            // SMALL balloon 0 at (72,59), width 69, a 100x80 view lands at x 106-60=46 and y
            // 59-68=-9.
            this.balloons[idx].applyAnchor((this.balloonPositions[idx][0] + this.balloonWidth / 2) - this.balloons[idx].width * 6.0F / 10.0F, this.balloonPositions[idx][1] - this.balloons[idx].height * 85.0F / 100.0F);
            this.balloons[idx].setVisible(false);
        }

        // Layout always ends with every balloon and the screen hidden; picks and reveals then make
        // single balloons visible.
        this.setVisible(false);
    }

    private void setState(int newState)
    {
        // State is stored before acting. State 1 hides the counter row and arms finishTimer with
        // shortDelay; state 2 starts the reveal only when the server sent unpicked values.
        this.state = newState;
        switch (newState)
        {
            case 0:
                this.timerIcon.setVisible(true);
                this.leftLabel.setVisible(true);
                this.countLabel.setVisible(true);
                this.rightLabel.setVisible(true);
                break;

            case 1:
                this.timerIcon.setVisible(false);
                this.leftLabel.setVisible(false);
                this.countLabel.setVisible(false);
                this.rightLabel.setVisible(false);
                this.finishTimer.setSchedule(this.shortDelay, 1);
                this.finishTimer.start();
                break;

            case 2:
                if (this.endGameData.miniGameNotSelected != null)
                {
                    this.loseTimer.addListener(EventType.SCHEDULE, this);
                    this.loseTimer.start();
                }
        }
    }

    private void layoutLabels()
    {
        Component parent = this.game.rootScene;
        this.layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
        this.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
        // Each side label is centred vertically in the header strip: a header 60 high and a label
        // 40 high give an offset of 10. The left label ends at countLabel's left edge and the
        // right label starts at its right edge.
        int offset = (int)((this.headerLabel.height - this.leftLabel.height) / 2.0F);
        this.leftLabel.applyAnchor(this.countLabel.getStageX() - this.leftLabel.width, parent.height - this.headerLabel.height + offset + (this.game.offsetY < 0.0F ? this.game.offsetY : 0.0F));
        offset = (int)((this.headerLabel.height - this.rightLabel.height) / 2.0F);
        this.rightLabel.applyAnchor(this.countLabel.getStageX() + this.countLabel.width, parent.height - this.headerLabel.height + offset + (this.game.offsetY < 0.0F ? this.game.offsetY : 0.0F));
    }

    /**
     * Starts or ends a round depending on phase, then always reloads the background bitmap and
     * resizes the screen to it.
     */
    public final void getUnscaledWidth()
    {
        Bitmap bitmap;
        switch (this.phase)
        {
            case 1:
                // Starting a round shows the counter row and makes touches count again through
                // state 0.
                this.setState(0);
                break;

            default:
                // Tear-down: phase returns to 1 for the next round, the balloons are hidden, and
                // the table gets the final balance and win from endGameData, which must be
                // non-null here.
                this.phase = 1;
                this.setVisible(false);

                for (int idx = 0; idx < this.balloons.length; ++idx)
                    this.balloons[idx].setVisible(false);

                SlotGameTable table = this.game;
                EndGameData data = this.endGameData;
                table.onWinFinished(false);
                table.collectIfReady();
                table.balancePanel.setCredits(data.balance, false);
                table.betPanel.setWin(data.totalWin);

                // With no pending bonus, the table either collects the win and shows the result
                // dialog (when ready to spin and the bonus is enabled) or only refreshes the bet
                // bar.
                if (!data.hasBonus)
                {
                    if (table.readyToSpin && table.isBonusEnabled())
                    {
                        table.collectWin();
                        table.showResultDialog();
                    }
                    else
                    {
                        table.betPanel.updateBarState();
                    }
                }

                // The table's mini game data is cleared after the result has been applied.
                table.miniGame.loadGameData((EndGameData) null);
                table.trackWinRatio();
                table.startPopupDelay();
                break;
        }

        bitmap = this.game.getBitmap(37);

        if (bitmap == null)
            Logger2.flush();

        this.background.setBitmap(bitmap, true, "");
        // The screen's size follows the background bitmap.
        this.setSize(this.background.getBitmap().getWidth(), this.background.getBitmap().getHeight());
    }

    public final void restart()
    {
        // Acts only in state 2, after the reveal: both timers are stopped first, then phase 0
        // sends getUnscaledWidth down its tear-down branch.
        if (this.state == 2)
        {
            this.finishTimer.stop();
            this.loseTimer.stop();
            this.phase = 0;
            this.getUnscaledWidth();
        }
    }

    /** Sets EndGameData and populates balloon text labels. */
    public final void loadGameData(EndGameData data)
    {
        this.endGameData = data;

        // A null argument only clears the stored data; the counters, flags and labels keep their
        // values.
        if (this.endGameData != null)
        {
            int[] prizes = this.endGameData.miniGamePrizes;
            String singleWinText = this.endGameData.miniGameSingleWinText;
            String pluralWinText = this.endGameData.miniGamePluralWinText;

            // A missing or empty prize list calls Logger2.flush and leaves the previous round's
            // texts in place.
            if (prizes == null)
            {
                Logger2.flush();
                return;
            }

            if (prizes.length != 0)
            {
                this.balloonTexts = new String[prizes.length];

                for (int idx = 0; idx < prizes.length; ++idx)
                    this.balloonTexts[idx] = String.valueOf(prizes[idx]);

                this.prompt = singleWinText;
                this.secondaryText = pluralWinText;

                // Popped flags are reset here, not when a round ends, so a round's picks and
                // reveals stay flagged until new data arrives.
                for (int idx = 0; idx < this.poppedFlags.length; ++idx)
                    this.poppedFlags[idx] = false;

                this.remainingBalloons = prizes.length;
                this.countLabel.setText(String.valueOf(this.remainingBalloons));

                String labelText = this.remainingBalloons > 1 ? this.secondaryText : this.prompt;
                String[] parts;
                String part;

                // The labels show only the text around the placeholder: "Pick {n} more" gives left
                // "Pick " and right " more". String.split drops trailing empty strings, so for a
                // template ending in '}' the right label gets the text before that brace.
                parts = labelText.split("\\{");
                part = parts[0];
                this.leftLabel.setText(part);
                parts = labelText.split("\\}");
                part = parts[parts.length - 1];
                this.rightLabel.setText(part);
                this.layoutLabels();
                return;
            }

            Logger2.flush();
        }
    }
}
