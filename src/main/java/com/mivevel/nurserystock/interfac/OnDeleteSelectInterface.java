/*
 * Single-method callback; implementors receive the selected strings as one list.
 */
package com.mivevel.nurserystock.interfac;

import java.util.List;

/**
 * 列表里勾选要删除的项时，把选中的 id 交给界面
 */
public interface OnDeleteSelectInterface {
	void getSelectList(List<String> slectList);
}
