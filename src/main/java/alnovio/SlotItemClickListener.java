/*
 * Reacts to a tap on a slot grid cell. Taps outside the adapter's slot list and taps on inactive
 * slots are ignored. A slot that is neither open nor in preview gets a locked toast showing its
 * rank level. Otherwise the slot either starts downloading, when the string table already has slot
 * lines for its type, or waits as the activity's pending slot while its slot types are requested.
 */
package alnovio;

import android.view.View;
import android.widget.AdapterView;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.farmslot.screens.SlotSelectionActivity;

public final class SlotItemClickListener implements android.widget.AdapterView.OnItemClickListener{

	private SlotSelectionActivity activity;
	
	public SlotItemClickListener(SlotSelectionActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View convertView, int position,
            long id) {
		
        // The raw grid position is bounds-checked against the whole slot list before slotIndexOf
        // maps it to a slot index.
        if (SlotAdapter.getSlots(SlotSelectionActivity.getAdapter(activity)) == null || position < 0 || SlotAdapter.getSlots(SlotSelectionActivity.getAdapter(activity)).size() <= position ) {
       	 return;
        }
   	 
   	 SlotData slot = SlotSelectionActivity.getAdapter(activity).getSlot(SlotAdapter.slotIndexOf(SlotSelectionActivity.getAdapter(activity), position));
   	                 
   	 if (!slot.active) {
   		 return;
   	 }
   	 
   	 if (!slot.open && !slot.preview) {
   		 // The message is the translated locked text, a space, then the slot's rank level.
   		 activity.showToast(new StringBuilder(String.valueOf(AppManager.getInstance2().getStringTable().getTranslation("SLOT_LOCKED_MSG")))
   		     .append(" ").append(slot.rankLevel).toString());
   	 } else {
   		 
   		 // check if we already have binding to that slot
   		 Object delegate = AppManager.getInstance2().getStringTable().getSlotLines(slot.slotType);
   		 
   		 if (delegate != null) {
   			 
   			 SlotSelectionActivity.startSlotDownload(activity, slot);
   			 
   		 } else {
   			 // load binding to that slot
   			 
	       SlotSelectionActivity.setPendingSlot(activity, slot);
		   // The slot has just been stored as the activity's pending slot; this requests its type
		   // with the flag true.
		   AppManager.getInstance2().getDialogManager().requestSlotTypes(true, slot.slotType);
   		 }
		 	
   	 }
		
    }
}
