/*
 * Shows a fixed list of six engineering-case entries, each a title and an address, in an XListView
 * with pull-to-refresh and load-more turned on. onCreate inflates the layout, injects the
 * annotated views and colours the title bar, then calls initView. initView wraps the activity's
 * `list` field in CompanyCaseAdpter, appends six hard-coded CompanyCaseBean objects, and calls
 * setList so the view redraws. The adapter and the activity hold the same list object, so any
 * later add to `list` also changes the rows, but the rows only refresh after notifyDataSetChanged.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CompanyCaseActivity extends BaseActivity {
	@ViewInject(R.id.topLayout)
	private RelativeLayout customTitlebar;
	@ViewInject(R.id.gc_case_list)
	private XListView gc_case_list;
	private Context context;
	private CompanyCaseAdpter companyCaseAdpter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_companycase_activity);
		// Must run after setContentView, because the @ViewInject fields are looked up by id in the
		// inflated layout; customTitlebar would still be null before this call.
		ViewUtils.inject(this);
		context = this;
		customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
		setTitle("工程案例");
		
		initView();


	}


	protected void initView() {
		gc_case_list.setPullLoadEnable(true);// 是否添加更多数据
		gc_case_list.setPullRefreshEnable(true);// 是否加载数据
		// Field initializers run before onCreate, so `list` is already an empty, non-null
		// ArrayList here, and the adapter stores this same reference rather than a copy.
		companyCaseAdpter = new CompanyCaseAdpter(context, list);
		gc_case_list.setAdapter(companyCaseAdpter);
		CompanyCaseBean c1 = new CompanyCaseBean();
		c1.setTitle("临沂市河东区中印软件园绿化工程");
		c1.setAdress("山东省临沂市河东区中印软件园");
		list.add(c1);
		CompanyCaseBean c2 = new CompanyCaseBean();
		c2.setTitle("山东省临沂市兰山区人民公园绿化工程");
		c2.setAdress("山东省临沂市兰山区人民公园");
		list.add(c2);
		CompanyCaseBean c3 = new CompanyCaseBean();
		c3.setTitle("山东省临沂市罗庄区武河湿地公园绿化工程");
		c3.setAdress("山东省临沂市罗庄区武河湿地");
		list.add(c3);
		CompanyCaseBean c4 = new CompanyCaseBean();
		c4.setTitle("山东省临沂市蒙阴县沂蒙龟蒙景区绿化工程");
		c4.setAdress("山东省临沂市蒙阴县");
		list.add(c4);
		CompanyCaseBean c5 = new CompanyCaseBean();
		c5.setTitle("山东省临沂市沂水县天上王城景区绿化工程");
		c5.setAdress("山东省临沂市沂水县");
		list.add(c5);
		CompanyCaseBean c6 = new CompanyCaseBean();
		c6.setTitle("山东省临沂市沂水县地下大峡谷景区绿化工程");
		c6.setAdress("山东省临沂市沂水县");
		list.add(c6);
		
		// Hands back the list the adapter already holds, so its only effect is the
		// notifyDataSetChanged call that makes the six rows appear.
		companyCaseAdpter.setList(list);
		
	}
	/**
	 * Owned by the activity and shared by reference with the adapter.
	 */
	List<CompanyCaseBean> list = new ArrayList<CompanyCaseBean>();
	public class CompanyCaseAdpter extends BaseAdapter {
		private Context context; // 运行上下文
		List<CompanyCaseBean> list = new ArrayList<CompanyCaseBean>();
		private com.mivevel.nurserystock.gongcheng.activity.CompanyCaseActivity.CompanyCaseAdpter.ViewHandler viewHandler;

		public CompanyCaseAdpter(Context context, List<CompanyCaseBean> list) {
			this.context = context;
			// A null list is replaced with an empty one, so getCount returns 0 instead of
			// throwing.
			this.list = list == null ? new ArrayList<CompanyCaseBean>() : list;
		}

		public void setList(List<CompanyCaseBean> list) {
			this.list = list == null ? new ArrayList<CompanyCaseBean>() : list;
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
			// Uses the row position as the id, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; its two TextViews are
			// cached in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gc_companycase_list_item, null);
				viewHandler = new ViewHandler();
				viewHandler = new ViewHandler();
				viewHandler.gc_txt_case_title = (TextView) convertView
						.findViewById(R.id.gc_txt_case_title);
				viewHandler.gc_txt_case_adress = (TextView) convertView
						.findViewById(R.id.gc_txt_case_adress);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			// position comes from the ListView and stays below getCount, so this get does not go
			// out of range.
			CompanyCaseBean bean = list.get(position);
			viewHandler.gc_txt_case_title.setText(bean.getTitle());
			viewHandler.gc_txt_case_adress.setText(bean.getAdress());
			return convertView;
		}

		/**
		 * 减少findviewById加载次数
		 * 
		 */
		class ViewHandler {
			private TextView gc_txt_case_title;
			private TextView gc_txt_case_adress;
		}

	}
	/**
	 * Pairs the BaseBean response fields with a result list of case beans, which starts empty
	 * rather than null.
	 */
	public class CompanyCaseResult extends BaseBean{
		public List<CompanyCaseBean> result = new ArrayList<CompanyCaseBean>();

		public List<CompanyCaseBean> getResult() {
			return result;
		}

		public void setResult(List<CompanyCaseBean> result) {
			this.result = result;
		}
		
	}
	public class CompanyCaseBean{
		String title;
		String adress;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getAdress() {
			return adress;
		}
		public void setAdress(String adress) {
			this.adress = adress;
		}
		
	}
}
