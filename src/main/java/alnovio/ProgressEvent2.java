/*
 * Event reporting a LoadStep as its micro type, with macro type 3 and public total and progress
 * counts.
 */
package alnovio;

public final class ProgressEvent2
	extends Event
{

	public ProgressEvent2(LoadStep step)
	{
		super(step);
	}

	public final int getMacroType2()
	{
		return 3;
	}

	public final LoadStep getStep()
	{
		return (LoadStep)super.getMicroType();
	}

	public int total;

	public int progress;
}
