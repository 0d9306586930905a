package com.almevia.pnparent.activities.pairing;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Inserts dashes into the client id while typing and removes them together
 * with a neighbouring character on delete.
 */
public class DashFormatWatcher implements TextWatcher {
	final PairingActivity activity;

	public DashFormatWatcher(PairingActivity pairingActivity) {
		activity = pairingActivity;
	}

	private int lastCursor;
	private boolean deleting;
	private boolean dashPending;
	private boolean updating;

	/**
	 * The updating flag stops the edits made below from re-entering this watcher.
	 */
	@Override
	public synchronized void afterTextChanged(Editable s) {
		if (!updating) {
			updating = true;
			if (dashPending) {
				// Deleting a lone dash also removes a neighbour. Otherwise "12-" would become
				// "12", reach length 2 and get its dash back at once. Backspace after the dash
				// removes the character before it, and forward delete removes the one after.
				if (lastCursor > 0) {
					if (deleting) {
						if (lastCursor - 1 < s.length())
							s.delete(lastCursor - 1, lastCursor);
					} else if (lastCursor < s.length())
						s.delete(lastCursor, lastCursor + 1);
				}
			}
			// Dashes are added only when the text reaches these exact lengths, so pasted text gets
			// no inner dashes.
			if (s.length() == 2 || s.length() == 7 || s.length() == 12) {
				s.append('-');
			}
			updating = false;
		}
	}

	@Override
	public synchronized void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		if (!updating) {
			int cursor = Selection.getSelectionStart(s);
			int end = Selection.getSelectionEnd(s);
			if (s.length() > 1 // Can only delete if more than 1 char.
					&& count == 1 // Deleting only one character.
					&& after == 0 // Deleting
					&& s.charAt(start) == '-' // a dash
					&& cursor == end) { // no current selection.
				dashPending = true;
				lastCursor = start;
				if (cursor == start + 1) { // Cursor is right after the dash.
					// Also delete the character before the dash.
					deleting = true;
				} else { // Cursor is before the dash, but the dash is still
							// being deleted.
					deleting = false;
				}
			} else {
				dashPending = false;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
