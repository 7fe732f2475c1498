/*
 * Holds horizontal and vertical anchor targets and alignments, plus a fixed ring of 100 snapshots
 * for saving and restoring them. save copies the current values into the next slot and returns
 * that slot's index, and restore copies a slot back. Slots wrap, so the 101st save overwrites the
 * first.
 */
package alnovio;

/**
 * Layout constraints data 
 */
final public class LayoutConstraints {
    
    private ConstraintsSnapshot[] history = new ConstraintsSnapshot[100];
    
    AnchorTarget horizontalTarget;
    AnchorTarget verticalTarget;
    HorizontalAlign horizontalAlign;
    VerticalAlign verticalAlign;
    
    
    private int historyIndex = 0;
    
    LayoutConstraints() {
        reset();
    }
    
    public final void reset() {
        horizontalTarget = AnchorTarget.PARENT;
        verticalTarget = AnchorTarget.PARENT;
        horizontalAlign = HorizontalAlign.LEFT;
        verticalAlign = VerticalAlign.TOP;
    }

    public final void setTargets(AnchorTarget hTarget, AnchorTarget vTarget) {
        horizontalTarget = hTarget;
        verticalTarget = vTarget;
    }
    
    public final void setAlignments(HorizontalAlign hAlign, VerticalAlign vAlign) {
        horizontalAlign = hAlign;
        verticalAlign = vAlign;
    }
    
    public final int save() {
        history[historyIndex] = new ConstraintsSnapshot(this);
        historyIndex++;
        if (historyIndex == 100) {  // circular state history
            historyIndex = 0;
        }
        // When the index has just wrapped to 0 this returns -1, which restore maps to slot 99; for
        // example, the 100th save fills slot 99 and returns -1.
        return historyIndex - 1;
    }
    

    public final void restore(int index) {
        // -1 refers to the last slot of the circular history
        if (index == -1) {
            index = 99;
        }
        horizontalTarget = history[index].horizontalTarget;
        verticalTarget = history[index].verticalTarget;
        horizontalAlign = history[index].horizontalAlign;
        verticalAlign = history[index].verticalAlign;
    }
}
