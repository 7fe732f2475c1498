package alnovio;

/**
 * A saved copy of a set of layout constraints.
 */
final class ConstraintsSnapshot {
    
    AnchorTarget horizontalTarget;
    AnchorTarget verticalTarget;
    HorizontalAlign horizontalAlign;
    VerticalAlign verticalAlign;

    /**
     * The enum values copied here stay fixed, so later changes to lc do not alter the snapshot.
     */
    public ConstraintsSnapshot(LayoutConstraints lc) {
        horizontalTarget = lc.horizontalTarget;
        verticalTarget = lc.verticalTarget;
        horizontalAlign = lc.horizontalAlign;
        verticalAlign = lc.verticalAlign;
    }
}
