package alnovio;

/**
 * An abstract boolean function that takes no parameters.
 */
public abstract class BooleanTask implements Runnable {
    /**
     * A convenient instance of a BooleanTask that does nothing and always
     * returns false.
     */
    public static final BooleanTask NO_OP = new FalseTask();
    /**
     * A place to store a result of this boolean task.
     */
    public Object result = null;

    /**
     * Executes this boolean task as a boolean function for immediate execution.
     * 
     * @return true to indicate success
     */
    public final boolean executeNow() {
	// result is left untouched, so execute may see a value left by an earlier executeWith.
	return execute();
    }

    /**
     * Executes this boolean task as a boolean function with a given parameter.
     * 
     * @param resultInfo
     *            the parameter to pass to this function.
     * @return true to indicate success
     */
    public final boolean executeWith(Object resultInfo) {
	// The argument is stored in result before execute runs, so execute can read it from there.
	result = resultInfo;
	return execute();
    }

    /**
     * Subclasses should override this method instead of {@link #run()} to
     * implement a boolean function. The return value is ignored when this task
     * is executed as a {@link Runnable}.
     * 
     * @return true to indicate success
     */
    protected abstract boolean execute();

    @Override
    public void run() {
	// Runnable entry point. The boolean from execute is discarded.
	execute();
    }
}
