package com.caldenor.network.beans.sub;

/**
 * 编辑模式实体(作为收藏、历史、阅读列表等实现Adapter删除时需要实现的接口)
 * 
 */
public interface BookEditInterface {

	/** 是否在删除列表中 */
	public boolean isDelete();

	/** 设置是否在删除列表中 true:在, false:不在 */
	public void setDeleteOK(boolean isDeleteOK);

	/** 是否选择 */
	public boolean isSelected();

	/** 设置选择列表 */
	public void setSelected(boolean isSelected);

}
