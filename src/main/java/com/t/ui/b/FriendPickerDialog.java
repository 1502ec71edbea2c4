package com.t.ui.b;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.t.util.ResUtil;

import java.util.List;

/**
 * Lists friends with a check box each; OK reports the chosen ids and names, cancel or back reports
 * a cancel.
 */
public class FriendPickerDialog extends Dialog {
	private final List<FriendInfo> friends;
	private final FriendSelector selector;
	private final FriendSelector.PickerCallback callback;
	private final TextView title;

	public FriendPickerDialog(Activity activity, List<FriendInfo> friends,
			final FriendSelector.PickerCallback callback) {
		super(activity);
		this.friends = friends;
		// The selector shares this list, so one position indexes both the rows and the selection.
		this.selector = new FriendSelector(friends);
		this.callback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId("vsgm_tony_sdk_facebook_invite"));
		title = (TextView) findViewById(ResUtil.getId("picker_title"));
		updateTitle();

		ListView listView = (ListView) findViewById(ResUtil.getId("listView"));
		listView.setAdapter(new FriendAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selector.toggle(position);
				// The selector may refuse a friend without an id, so the box is set from the
				// selector, not flipped.
				if (view != null) {
					CheckBox box = (CheckBox) view.findViewById(ResUtil.getId("selectCheckBox"));
					box.setChecked(selector.isSelected(position));
				}
				updateTitle();
			}
		});

		findViewById(ResUtil.getId("done_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss(), not cancel(), so done reports only the selection and never onCancel.
				dismiss();
				// Both arrays are empty when nothing is chosen, and match index by index.
				callback.onFriendsSelected(selector.getSelectedIds(), selector.getSelectedNames());
			}
		});
		findViewById(ResUtil.getId("back_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() runs the cancel listener, the same as back.
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onCancel();
			}
		});
	}

	private void updateTitle() {
		// The title shows the count as its format argument and is redrawn after every toggle.
		title.setText(getContext().getString(ResUtil.getStringId("vsgm_tony_friend_picker_title"),
				selector.getSelectedCount()));
	}

	/** Rows of the list: the friend's name and its check box. */
	private class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(ResUtil.getLayoutId("vsgm_tony_sdk_facebook_invite_list_item"),
						parent, false);
				// The listener is made once per row view. Recycling binds the row to other
				// positions, so it reads the position from the tag.
				final CheckBox newBox = (CheckBox) row.findViewById(ResUtil.getId("selectCheckBox"));
				newBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int boxPosition = (Integer) newBox.getTag();
						selector.toggle(boxPosition);
						// The box has already flipped itself on click; this resets it to the
						// selector's state, which stays unchecked for a friend without an id.
						newBox.setChecked(selector.isSelected(boxPosition));
						updateTitle();
					}
				});
			}
			FriendInfo friend = friends.get(position);
			TextView name = (TextView) row.findViewById(ResUtil.getId("name"));
			name.setText(friend.name == null ? "" : friend.name);
			CheckBox box = (CheckBox) row.findViewById(ResUtil.getId("selectCheckBox"));
			// Rebound on every call, so a recycled box toggles the friend it now shows.
			box.setTag(position);
			// Set from the selector so a recycled row does not keep the previous friend's check.
			box.setChecked(selector.isSelected(position));
			return row;
		}
	}
}
