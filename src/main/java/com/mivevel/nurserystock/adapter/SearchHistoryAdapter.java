/*
 * Shows saved search-history entries in a list where each row has a name and a delete icon.
 * Tapping the icon removes that entry from the in-memory list and from the local database, then
 * redraws the list. The adapter keeps one list reference, which setList replaces. A single shared
 * click listener finds the row's bean through the tag that getView puts on the icon.
 */
package com.mivevel.nurserystock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<SearchHistoryBean> list;
	private DbUtils dbUtils;
	private ViewHandler viewHandler;
	private DeleteClick deleteClick = new DeleteClick();

	public SearchHistoryAdapter(Context context, List<SearchHistoryBean> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getItem never dereference null.
		this.list = (list == null ? new ArrayList<SearchHistoryBean>() : list);
		// Opens the same database file name that BaseApplication uses when it creates the
		// SearchHistoryBean table.
		this.dbUtils = DbUtils.create(context, "nursery_stocksp_db.db");

	}

	public void setList(List<SearchHistoryBean> list) {
		this.list = (list == null ? new ArrayList<SearchHistoryBean>() : list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows are inflated once and their child views cached in the tag; recycled rows reuse
		// that holder instead of calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_history_list_item, null);
			viewHandler = new ViewHandler();
			viewHandler.nameText = (TextView) convertView
					.findViewById(R.id.nameText);
			viewHandler.deleteBtn = (ImageView) convertView
					.findViewById(R.id.deleteFlag);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		SearchHistoryBean bean = list.get(position);
		viewHandler.nameText.setText(bean.getName());
		// The bean rides on the icon's tag, so the one shared DeleteClick instance can tell which
		// entry the tapped row shows.
		viewHandler.deleteBtn.setTag(bean);
		viewHandler.deleteBtn.setOnClickListener(deleteClick);
		return convertView;
	}

	class ViewHandler {
		private TextView nameText;
		private ImageView deleteBtn;
	}

	class DeleteClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// The entry leaves the list first; the database delete uses the same object, and
				// the refresh runs only if that delete does not throw.
				list.remove(v.getTag());
				dbUtils.delete(v.getTag());
				notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

}
