/*
 * Filters the adapter's full contact list by email and publishes the matches as the adapter's
 * visible list. performFiltering builds a new list from allContacts, so filtering never removes
 * anything from the full list. publishResults then swaps visibleContacts, shows the dialog's check
 * layout only when something matched, and refreshes the list.
 */
package alnovio;

import android.view.View;
import android.widget.Filter;

import com.telletia.infra.ui.components.InviteFriendsDialog;

import java.util.ArrayList;
import java.util.Iterator;

final class ContactFilter extends Filter {
 
 private ContactListAdapter adapter;

 ContactFilter(ContactListAdapter adapter) {
     super();
     this.adapter = adapter;
 }
 
 @Override
 protected final FilterResults performFiltering(CharSequence constraint) {
     ArrayList filteredItems = new ArrayList();

     for (Iterator it = adapter.allContacts.iterator(); it.hasNext();) {
         EmailData data = (EmailData) it.next();
      
         // String.contains makes the match case-sensitive, and contacts without an email never
         // match.
         if (data.email != null && data.email.contains(constraint)) {
             filteredItems.add(data);
         }
     }
  
     FilterResults result = new FilterResults();
     result.count = filteredItems.size();
     result.values = filteredItems;

     return result;
 }
 
 @SuppressWarnings("unchecked")
 @Override
 protected final void publishResults(
         CharSequence constraint, FilterResults results) {
  
     ArrayList contactList = (ArrayList)results.values;

     if (InviteFriendsDialog.getCheckLayout(adapter.dialog) != null && contactList != null) {
		if (contactList.size() == 0) {
			InviteFriendsDialog.getCheckLayout(adapter.dialog).setVisibility(View.GONE);
		}
		else {
			InviteFriendsDialog.getCheckLayout(adapter.dialog).setVisibility(View.VISIBLE);
		}
     }
     
     // From here on, visibleContacts is a separate list from allContacts, so addContact adds new
     // contacts to both.
     adapter.visibleContacts = contactList;
     adapter.notifyDataSetChanged();
 }
}
