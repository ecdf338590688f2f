/*
 * One spec dimension whose option names arrive as strings and are wrapped lazily into
 * GoodsStandardChild objects.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsStandard implements Serializable {

	/**
	 * Name : 尺寸 ChildList : [{"Name":"xl"},{}]
	 */

	public String Name;
	public List<String> ChildList;
	public List<GoodsStandardChild> ChildLists;
	private static final long serialVersionUID = 1L;

	/**
	 * Builds ChildLists from ChildList on the first call, then returns the same cached list, so
	 * the children's isSelected flags persist across calls.
	 */
	public List<GoodsStandardChild> getChildList() {
		if (ChildLists == null) {
			ChildLists = new ArrayList<GoodsStandardChild>();
			if (ChildList != null && ChildList.size() > 0) {
				for (int i = 0; i < ChildList.size(); i++) {
					ChildLists.add(new GoodsStandardChild(ChildList.get(i)));
				}
			}
		}
		return ChildLists;
	}
}
