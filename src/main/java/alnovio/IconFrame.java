package alnovio;

/**
 * Describes data regarding an animation.
 */
public final class IconFrame {

    /**
     * The name of the frame to use.
     */
    public String name;

    /**
     * The frame rate to use.
     */
    public int frameRate;

    /**
     * The sequence of frames to use.
     */
    public int[] sequence;

    /**
     * The urls of graphics needed for this sequence.
     */
    public String[] urls;
    
    /** Next serial number to hand out. */
    private static int counter = 0;
    
    /** A lock. */
    private static Object counterLock = new Object();
    
    /** Serial number for the frame sequences. */
    public final int serial;
    
    public int played = 0;
    
    /**
     * Constructor of the class.
     */
    public IconFrame() {
    	 // The lock keeps serials unique across threads; the first frame gets 0 and each one after
    	 // gets the next number.
    	 synchronized (counterLock) {
    		serial = counter++;
    	}
    }
}
