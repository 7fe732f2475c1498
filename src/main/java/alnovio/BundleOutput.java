/*
 * Holds the result of one HttpBundle: data carries the parsed value, and exists is set when that
 * value was read from the stored local file.
 */
package alnovio;

public final class BundleOutput {
    public boolean exists;
    public Object data;
    private HttpBundle owner;
    /**
     * Delegates to copy, so cloning never goes through Object.clone.
     */
    @Override
    protected final Object clone() {
        return copy();
    }

    BundleOutput(HttpBundle owner) {
        this.owner = owner;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Out [");
        if (data != null)
        {
            sb.append("data=");
            sb.append(data);
            sb.append(", ");
        }
        sb.append("isExist=");
        sb.append(exists);
        sb.append("]");
        return sb.toString();
    }
    /**
     * Shallow copy that keeps the same owner and the same data reference, so only the two fields
     * themselves are independent.
     */
    protected final BundleOutput copy() {
        BundleOutput out = new BundleOutput(owner);
        out.data = this.data;
        out.exists = this.exists;
        return out;
    }
}
