/*
 * Extends the shared action data object with two game-entry actions. parseActionType first asks
 * the superclass, and only when that returns null does it match "EnterVideoPoker" or
 * "EnterSlotSelection" and set actionState to 100. createHandler likewise asks the superclass
 * first, and only then uses that state to build a video poker handler or a slot-selection handler.
 * The two methods must run in that order, because the handler switch casts actionType to
 * EntryType. Screen navigation always yields a ScreenNavigationAction.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

import alnovio.BooleanTask;
import alnovio.EntryType;
import alnovio.GameVideoPokerAction;
import alnovio.MainMenuPokerAction;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ScreenNavigationAction;

public class ActionData extends ActionGenData
{
   @Override
   public final BooleanTask createHandler(AppGenActivity context)
   {
      BooleanTask action = super.createHandler(context);
      if (action == null)
      {
         // State 100 means the type came from parseActionType below, so the cast to EntryType
         // holds; any other state leaves action null.
         switch (actionState)
         {
         default:
            break;

         // 100 marks the action types parsed by this class
         case 100:
            switch ((EntryType) actionType)
            {
            case EnterVideoPoker:
               action = new GameVideoPokerAction(this, context);
               break;
            case EnterSlotSelection:
               action = new MainMenuPokerAction(this, context);
               break;
            }
         }
      }
      return action;
   }

   @Override
   public final Enum parseActionType(String type)
   {
      Enum actionType = super.parseActionType(type);

      if (actionType == null)
      {
         if (type.equals("EnterVideoPoker"))
         {
            actionType = EntryType.EnterVideoPoker;
         }
         else if (type.equals("EnterSlotSelection"))
         {
            actionType = EntryType.EnterSlotSelection;
         }
         // Only a recognised name sets the state; for example, "EnterVideoPoker" gives
         // EntryType.EnterVideoPoker and state 100, while an unknown name returns null and leaves
         // actionState unchanged.
         if (actionType != null)
         {
            actionState = 100;
         }
      }
      return actionType;
   }
   
   @Override
   public final BooleanTask createScreenHandler(AppGenActivity context, int screenType, String... args)
   {
      return new ScreenNavigationAction(this, screenType, context,args);
   }
   
   public ActionData()
   {
      
   }
   
   public ActionData(BooleanTask owner,String actionId)
   {
      super(owner,actionId);
   }
   
   public ActionData(Enum actionType,int instanceId)
   {
      super(actionType,instanceId);
   }
   
   public ActionData(String id,String parentId)
   {
      super(id,parentId);
   }
   
   public ActionData(ProtocolMessage msg,String paramsId) throws ProtocolException 
   {
      super(msg,paramsId);         
   }
}
