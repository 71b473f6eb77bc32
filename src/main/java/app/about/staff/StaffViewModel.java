/*
 * Keeps the staff LiveData across re-creation; null until StaffFragment sets it.
 */
package app.about.staff;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;

public final class StaffViewModel extends ViewModel
{
	public LiveData<StaffItems> staffItems;
}
