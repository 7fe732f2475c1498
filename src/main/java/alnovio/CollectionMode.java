/*
 * Three plain enum constants, COLLECT, SEND_BACK and NONE, with no fields or behavior.
 */
package alnovio;

public enum CollectionMode {
	
	COLLECT,
	SEND_BACK,
	NONE
}
