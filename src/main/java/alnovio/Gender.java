/*
 * Declares a two-constant enumeration, MALE and FEMALE, with no other members.
 */
package alnovio;

public enum Gender {MALE, FEMALE};
