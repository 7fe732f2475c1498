/*
 * Shows the payout table with a blinking column highlight and a blurred row marker. On small and
 * medium screens the table starts above the stage, and a payout button drives a MoveAnimation
 * between hiddenY and visibleY, with payoutPhase recording the last direction; on larger screens
 * it stays in place, a tap enlarges it 1.5 times, and close() undoes that. getUnscaledHeight adds
 * the children, then updateContent sizes and places them and builds the timer, the animation and
 * the highlight bitmaps; enlarge and close repeat the metric and position steps after rescaling.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;

import com.telletia.infra.application.AppGenManager;

public final class PayoutsTable extends ChildContainer implements EventHandler {

    private boolean blinkOn = true;
    private boolean isExpanded = false;
    /**
     * True on screens other than small and medium; only then can the table be enlarged.
     */
    private boolean isStatic;

    int selectedIndex = 0;
    private int timerStep;
    private int selectedPayout;
    private long selectionDelay;
    /**
     * Stays -1 on larger screens. On small and medium screens it is 1 after layout and after
     * close(), and 0 after the payout button starts a slide. setSelectedIndex starts blinking only
     * while it is -1.
     */
    private int payoutPhase = -1;
    private float visibleY;
    private float hiddenY;
    private float startY;
    private float offsetY;
    private float offsetX;
    private float rowHeight;
    private float columnWidth;
    private float baseX;
    private PeriodicTask selectionTimer;
    private MoveAnimation scrollAnimation;

    private VideoPokerGame gameScreen;

    private float[] rowOffsets;
    BitmapComponent tableOverlay;

    private ButtonGroupWidget payoutButton;
    private BitmapComponent tableImage;
    private BitmapComponent selectionHighlight;
    private BitmapComponent shadowImage;

    PayoutsTable(GameBase game) {
        super(game);
        int[] payouts = {250, 50, 25, 9, 6, 4, 3, 2, 1};
        gameScreen = (VideoPokerGame)game;

        touchEnabled = true;
        setName("PayoutsTable");

        addListener(EventType.CLICK, this);

        tableImage = new BitmapComponent(stage);

        tableImage.setBitmapResource(144,false);

        tableOverlay = new BitmapComponent(stage);

        payoutButton = new ButtonGroupWidget(stage);

        shadowImage = new BitmapComponent(game);
        // Blurs the inner edge of the row marker.
        MaskFilter mask = new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER);
        shadowImage.getPaint().setMaskFilter(mask);
        selectionHighlight = new BitmapComponent(game);
    }

    @Override
    public final void getUnscaledHeight() {
        // Added in drawing order: table, column highlight, row marker, then the overlay on top.
        // The payout button is added only on small and medium screens.
        addChild(tableImage);
        addChild(selectionHighlight);
        addChild(shadowImage);
        shadowImage.setVisible(false);
        addChild(tableOverlay);

        AppGenManager telleTiaManager = AppGenManager.getInstance();

        switch (telleTiaManager.getScreenHelper().screenSize) {
            case SMALL:
            case MEDIUM:
                addChild((Component) payoutButton);
                break;
        }
    }

    private void updateMetrics() {
        AppGenManager telleTiaManager = AppGenManager.getInstance();

        // Layout constants per screen size, multiplied by the current scale: on MEDIUM at scale 1,
        // columns are 60 wide, rows are 19 high and the first column starts at x 174. enlarge and
        // close call this right after setScale.
        switch (telleTiaManager.getScreenHelper().screenSize) {
            case SMALL:
                columnWidth = scaleX * 42f;
                rowHeight = scaleY * 13.2f;
                offsetX = scaleX * 9f;
                offsetY = scaleY * 3f;
                baseX = scaleX * 106f;
                break;
            case MEDIUM:
                columnWidth = scaleX *60f;
                rowHeight = scaleY * 19f;
                offsetX = scaleX * 4f;
                offsetY = scaleY * 3f;
                baseX = scaleX *  174f;
                break;
            case LARGE:
                columnWidth = scaleX * 60f;
                rowHeight = scaleY * 19f;
                offsetX = scaleX * 4f;
                offsetY = scaleY * 4f;
                baseX = scaleX * 145f;
                break;
            case X_LARGE:
                columnWidth = scaleX * 78f;
                rowHeight = scaleY * 22f;
                offsetX = scaleX * 5f;
                offsetY = scaleY * 4.5f;
                baseX = scaleX * 190f;
                break;
            case XX_LARGE:
                columnWidth = scaleX * 116f;
                rowHeight = scaleY * 31f;
                offsetX = scaleX * 9f;
                offsetY = scaleY * 7f;
                baseX = scaleX * 225f;
                break;
        }
    }

    @Override
    public final void updateContent(ScreenSize2 size) {

        setSize(tableImage.width, tableImage.height);

        startY = -((VideoPokerGame)stage).offsetY;
        float posX = (stage.getSceneWidth() - width) / 2;
        float posY = startY;

        int[] payoutButtonSize = AppGenManager.getInstance().getScreenHelper().getImageSize(150);
        // The visible position lies below the cards by the height of image 150.
        visibleY = ((VideoPokerGame)stage).cardsHeight + payoutButtonSize[1];

        // on small screens the table starts hidden above the stage and slides in
        switch (size) {
            case SMALL:
            case MEDIUM:
                hiddenY = -height;
                posY = hiddenY;
                break;
        }

        layoutState.setTargets(AnchorTarget.STAGE, AnchorTarget.STAGE);
        layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
        applyAnchor(posX, posY);

        // Only small and medium screens get the slide animation. It shares the table's name, so
        // its FINISHED events arrive with the key PayoutsTable.
        switch (size) {
            case SMALL:
            case MEDIUM:
                scrollAnimation = new MoveAnimation(stage, this);
                scrollAnimation.setTarget(this);
                scrollAnimation.setDuration(800L);
                scrollAnimation.setName("PayoutsTable");
                scrollAnimation.addListener(EventType.FINISHED, this);

                payoutPhase = 1;
                timerStep = 0;
                isStatic = false;
                break;
            default:
                isStatic = true;
                // With 6 ticks at 400 ms, the highlight toggles six times from lit and ends lit
                // when every tick arrives while the timer runs.
                timerStep = 6;
                break;
        }


        selectionDelay = 400L;

        selectionTimer = new PeriodicTask(true);
        selectionTimer.setName("selectedPayoutTimer");
        selectionTimer.addListener(EventType.SCHEDULE, this);
        selectionTimer.setSchedule(selectionDelay, timerStep);
        updateMetrics();
        switch (size) {
            case SMALL:
            case MEDIUM:
                payoutButton.setButtonImages(gameScreen.gameActivity, 145, 145, -1, "com.telletia.videopoker");
                payoutButton.addListener(EventType.CLICK, this);
                payoutButton.setName("PayoutButton");
                layoutState.setTargets(AnchorTarget.STAGE, AnchorTarget.STAGE);
                layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
                payoutButton.applyAnchor((stage.getSceneWidth() - payoutButton.width) / 2, ((VideoPokerGame)stage).cardsHeight);
                break;
        }

        // Row offsets and both fill bitmaps depend on columnWidth and rowHeight, so updateMetrics
        // must run first. The column fill is columnWidth wide and 95.5% of the table high, so a
        // 60-wide column on a 200-high table takes 60 x 191 = 11460 pixels; the row fill is 98.1%
        // of the table wide and one row high.
        buildRowOffsets();
        int width = (int)columnWidth;
        int imageHeight = (int)(height * 0.955);
        int width2 = (int)(this.width * 0.981);
        int height2 = (int) rowHeight;
        int count = width * imageHeight;
        int count2 = width2 * height2;

        int[] pixels = new int[count];
        int[] pixels2 = new int[count2];

        for (int i = 0; i < count; ++i) {
            pixels[i] = Color.parseColor("#bb00a8ff");
        }

        for (int i = 0; i < count2; ++i) {
            pixels2[i] = Color.parseColor("#cc404f99");
        }

        Bitmap bmpWithBorder = Bitmap.createBitmap(pixels, width, imageHeight, Bitmap.Config.ARGB_8888);
        Bitmap bmpWithBorder2 = Bitmap.createBitmap(pixels2, width2, height2, Bitmap.Config.ARGB_8888);

        selectionHighlight.setBitmap(bmpWithBorder, false, null);
        shadowImage.setBitmap(bmpWithBorder2, false, null);
    }

    @Override
    public final void drawContent(Canvas canvas) {
        super.drawContent(canvas);
    }

    private void buildRowOffsets() {
        // Nine rows spaced one rowHeight apart: with rowHeight 19, row 3 starts at 57.
        rowOffsets = new float[9];
        for (int i = 0; i < 9; ++i) {
            rowOffsets[i] = i * rowHeight;
        }
    }

    /**
     * Index 0 hides the row marker. Indexes 1 to 9 map to rows 8 to 0, so index 1 marks the bottom
     * row; any other index falls outside rowOffsets and throws.
     */
    final void setSelectedIndex(int selectedIndex, boolean animate) {
        this.selectedIndex = selectedIndex;

        if (this.selectedIndex != 0) {
            // rows are listed from the highest payout down
            int payoutIndex = 9 - this.selectedIndex;

            float posX = offsetX;
            float posY = rowOffsets[payoutIndex] + offsetY;
            layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
            layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
            shadowImage.applyAnchor(posX, posY);
            shadowImage.setVisible(true);

            // Blinking starts here only while payoutPhase is -1, which holds on screens other than
            // small and medium.
            if (animate && payoutPhase == -1) {
                selectionTimer.start();
            }
        }
        else {
            shadowImage.setVisible(false);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        int type = event.getMacroType2();
        switch (type) {
            case 14:
                EventWrapper wrapper = (EventWrapper)event;
                String targetKey = wrapper.currentTarget.getKey();
                switch (wrapper.getEventType2()) {
                    // Each tick flips blinkOn, and the row marker shows only when a row is
                    // selected.
                    case SCHEDULE:
                        boolean tmp;
                        if (targetKey.equals("selectedPayoutTimer")) {
                            tmp = blinkOn;
                            // A tick after the timer stopped leaves the selection lit.
                            blinkOn = selectionTimer.isRunning() ? !tmp : true;
                            selectionHighlight.setVisible(blinkOn);
                            shadowImage.setVisible(blinkOn && selectedIndex != 0);
                        }
                        break;
                    case CLICK:
                        if (targetKey.equals("PayoutButton")) {
                            payoutButton.setVisible(false);
                            // The button hides on every tap, but the slide starts only when phase
                            // is 1 and the table sits at hiddenY.
                            if (payoutPhase == 1 && posY == hiddenY) {
                                payoutPhase = 0;
                                setPayoutPhase(payoutPhase);
                            }
                        }
                        else if (targetKey.equals("PayoutsTable")) {
                            enlarge();
                        }
                        break;
                    case FINISHED:
                        // Here the key comes from scrollAnimation, not from the table. When a
                        // phase-1 slide ends, blinking stops, both markers are lit and the payout
                        // button shows again.
                        if (targetKey.equals("PayoutsTable")) {
                            if (payoutPhase == 1) {
                                selectionTimer.stop();
                                blinkOn = true;
                                selectionHighlight.setVisible(true);
                                shadowImage.setVisible(selectedIndex != 0);
                                payoutButton.setVisible(true);
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Phase 0 shows the table, sets a move from visibleY to hiddenY with scale 2 and starts
     * blinking; phase 1 sets hiddenY to visibleY with scale 0. The event map is rebuilt before
     * each start.
     */
    private void setPayoutPhase(int phase) {
        float speed = 0f;

        switch (phase) {
            case 0:
                setVisible(true);
                speed = 2f;
                scrollAnimation.setEnd(posX, hiddenY, false);
                scrollAnimation.setStart(posX, visibleY, false);
                selectionTimer.start();
                break;
            case 1:
                scrollAnimation.setStart(posX, hiddenY, false);
                scrollAnimation.setEnd(posX, visibleY, false);
                break;
        }
        scrollAnimation.buildEventTypeMap();
        scrollAnimation.startScaled(speed);
    }

    final void enlarge() {
        // Works only on larger screens, and only once until close() shrinks the table; setting
        // skipToggle makes the next close() do nothing.
        if (!isExpanded && isStatic) {
            skipToggle = true;
            isExpanded = true;
            // Bitmap filtering is on for the scaled drawing, and close() turns it back off.
            tableImage.getPaint().setFilterBitmap(true);
            tableOverlay.getPaint().setFilterBitmap(true);
            // Scaling about the top centre keeps the table centred. Metrics, rows and both markers
            // are then recomputed from the new scale without restarting the blink timer.
            setPivot(width / 2, 0);
            setScale(1.5f, 1.5f);
            updateMetrics();
            ScreenSize2 size = AppGenManager.getInstance().getScreenHelper().screenSize;
            buildRowOffsets();
            positionSelection(selectedPayout);
            setSelectedIndex(selectedIndex, false);
        }
    }

    /**
     * True after construction and after each enlarge; on its next call close() clears it instead
     * of shrinking the table.
     */
    private boolean skipToggle = true;

    /**
     * Returns true only when it started the slide back or shrank an enlarged table. On small and
     * medium screens it acts only when phase is 0 and the table sits at visibleY.
     */
    final boolean close() {
        AppGenManager telleTiaManager = AppGenManager.getInstance();
        switch (telleTiaManager.getScreenHelper().screenSize) {
            case SMALL:
            case MEDIUM:
                if (payoutPhase == 0 && posY == visibleY) {
                    payoutPhase = 1;
                    setPayoutPhase(payoutPhase);
                    return true;
                }
                else return false;
            default:
                if (!skipToggle) {
                    if (isExpanded) {
                        isExpanded = false;
                        tableImage.getPaint().setFilterBitmap(false);
                        tableOverlay.getPaint().setFilterBitmap(false);
                        setPivot(0, 0);
                        setScale(1f, 1f);
                        updateMetrics();
                        ScreenSize2 size = AppGenManager.getInstance().getScreenHelper().screenSize;
                        buildRowOffsets();
                        positionSelection(selectedPayout);
                        setSelectedIndex(selectedIndex, false);
                        return true;
                    }
                    else return false;
                }
                else {
                    // This call is swallowed: the table stays enlarged, and a further close()
                    // shrinks it.
                    skipToggle = false;
                    return false;
                }
        }
    }

    final void positionSelection(int payoutIndex) {
        selectedPayout = payoutIndex;
        // Column 1 starts at baseX; on MEDIUM at scale 1, column 3 starts at 174 + 2 x 60 = 294.
        float posX = baseX + ((payoutIndex - 1) * columnWidth);
        float posY = offsetY;
        layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
        layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
        selectionHighlight.applyAnchor(posX, posY);
    }
}
