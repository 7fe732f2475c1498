/*
 * Holds four corner radius values, stored clockwise from top-left. The no-argument constructor is
 * private, so callers must pass all four.
 */
package alnovio;

public final class CornerRadii {

    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;
    
    private CornerRadii() {
        
    }
    
    public CornerRadii(float topLeft, float topRight,  float bottomRight,  float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
