package alnovio;

/**
 * 
 * Event carrying a card flip state
 */
public final class StateChangedEvent extends Event
{
   @Override
   public final Enum getMicroType()
   {
      // Throws ClassCastException unless the event was built with a FlipState.
      return (FlipState)microType;
   }
   
   /**
    * @param type the flip state of the event
    */
   public StateChangedEvent(final Enum type)
   {
      super(type);
   }
   
   @Override
   public final int getMacroType2()
   {
      // 14 is the macro type that listeners switch on before reading event keys.
      return 14;
   }
   
   /**
    * 
    * @return the flip state
    */
   public final FlipState getStateTyped()
   {
      return (FlipState)microType;
   }
}
