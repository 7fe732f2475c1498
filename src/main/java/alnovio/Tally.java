/*
 * Counter against a target; a reached target needs count above 0, so 0 of 0 is not reached.
 */
package alnovio;

/*package*/ final class Tally {
    /*package*/ Tally() {
    }

    public final void reset() {
        this.count = 0;
        this.target = 0;
    }

    public final boolean isTargetReached() {
        return (this.count > 0) && (this.count >= this.target);
    }

    public int count;
    public int target;
}
