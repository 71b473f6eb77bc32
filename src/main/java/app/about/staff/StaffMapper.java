/*
 * Rx mapping function that wraps each emitted staff member list in a new StaffItems, header row
 * included.
 */
package app.about.staff;

import app.data.model.StaffMember;

import io.reactivex.functions.Function;

import java.util.List;

public final class StaffMapper implements Function<List<StaffMember>, StaffItems>
{
	private final StaffViewModel viewModel;

	public StaffMapper(final StaffViewModel staffViewModel)
	{
		this.viewModel = staffViewModel;
	}

	@Override
	public StaffItems apply(final List<StaffMember> staffMembersList)
	{
		return new StaffItems(staffMembersList);
	}
}
