/*
 * Result of AccountInfo.getState: no login, stored but invalid, or valid.
 */
package alnovio;

public enum LoginState
{
	EXIST_NOT_VALID, EXIST_VALID, NONE
}
