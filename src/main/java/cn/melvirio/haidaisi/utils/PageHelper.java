package cn.melvirio.haidaisi.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory paging over a list (pages start at 1).
 */
public class PageHelper<T> {

	private final List<T> data;
	private final int pageSize;
	private int currentPage = 1;

	public PageHelper(List<T> data, int pageSize) {
		this.data = data == null ? new ArrayList<T>() : data;
		this.pageSize = pageSize;
	}

	/** Items of the given page (empty past the end); that page becomes the current one. */
	public List<T> currentList(int page) {
		currentPage = page;
		int from = (page - 1) * pageSize;
		if (from < 0 || from >= data.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(data.subList(from, Math.min(from + pageSize, data.size())));
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void headPage() {
		currentPage = 1;
	}
}
