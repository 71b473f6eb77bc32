/*
 * Wraps a staff list as adapter rows: one HeaderItem with the staff header string first, then the
 * members in the given order; an empty list still yields the header row.
 */
package app.about.staff;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.data.model.StaffMember;

import com.elleto.android.R;

import java.util.ArrayList;
import java.util.List;

public class StaffItems
{
	@NonNull
	public ArrayList<Object> items;

	public StaffItems(@NonNull final List<StaffMember> staffMembers)
	{
		this.items = new ArrayList<>();
		items.add(new HeaderItem(R.string.about_staff_header));
		items.addAll(staffMembers);
	}

	public static class HeaderItem
	{
		@StringRes
		public int headerRes;

		public HeaderItem(@StringRes final int headerRes)
		{
			this.headerRes = headerRes;
		}
	}
}
