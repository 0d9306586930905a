/*
 * Lists the child app's states, each linked to the parent request that triggers it and given a
 * priority from 0 to 4 in declaration order. It turns a parent request into its state, or a state
 * into localized text.
 */
package json.domain.enums;

import android.content.Context;

import com.medicgeo.app.R;

public enum ChildAppState {
	STANDBY( ParentRequestEnum.STANDBY, 0 ),
	QUICK_LOCATE( ParentRequestEnum.QUICK_LOCATE, 1 ),
	CHILD_POSITION_REQUEST( ParentRequestEnum.POSITION, 2 ),
	GUARDING( null, 3 ),
	SEARCHING( ParentRequestEnum.SEARCH, 4 );
	
	private final ParentRequestEnum parentRequestEnum;
	private final int prio;
	
	private ChildAppState( ParentRequestEnum pre, int prio ){
		this.parentRequestEnum = pre;
		this.prio = prio;
	}

	/**
	 * A null input, or GET_DATA, which no state carries, gives null; GUARDING is never returned
	 * because its request is null.
	 */
	public static ChildAppState convert( ParentRequestEnum pre ){
		if( pre == null ){
			return null;
		}
		for( ChildAppState state : ChildAppState.values() ){
			// GUARDING has no request enum, so compare from the non-null side
			if( pre.equals( state.getParentRequestEnum() ) ){
				return state;
			}
		}
		return null;
	}
	
	public ParentRequestEnum getParentRequestEnum(){
		return this.parentRequestEnum;
	}

	public int getPrio(){
		return this.prio;
	}

	/**
	 * Each constant returns from its own case, so "?" is only a fallback after the switch.
	 */
	public String getText( Context context ){
		switch( this ){
			case CHILD_POSITION_REQUEST:
				return context.getResources().getString( R.string.ChildAppState_CHILD_POSITION_REQUEST );
			case GUARDING:
				return context.getResources().getString( R.string.ChildAppState_GUARDING );
			case QUICK_LOCATE:
				return context.getResources().getString( R.string.ChildAppState_QUICK_LOCATE );
			case STANDBY:
				return context.getResources().getString( R.string.ChildAppState_STANDBY );
			case SEARCHING:
				return context.getResources().getString( R.string.ChildAppState_SEARCHING );
			default:
				break;
		}
		return "?";
	}
}
