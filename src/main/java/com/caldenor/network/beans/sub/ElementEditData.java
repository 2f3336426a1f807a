/*
 * Adds selection and deletion flags to ElementDetail for BookEditInterface callers; both start
 * false, and setDeleteOK writes the flag that isDelete reads.
 */
package com.caldenor.network.beans.sub;

public class  ElementEditData extends ElementDetail implements BookEditInterface{
	
	private static final long	serialVersionUID	= 1L;
	private boolean isSelected;
	private boolean isDelete;

	@Override
	public boolean isDelete() {
		return this.isDelete;
	}

	@Override
	public boolean isSelected() {
		return this.isSelected;
	}


	@Override
	public void setDeleteOK(boolean deleted) {
		this.isDelete = deleted;
	}


	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
