/*
 * Subtypes for progress events: completion and an intermediate milestone.
 */
package alnovio;

public enum ProgressType
{

    COMPLETED, MILESTONE;
}
