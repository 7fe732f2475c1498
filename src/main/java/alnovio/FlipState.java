package alnovio;

/**
 * States to clarify card flip sequence
 *
 */
public enum FlipState
{
   /**
    * CardHandLayer sends STARTED when a flip ends without a dealer reveal, and FINISHED when its
    * delay timer ends the round.
    */
   STARTED, FINISHED;
}
