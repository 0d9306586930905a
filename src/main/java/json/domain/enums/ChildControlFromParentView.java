/*
 * Lists the controls for the child app shown in the parent view, each tied to one parent request,
 * with a lookup from request back to control.
 */
package json.domain.enums;

public enum ChildControlFromParentView {
	
	QUICK_LOCATE( ParentRequestEnum.QUICK_LOCATE ),
	POSITION( ParentRequestEnum.POSITION ),
	SEARCH( ParentRequestEnum.SEARCH ),
	STANDBY( ParentRequestEnum.STANDBY );

	private final ParentRequestEnum parentRequestEnum;

	private ChildControlFromParentView( ParentRequestEnum pre ){
		this.parentRequestEnum = pre;
	}

	/**
	 * Compares by identity, so GET_DATA or null matches no control and yields null.
	 */
	public static ChildControlFromParentView convert( ParentRequestEnum pre ){
		for( ChildControlFromParentView el : ChildControlFromParentView.values() ){
			if( el.getParentRequestEnum() == pre ){
				return el;
			}
		}
		return null;
	}
	public ParentRequestEnum getParentRequestEnum(){
		return this.parentRequestEnum;
	}
}
