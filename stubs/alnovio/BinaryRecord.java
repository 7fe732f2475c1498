// Stand-in for the Flurry AppCircle binary record: the base of records read from a DataInput.
package alnovio;

abstract class BinaryRecord {
}
