package alnovio;

/**
 * Video game specific menu actions
 *
 */
enum MenuAction2
{
   CHANGE_LEVEL(0);

   /**
    * The value is not stored.
    */
   MenuAction2(int value)
   {
   }
}
