/*
 * Holds the PhoneStateHelper instance, built when this holder class is first loaded.
 */
package alnovio;

final class PhoneStateHelperHolder
{
  static final PhoneStateHelper instance = new PhoneStateHelper((byte) 0);
}
