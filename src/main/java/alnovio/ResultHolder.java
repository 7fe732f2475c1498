/*
 * Mutable holder of values, a count, a label and a queue.
 */
package alnovio;

public final class ResultHolder {
    public int[] values;
    public int count;
    public String label;
    public RequestQueue track;
}
