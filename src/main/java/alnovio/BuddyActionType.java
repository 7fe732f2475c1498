/*
 * Actions a player row's "MORE" dialog can offer, mapped from the chosen entry.
 */
package alnovio;

public enum BuddyActionType
{
  SEND_MESSAGE,
  SEND_FRIEND_PROMOTION,
  BUTTON_CANCEL,
  BUTTON_DELETE_FRIEND
}
