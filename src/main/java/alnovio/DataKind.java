/*
 * A single enum constant, DATA, whose constructor ignores its int argument.
 */
package alnovio;

public enum DataKind {
	DATA(0);

	DataKind(int value) {
	}
}
