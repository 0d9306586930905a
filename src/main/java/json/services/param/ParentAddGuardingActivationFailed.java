/*
 * Carries four values: a child ID, a name and two Long numbers, each set through its own setter
 * and read back unchanged through its getter. All fields are wrapper or String types, so each
 * starts null and may stay null. toString joins the four into a single line, printing the text
 * null for any unset field.
 */
package json.services.param;

public class ParentAddGuardingActivationFailed {

	/**
	 * Long rather than long, so a caller that unboxes a getter result gets a NullPointerException
	 * when the field was never set.
	 */
	private Long childID;
	private Long endeDesGuardings;
	private Long parentIDWithActiveGuaring;
	private String parentNameWithActiveGuaring;

	public Long getChildID() {
		return childID;
	}

	public Long getEndeDesGuardings() {
		return endeDesGuardings;
	}

	public Long getParentIDWithActiveGuaring() {
		return parentIDWithActiveGuaring;
	}

	public String getParentNameWithActiveGuaring() {
		return parentNameWithActiveGuaring;
	}

	public void setChildID(Long childID) {
		this.childID = childID;
	}

	public void setEndeDesGuardings(Long endeDesGuardings) {
		this.endeDesGuardings = endeDesGuardings;
	}

	public void setParentIDWithActiveGuaring(Long parentIDWithActiveGuaring) {
		this.parentIDWithActiveGuaring = parentIDWithActiveGuaring;
	}

	public void setParentNameWithActiveGuaring(
			String parentNameWithActiveGuaring) {
		this.parentNameWithActiveGuaring = parentNameWithActiveGuaring;
	}

	@Override
	public String toString() {
		return "ParentAddGuardingActivationFailed{" + "childID=" + childID
				+ ", parentNameWithActiveGuaring='"
				+ parentNameWithActiveGuaring + '\'' + ", endeDesGuardings="
				+ endeDesGuardings + ", parentIDWithActiveGuaring="
				+ parentIDWithActiveGuaring + '}';
	}
}
