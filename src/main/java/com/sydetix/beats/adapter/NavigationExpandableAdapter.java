/*
 * Supplies a navigation menu to an ExpandableListView from NavGroupItem groups, each with an
 * optional list of NavChildtem children. A group row shows its name and an indicator. The
 * indicator is hidden when the group has no children and otherwise switches between minimize_icon
 * and maximize_icon to match the expanded state. Expanding or collapsing a group also calls
 * onclick. For groups past a fixed index, onclick passes the group's URL and popup texts to
 * UploadMusic, using either the external-link path or the web-view path.
 */
package com.sydetix.beats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.beats.Config1;
import com.sydetix.beats.R;
import com.sydetix.beats.UploadMusic;
import com.sydetix.beats.model.NavChildtem;
import com.sydetix.beats.model.NavGroupItem;

import java.util.ArrayList;

public class NavigationExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	public ArrayList<NavGroupItem> groups;

	public NavigationExpandableAdapter(Context context,
			ArrayList<NavGroupItem> groups) {
		this.context = context;
		this.groups = groups;
	}

	public Object getChild(int groupPosition, int childPosititon) {
		// Throws if the group's item list is null; getChildrenCount reports 0 for such a group, so
		// the list does not ask for its children.
		return this.groups.get(groupPosition).getItems().get(childPosititon);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final NavChildtem child = (NavChildtem) getChild(groupPosition,
				childPosition);

		// Reused views carry no holder, so the subviews are looked up by id on every call.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_nav_list_item, null);
		}

		TextView txtListChild = (TextView) convertView.findViewById(R.id.txt_child_item);
		ImageView img_child_item = (ImageView) convertView.findViewById(R.id.img_child_item);

		txtListChild.setText(child.getTitle().toString());
		img_child_item.setImageResource(child.getIcon());

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {

		ArrayList<NavChildtem> itemslist = this.groups.get(groupPosition).getItems();

		// A null item list counts as no children, which hides the group's indicator in
		// getGroupView.
		if (itemslist != null) {
			return itemslist.size();
		}

		return 0;
	}

	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	public int getGroupCount() {
		return this.groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		NavGroupItem group = (NavGroupItem) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.row_nav_list_group,
					null);
		}
		
		LinearLayout group_lay = (LinearLayout) convertView
				.findViewById(R.id.group_lay);
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		ImageView img_group_item = (ImageView) convertView
				.findViewById(R.id.img_group_item);
		lblListHeader.setText(group.getName());

		// Skipped when the group layout has no img_group_item view.
		if (img_group_item != null) {
			ImageView indicator = img_group_item;
			int items = getChildrenCount(groupPosition);
			if (items == 0) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.VISIBLE);

				if (isExpanded) {
					indicator.setImageResource(R.drawable.minimize_icon);
				} else {
					indicator.setImageResource(R.drawable.maximize_icon);
				}
			}
		}


		return convertView;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);

		// Expand and collapse both reach onclick, so each tap on a header triggers it once
		// whichever way the group toggles. Nothing is triggered while Config1.leftMenuButtons is
		// empty.
		if (Config1.leftMenuButtons.size() > 0) {
			onclick(groupPosition);
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);

		if (Config1.leftMenuButtons.size() > 0) {
			onclick(groupPosition);
		}
	}

	public void onclick(int groupPosition) {

		// Any userId other than "0" takes the first branch.
		if (!Config1.userId.equals("0")) {
			// logged in
			NavGroupItem group = (NavGroupItem) getGroup(groupPosition);

			// Here groups at index 6 and above act as links, and only when their popup text is
			// non-empty; the other branch acts from index 5 with no such check. For example, group
			// 5 does nothing here but is handled when userId is "0".
			if (groupPosition > 5) {
				String POPUP_BUTTON_TITLE = group.getPopupText();	
				
				if(POPUP_BUTTON_TITLE.length() > 0){
					int itemcount = groups.size();	
					String inputUrl = group.getUrl();
					// parseBoolean gives true only for "true" in any letter case; null or any
					// other text gives false and takes the web-view path.
					boolean isExternal = Boolean.parseBoolean(group.getIsExternal());
					String btnText = group.getPopupText();
					String btnDescription = group.getPopupTitle();

					if (itemcount > groupPosition) {
						if (isExternal) {
							// The description is passed before the button text, matching
							// uploadMusicUrl's parameter order.
							new UploadMusic(context).uploadMusicUrl(inputUrl, btnDescription, btnText);
						} else {
							new UploadMusic(context).uploadMusicWebViewUrl(inputUrl);
						}
					}
				}
			}
		} else {
			// not-logged in

			if (groupPosition > 4) {
				int itemcount = groups.size();
				NavGroupItem group = (NavGroupItem) getGroup(groupPosition);
				String inputUrl = group.getUrl();
				boolean isExternal = Boolean.parseBoolean(group.getIsExternal());
				String btnText = group.getPopupText();
				String btnDescription = group.getPopupTitle();

				if (itemcount > groupPosition) {
					if (isExternal) {
						new UploadMusic(context).uploadMusicUrl(inputUrl, btnDescription, btnText);
					} else {
						new UploadMusic(context).uploadMusicWebViewUrl(inputUrl);
					}
				}
			}
		}
	}
}
