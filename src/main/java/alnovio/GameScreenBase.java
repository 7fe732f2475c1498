/*
 * Base for screens that keep the owning slot game table in the package-visible field game.
 */
package alnovio;

public abstract class GameScreenBase extends ChildContainer
{
    SlotGameTable game;

    public GameScreenBase(SlotGameTable slotGameTable)
    {
        super(slotGameTable);
        this.game = slotGameTable;
    }
}
