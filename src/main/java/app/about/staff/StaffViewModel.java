package app.about.staff;

import androidx.lifecycle.LiveData;

import base.model.RetainedModel;

/**
 * Survives recreation; staffItems stays null until the fragment first builds the stream.
 */
public final class StaffViewModel extends RetainedModel
{
	public LiveData<StaffItems> staffItems;
}
