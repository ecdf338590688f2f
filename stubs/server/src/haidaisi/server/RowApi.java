// Replacement server: an endpoint on the one row a request parameter names (failing with a message when there is none).
package haidaisi.server;

import com.alibaba.fastjson.JSONObject;

public abstract class RowApi implements Api {
	final String table, param, missing;
	/** The row must belong to the signed-in user. */
	final boolean mine;

	public RowApi(String table, String param, String missing) {
		this(table, param, missing, false);
	}

	public RowApi(String table, String param, String missing, boolean mine) {
		this.table = table;
		this.param = param;
		this.missing = missing;
		this.mine = mine;
	}

	@Override
	public Object call(Req r) throws Exception {
		JSONObject o = r.store().find(table, "ID", r.s(param));
		if (o == null || mine && !r.userid().equals(o.getString("UserID"))) {
			return Reply.fail(missing);
		}
		return call(r, o);
	}

	protected abstract Object call(Req r, JSONObject row) throws Exception;

	/** Deletes the row the "id" parameter names. */
	public static Api delete(String table, String missing, boolean mine) {
		return new RowApi(table, "id", missing, mine) {
			@Override
			protected Object call(Req r, JSONObject row) {
				r.store().table(table).remove(row);
				return Reply.done("删除成功");
			}
		};
	}
}
