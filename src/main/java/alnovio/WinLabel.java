/*
 * Shows a text caption and a formatted number over a background bitmap. setValue either draws a
 * value at once, or draws it and then counts it down toward zero on a repeating 50 ms timer; each
 * SCHEDULE tick steps the number, and the FINISHED event draws the target. getUnscaledHeight adds
 * the three children, and updateContent lays them out from the background's size.
 */
package alnovio;

import android.graphics.Color;

public final class WinLabel extends ClipComponent implements EventHandler {

    private int currentValue;
    private int targetValue;

    private BitmapComponent background;
    private TextDrawable leftSegment;
    private TextDrawable rightSegment;
    private PeriodicTask timer;

    private int stepSize;
    private int stepCount;

    public WinLabel(GameBase game) {
        super(game);
        background= new BitmapComponent(game);
        leftSegment = new TextDrawable(game);
        rightSegment = new TextDrawable(game);

        timer = new PeriodicTask(true);
        timer.setName("winLabelTimer");
        timer.addListener(EventType.SCHEDULE, this);
        timer.addListener(EventType.FINISHED, this);
    }

    @Override
    public final void getUnscaledHeight() {
        addChild(background);
        addChild(leftSegment);
        addChild(rightSegment);
    }

    @Override
    public final void updateContent(ScreenSize2 size) {
        background.setBitmapResource(121,true);
        setSize(background.width, background.height);

        layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
        layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);

        // Spacing scales with the background: at 200 x 40 the side margin is 10, the padding 4,
        // the text margin 6 and the caption text size 28.
        float sideMargin = (float)background.width * 0.05f;
        float padding = (float)background.height * 0.10f;
        float textMargin = (float)background.height * 0.15f;

        leftSegment.setTextSize((float)background.height * 0.7f);
        leftSegment.setTextColor(Color.parseColor("#5E8BFE"));
        leftSegment.setAlignment(6);
        leftSegment.applyAnchor(posX + sideMargin, posY);
        leftSegment.setOffsets(0, 0, padding, textMargin);
        leftSegment.fitToText = true;

        // The number area starts 30% of the width in, less the side margin: at width 200 it is 140
        // wide and anchored at x 50.
        float labelWidth = (float)background.width * 0.3f;

        rightSegment.setSize(background.width - labelWidth, background.height);
        rightSegment.setTextScale(-2f, -2f);
        rightSegment.applyAnchor(labelWidth - sideMargin, posY);
        rightSegment.setTextColor(Color.parseColor("#ADD9FE"));
        rightSegment.setAlignment(10);
        rightSegment.setOffsets(0, 2, padding, textMargin);
        rightSegment.fitToText = true;
    }

    /**
     * Without animation the target equals the value, so the timer is neither started nor needed.
     */
    public final void setValue(int value, boolean animated) {
        if (animated == false) {
            stepCount = 0;
            targetValue = value;
            currentValue = value;
            drawValue(currentValue);
        }
        else {
            int start = 1;
            int end = value;
            currentValue = end;
            drawValue(currentValue);

            targetValue = 0;
            // at most 30 timer ticks, at least one
            stepCount = (currentValue - targetValue)/start;
            if (stepCount == 0) stepCount = 1;
            if (stepCount > 30) stepCount = 30;

            stepSize = (targetValue - currentValue)/stepCount;
            // A call while the timer runs keeps the running schedule and only swaps in the new
            // value, target and step.
            if (timer.isRunning() == false) {
                timer.setSchedule(50L, stepCount);
                timer.start();
            }
        }

    }

    private void drawValue(int n) {
        rightSegment.setText(AppUtils.formatNumber(n));
    }

    public final void setText(String text) {
        leftSegment.setText(text);
    }

    @Override
    public final void handleEvent(Event event) {

        EventWrapper wrapper;
        String targetKey;
        int type;

        type = event.getMacroType2();
        switch (type) {
            case 14:
                wrapper = (EventWrapper)event;
                targetKey = wrapper.currentTarget.getKey();

                switch (wrapper.getEventType2()) {
                    case SCHEDULE:
                        if (targetKey.equals("winLabelTimer")) {
                            // Steps only while above the target and clamps at it, so extra ticks
                            // leave the number unchanged.
                            if (targetValue < currentValue) {
                                currentValue += stepSize;
                                if (currentValue <= targetValue)
                                    currentValue = targetValue;

                                drawValue(currentValue);
                            }
                        }
                        break;
                    case FINISHED:
                        if (targetKey.equals("winLabelTimer")) {
                            // Integer division can leave the count short of the target, so the end
                            // event draws the target itself.
                            drawValue(targetValue);
                        }
                        break;
                }
                break;
        }
    }
}
