/*
 * Lists twelve named action kinds as plain enum constants with no fields or behavior.
 */
package alnovio;

public enum ActionType {
   
   Close,
   CloseScreen,
   Exit,
   InAppHelpLink,
   InAppLink,
   Link,
   LinkExit,
   Notify,
   Screen,
   Settings,
   Popup,
   FacebookPost
}
