package alnovio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.ui.components.InviteFriendsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Rows come from visibleContacts, not from the ArrayAdapter's own storage, which is why count,
 * item and view are overridden.
 */
public final class ContactListAdapter extends ArrayAdapter implements Filterable {
	
	/**
	 * allContacts is the full list that filtering and check lookups read. visibleContacts starts
	 * as the same list and is later replaced by filter results.
	 */
	ArrayList allContacts;
	ArrayList visibleContacts;
	
	private CompoundButton.OnCheckedChangeListener checkListener = new ContactCheckListener(this);
	private View.OnClickListener clickListener = new ContactClickListener(this);
	
	private LayoutInflater inflater;
	
	InviteFriendsDialog dialog;

	@Override
	public final Object getItem(int position) {
		return getContact(position);
	}

	public ContactListAdapter(InviteFriendsDialog dialog, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, (List)null);
		this.dialog = dialog;
		inflater = LayoutInflater.from(context);
		allContacts = new ArrayList();
		visibleContacts = allContacts;
	}
	  
	public final void addContact(EmailData contact) {
		if (visibleContacts != null) {
			// Before any filter runs this also adds to allContacts. After a filter has run, the
			// contact goes into both the filtered list and allContacts.
			if (visibleContacts != allContacts)
				allContacts.add(contact);
			visibleContacts.add(contact); 
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Only checked contacts among those shown are returned. Null is returned only when no list is
	 * set.
	 */
	public final ArrayList getSelectedContacts() {
		if (visibleContacts != null) {
			ArrayList ret = new ArrayList();
			for(Iterator emails = visibleContacts.iterator(); emails.hasNext(); ) {
				EmailData curContact = (EmailData) emails.next();
				if (curContact.checked)
					ret.add(curContact.email);
			}
			return ret;
		}
		return null;
	}
	
	 /**
	  * Number of the contacts currently displayed
	  */
	 @Override
	 public final int getCount() {
		 if (visibleContacts != null) {
			 return visibleContacts.size();
		 }
		 return 0;
	 }
	
	 @Override
	 public final Filter getFilter() {
		 return new ContactFilter(this);
	 }
	
	 /**
	  * Search the list for an item that we want to display
	  */
	 private EmailData getContact(int index) {
		 if (visibleContacts != null) {
			 return (EmailData) visibleContacts.get(index);
		 }
		 return null;
	 }
	
	 /**
	  * Builds the row view of a contact
	  */
	 @Override
	 public final View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder2 contactView;
		 if (convertView == null) {
			 convertView = inflater.inflate(R.layout.invite_friend_list_item, null);
			 contactView = new ViewHolder2(this);
			 contactView.nameText = (TextView) convertView.findViewById(R.id.txtName);
			 contactView.emailText = (TextView) convertView.findViewById(R.id.txtEmail);
			 contactView.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			 // New rows get their listeners once, and recycled rows keep them.
			 contactView.checkBox.setOnCheckedChangeListener(checkListener);
			 // Make sure the view is clickable
			 convertView.setOnClickListener(clickListener);
			 // Hold the view so we can do this custom adapter easily
			 convertView.setTag(contactView);
		 }
		 else {
			 contactView = (ViewHolder2) convertView.getTag();
		 }
	
		 EmailData contact = getContact(position);
		
		 contactView.nameText.setText(contact.getContact().address);
		 contactView.emailText.setText(contact.email + " (" + contact.label + ")");
		
		 // Set the tags of the items
		 contactView.checkBox.setTag(contact.name);
		 contactView.checkBox.setChecked(contact.checked);
		
		 return convertView;
	 }
	
	 public final void setAllChecked(boolean checked) {
	 	 if (visibleContacts != null) {
			 for(Iterator emails = visibleContacts.iterator(); emails.hasNext(); ) {
				 EmailData curContact = (EmailData) emails.next();
				 curContact.checked = checked;
			 }
			 notifyDataSetChanged(); 
	 	 }
	 }
	
	 public final void sortContacts() {
		 if (visibleContacts != null) {
			 // Sorting uses EmailData's natural order and reorders only the shown list.
			 Collections.sort(visibleContacts);
			 notifyDataSetChanged(); 
		 }
	 }

	 /**
	  * Updates the checked state of the contact with the given key. A passed state is applied,
	  * without one the current state of the contact is toggled.
	  */
	 static void updateContactCheck(ContactListAdapter adapter, String contactKey, CompoundButton button, Boolean... checked) {
		 if (contactKey != null) {
			 EmailData contactData = null;
			 for (Iterator it = adapter.allContacts.iterator(); it.hasNext();) {
				 EmailData data = (EmailData) it.next();
				 if (contactKey.equals(data.name)) {
					 contactData = data;
					 break;
				 }
			 }

			 if (contactData != null) {
				 if (checked != null && checked.length > 0) {
					 contactData.checked = checked[0];
				 }
				 else {
					 contactData.checked = !contactData.checked;
				 }
				 button.setChecked(contactData.checked);
			 }
		 }
	 }
}
