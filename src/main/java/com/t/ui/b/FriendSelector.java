package com.t.ui.b;

import java.util.List;
import java.util.TreeSet;

/**
 * The friends chosen in the friend picker, kept in list order. A friend without an id cannot be
 * chosen.
 */
public class FriendSelector {

	/** Receives the outcome of the friend picker. */
	public interface PickerCallback {
		void onCancel();

		void onFriendsSelected(String[] ids, String[] names);
	}

	private final List<FriendInfo> friends;
	/**
	 * A TreeSet keeps positions ascending, so ids and names come out in list order.
	 */
	private final TreeSet<Integer> selected = new TreeSet<Integer>();

	public FriendSelector(List<FriendInfo> friends) {
		this.friends = friends;
	}

	/** Flips the choice of the friend at the position; returns whether it is now chosen. */
	public boolean toggle(int position) {
		// Removing first means an unselect always succeeds, even for a friend lacking an id.
		if (selected.remove(position)) {
			return false;
		}
		FriendInfo friend = friends.get(position);
		// A friend without an id is refused; the result is false and nothing is stored.
		if (friend.id == null || friend.id.length() == 0) {
			return false;
		}
		selected.add(position);
		return true;
	}

	public boolean isSelected(int position) {
		return selected.contains(position);
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public String[] getSelectedIds() {
		// An empty array when nothing is chosen.
		String[] ids = new String[selected.size()];
		int i = 0;
		for (int position : selected) {
			ids[i++] = friends.get(position).id;
		}
		return ids;
	}

	public String[] getSelectedNames() {
		String[] names = new String[selected.size()];
		int i = 0;
		for (int position : selected) {
			String name = friends.get(position).name;
			// A null name becomes "", while ids are returned as stored.
			names[i++] = name == null ? "" : name;
		}
		return names;
	}
}
