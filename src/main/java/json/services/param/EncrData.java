/*
 * Holds one mutable string, data; the field is package-private, so code in the same package can
 * read or write it without the accessors.
 */
package json.services.param;

public class EncrData {

	String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
