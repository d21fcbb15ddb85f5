package com.zenlanor.cma.doctoroptim.appmanager.adapter;

/**
 * Check and expand flags both start true, so new groups show as selected and open.
 */
public final class GroupItem {
	/**
	 * The group's title
	 */
	public String title;

	/**
	 * Resource id of the group's icon
	 */
	public int iconRes;

	public int position;

	/**
	 * Check state
	 */
	public boolean checked = true;

    /**
     * Is expanded
     */
    public boolean expanded = true;
}
