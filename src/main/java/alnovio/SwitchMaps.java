/*
 * Maps each ScreenOrientation and ClickAction constant's ordinal to a fixed case number starting
 * at 1. Each assignment is guarded: if a constant is missing at run time, the NoSuchFieldError is
 * ignored and that slot stays 0, which matches no case.
 */
package alnovio;

/**
 * Switch maps from enum constants to case indexes.
 */
public final class SwitchMaps
{
	/**
	 * Each array is sized to its enum's constant count, so every ordinal is a valid index.
	 */
	public static final int[] $SwitchMap$alnovio$ScreenOrientation = new int[ScreenOrientation.values().length];
	public static final int[] $SwitchMap$alnovio$ClickAction;

	static
	{
		try
		{
			$SwitchMap$alnovio$ScreenOrientation[ScreenOrientation.LANDSCAPE.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			$SwitchMap$alnovio$ScreenOrientation[ScreenOrientation.PORTRAIT.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			$SwitchMap$alnovio$ScreenOrientation[ScreenOrientation.ANY.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		$SwitchMap$alnovio$ClickAction = new int[ClickAction.values().length];
		try
		{
			$SwitchMap$alnovio$ClickAction[ClickAction.CLICK_TO_FULLSCREEN_BROWSER.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			$SwitchMap$alnovio$ClickAction[ClickAction.CLICK_TO_INTERACTIVE_VIDEO.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}
	}
}
