/*
 * BooleanTask whose execute does nothing and reports failure; BooleanTask.NO_OP is its shared
 * instance.
 */
package alnovio;

final class FalseTask extends BooleanTask {
    @Override
    protected final boolean execute() {
	return false;
    }
}
