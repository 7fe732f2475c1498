/*
 * Holds an email with its label, name, checked flag and an optional ContactData; toString returns
 * the email, or "null" when none is set.
 */
package alnovio;

public final class EmailData implements Comparable {

	public String email;
	public String label;
	public String name;
	
	public boolean checked;
	/**
	 * The related contact object.
	 */
	private ContactData contact;

	public EmailData( final String name, final String email, final String label) {
		this.email = email;
		this.label = label;
		this.name = name;
		// Debug message is built but not logged.
		(new Object[1])[0] = "** EmailData created: " + this;
	}
	
	public final ContactData getContact() {
		return contact;
	}
	
	/**
	 * The phone number is stored as the contact's address, which is the field compareTo reads.
	 */
	public final void setContact(final String name, final String phonenumber) {
		contact = new ContactData(name, phonenumber);
	}
	
	/**
	 * Compares only the lowercased first characters of the two addresses, so "b..." and "B..."
	 * tie; both objects need a contact whose address is non-empty.
	 */
	@Override
	public final int compareTo(Object other) {
	    EmailData ac = (EmailData)other;
	    Character c1 = Character.valueOf(Character.toLowerCase(this.contact.address.charAt(0)));
	    Character c2 = Character.valueOf(Character.toLowerCase(ac.contact.address.charAt(0)));
	    return c1.compareTo(c2);
	}
	
	@Override
	public final String toString() {
		return "" + email;
	}
}
