/*
 * Holds a name and an address; toString joins them with one space, so "a" and "b" give "a b".
 */
package alnovio;

public final class ContactData {

	private	String	name;
	public	String	address;             
	
	public ContactData(String name, String address) {
		this.name=name;
		this.address=address;
		// Debug message is built but not logged.
		(new Object[1])[0] = "** ContactData created: " + this;
	}
	
	@Override
	public final String toString() {
		return name + " " + address;
	}
}
