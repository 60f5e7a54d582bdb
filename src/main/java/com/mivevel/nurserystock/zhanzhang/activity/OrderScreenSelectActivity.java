/*
 * Lets the user build an order filter from three parts (area, order state and order type) and
 * returns it to the calling screen as an OrderScreenBean plus comma-joined code strings. onCreate
 * restores any filter passed in the launching intent, initView binds the labels and the two
 * checkbox groups, and getOrderType loads the type options from the server asynchronously. The
 * checkbox callbacks and the area selector result write into the shared screenBean and the
 * selection strings. The back key, the top-left button and the confirm button all send that state
 * back with SELECT_SCREEN_RESULT. Reset rebuilds all of that state to empty and calls initView
 * again.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.AreaSelectActivityNew;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.AreaListBean;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.MoreSelectCheckBoxs;
import com.mivevel.nurserystock.zhanzhang.bean.OrderScreenBean;
import com.mivevel.nurserystock.zhanzhang.bean.OrderTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 订单筛选Activity
 */
public class OrderScreenSelectActivity extends BaseActivity {

	public static final int SELECT_SCREEN_REQUEST = 7321;

	/**
	 * Result code set on every path that returns the filter to the caller.
	 */
	public static final int SELECT_SCREEN_RESULT = 1237;

	@ViewInject(R.id.pu_top_btn_left)
	private ImageView leftImg;

	@ViewInject(R.id.areaText)
	private TextView areaText;

	@ViewInject(R.id.typeText)
	private TextView typeText;

	@ViewInject(R.id.stateText)
	private TextView stateText;

	@ViewInject(R.id.orderTypeText)
	private TextView orderTypeText;

	@ViewInject(R.id.typeSelectCheckBoxs)
	private MoreSelectCheckBoxs typeSelectCheckBoxs;

	@ViewInject(R.id.stateSelectCheckBoxs)
	private MoreSelectCheckBoxs stateSelectCheckBoxs;

	// 区域字符串
	String areaStr;
	/**
	 * Type options from the server; stays null until getOrderType succeeds, so initView fills the
	 * type group only once it is set.
	 */
	List<OrderTypeBean> proList;

	// 传过来的筛选数据
	private OrderScreenBean screenBean = new OrderScreenBean();

	/**
	 * Ticked states keyed by index 0 to 2, the same keys initView uses to mark boxes as checked.
	 */
	Map<Integer, OrderTypeBean> stateSelectList;
	/**
	 * Ticked types keyed by option uid; getStrFromArray replaces it on each type change, and
	 * getOrderType reads it to restore ticks.
	 */
	Map<String, OrderTypeBean> typeSelectList;

	AreaListBean areaListBean = new AreaListBean();

	/**
	 * Values sent back to the caller: the area codes as JSON array text, and the ticked state
	 * indexes and type uids as comma-joined strings.
	 */
	private String areaJsonCode, stateSelectStr, typeSelectStr;

	/**
	 * Handed as is to the area selector.
	 */
	private ArrayList<String> pCodeList = new ArrayList<String>();
	/**
	 * Comma-joined codes of the chosen areas, rebuilt by jointAreaStr.
	 */
	private String areaCodeStr = "";

	private DbUtils dbutils;

	private Context context;

	/**
	 * Labels shown for the state and type filters; 全部 means no box is ticked and also selects the
	 * gray text color.
	 */
	String stateStr = "全部", typeStr = "全部";

	/**
	 * Restores an earlier filter when the intent carries orderScreenBean: ticks, labels and area
	 * text all come from it. jointAreaStr runs here only to rebuild areaCodeStr and areaJsonCode;
	 * its returned text is replaced by the bean's own areaStr. Without a bean, a fresh one is used
	 * so the callbacks below have a bean to write into. initView runs before getOrderType so the
	 * checkbox groups are configured before the server reply binds the type options.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_order_screen);
		context = this;
		ViewUtils.inject(this);
		stateSelectList = new HashMap<Integer, OrderTypeBean>();
		typeSelectList = new HashMap<String, OrderTypeBean>();

		dbutils = DbUtils.create(context, "areadb0716.sqlite");
		Intent intent = getIntent();
		if (intent != null) {
			screenBean = (OrderScreenBean) intent
					.getSerializableExtra("orderScreenBean");
			areaJsonCode = intent.getStringExtra("areaJsonCode");
			stateSelectStr = intent.getStringExtra("stateSelectStr");
			typeSelectStr = intent.getStringExtra("typeSelectStr");
			if (screenBean != null) {
				areaListBean = screenBean.getAreaListBean();
				// 从上一个页面接受传值
				stateSelectList = screenBean.getStateList();
				typeSelectList = screenBean.getTypeList();
				stateStr = screenBean.getStateStr();
				typeStr = screenBean.getTypeStr();
				// Empty labels from the bean fall back to 全部 so initView's equals checks and color
				// choice still apply.
				if (TextUtils.isEmpty(stateStr)) {
					stateStr = "全部";
				}
				if (TextUtils.isEmpty(typeStr)) {
					typeStr = "全部";
				}
				if (areaListBean != null) {
					// 处理区域数据
					jointAreaStr(areaListBean.getList());
				}

				areaStr = screenBean.getAreaStr();
			} else {
				screenBean = new OrderScreenBean();
			}
		}
		initView();
		getOrderType();
	}

	/**
	 * 初始化View
	 */
	protected void initView() {
		// Can run again: reset calls it to redraw labels, colors and boxes from the fields as they
		// stand, and both listeners are set anew each time.
		stateSelectCheckBoxs.setIfShowClickDesign(true);
		typeSelectCheckBoxs.setIfShowClickDesign(true);

		stateSelectCheckBoxs.setMSrcW(Constants.WEIGHTPIC);
		typeSelectCheckBoxs.setMSrcW(Constants.WEIGHTPIC);
		typeText.setText(typeStr);
		stateText.setText(stateStr);
		if (typeStr.equals("全部")) {
			typeText.setTextColor(getResources().getColor(R.color.text_gray));
		} else {
			typeText.setTextColor(getResources().getColor(R.color.text_green));
		}
		if (stateStr.equals("全部")) {
			stateText.setTextColor(getResources().getColor(R.color.text_gray));
		} else {
			stateText.setTextColor(getResources().getColor(R.color.text_green));
		}
		// The three states are fixed; each box starts ticked when its index is a key of
		// stateSelectList, e.g. a restored map with keys 1 and 2 ticks 报价中 and 已报价.
		Map<Integer, OrderTypeBean> orderStateList = new HashMap<Integer, OrderTypeBean>();
		Map<String, OrderTypeBean> orderTypeList = new HashMap<String, OrderTypeBean>();
		orderStateList.put(0, new OrderTypeBean("已结束", "", false, stateSelectList
				.containsKey(0)));
		orderStateList.put(1, new OrderTypeBean("报价中", "", false, stateSelectList
				.containsKey(1)));
		orderStateList.put(2, new OrderTypeBean("已报价", "", false, stateSelectList
				.containsKey(2)));

		stateSelectCheckBoxs.setData(orderStateList);

		// Before the server reply proList is null and the type group stays empty; after a reply, a
		// reset shows all types unticked through this call.
		if (proList != null && proList.size() > 0) {
			typeSelectCheckBoxs.setDataProduct(proList);
		}

		stateSelectCheckBoxs.setOnSelectListener(new MoreSelectCheckBoxs.OnSelectListener() {

			@Override
			public void onSelect(View view, Map<Integer, OrderTypeBean> mSelectValue) {
				// With nothing ticked, the filter reads as 全部 and the bean gets an empty map.
				if (mSelectValue == null || mSelectValue.size() == 0) {
					stateStr = "全部";
					stateSelectStr = "";
					stateText.setText("全部");
					stateText.setTextColor(getResources().getColor(
							R.color.text_gray));
					screenBean.setStateList(new HashMap<Integer, OrderTypeBean>());
					screenBean.setStateStr(stateStr);
				} else {
					// With flag 0 this also rewrites stateSelectStr, e.g. ticks at keys 0 and 2
					// give the label 已结束,已报价 and the string 0,2, in the map's iteration order.
					stateStr = getStrFromArray(mSelectValue, 0);
					stateText.setText(stateStr);
					stateText.setTextColor(getResources().getColor(
							R.color.text_green));
					screenBean.setStateList(mSelectValue);
					screenBean.setStateStr(stateStr);
				}
			}
		});

		typeSelectCheckBoxs.setOnSelectListener(new MoreSelectCheckBoxs.OnSelectListener() {

			@Override
			public void onSelect(View view, Map<Integer, OrderTypeBean> mSelectValue) {
				if (mSelectValue == null || mSelectValue.size() == 0) {
					typeStr = "全部";
					typeSelectStr = "";
					typeText.setText("全部");
					typeText.setTextColor(getResources().getColor(
							R.color.text_gray));
					// Stores the empty local map made above, so the bean's type list ends up
					// empty, as in the state case.
					screenBean.setTypeList(orderTypeList);
					screenBean.setTypeStr(typeStr);
				} else {
					// With flag 1 this call also replaces typeSelectList with the ticked options
					// keyed by uid and rewrites typeSelectStr, so the bean receives that new map
					// two lines below.
					typeStr = getStrFromArray(mSelectValue, 1);
					typeText.setText(typeStr);
					typeText.setTextColor(getResources().getColor(
							R.color.text_green));
					Iterator it = mSelectValue.keySet().iterator();
					screenBean.setTypeList(typeSelectList);
					screenBean.setTypeStr(typeStr);
				}
			}
		});
		// Here areaStr comes only from a restored bean or is empty after reset; new area picks
		// update the label in onActivityResult.
		if (!TextUtils.isEmpty(areaStr)) {
			areaText.setText(areaStr);
		} else {
			areaText.setText("");
		}
	}

	/**
	 * Handles the four clickable views. The back-arrow and confirm cases build the same result
	 * intent, and the whole screen bean travels under the key areaListBean.
	 */
	@OnClick({ R.id.pu_top_btn_left, R.id.resetBtn, R.id.screenBtn, R.id.areaText })
	private void oonBtnClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			Intent valueIntent = new Intent();
			valueIntent.putExtra("areaListBean",screenBean );
			valueIntent.putExtra("areaJsonCode", areaJsonCode);
			valueIntent.putExtra("stateSelectStr", stateSelectStr);
			valueIntent.putExtra("typeSelectStr", typeSelectStr);
			setResult(SELECT_SCREEN_RESULT, valueIntent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.resetBtn:
			// 清空所有筛选条件
			screenBean = new OrderScreenBean();
			// Clears the maps in place, then resets every string so the next result sends empty
			// selections.
			stateSelectList.clear();
			typeSelectList.clear();
			areaListBean = new AreaListBean();
			areaJsonCode = "";
			areaCodeStr = "";
			areaStr = "";
			stateStr = "全部";
			typeStr = "全部";
			typeSelectStr = "";
			stateSelectStr = "";
			initView();
			break;

		case R.id.screenBtn:
			// 确定筛选
			Intent sIntent = new Intent();
			sIntent.putExtra("areaListBean",screenBean );
			sIntent.putExtra("areaJsonCode", areaJsonCode);
			sIntent.putExtra("stateSelectStr", stateSelectStr);
			sIntent.putExtra("typeSelectStr", typeSelectStr);
			setResult(SELECT_SCREEN_RESULT, sIntent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.areaText:
			Intent intent = new Intent(context, AreaSelectActivityNew.class);
			intent.putExtra("areaListBean", areaListBean);
			intent.putStringArrayListExtra("pCodeList", pCodeList);
			// Skips the launch when the area selector is already on top, so a repeated tap does
			// not open a second copy.
			if (!ActivityHelper
					.isActivityTopRunning(context,
							"com.mivevel.nurserystock.activity.search.AreaSelectActivityNew")) {
				startActivityForResult(intent, 565);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		// Only the area selector's reply, request 565 with result 656, is taken; any other result
		// leaves the filter untouched.
		if (requestCode == 565 && resultCode == 656) {
			areaListBean = (AreaListBean) intentData
					.getSerializableExtra("areaListBean");
			List<AreaDB> areaList = areaListBean.getList();
			// An empty pick clears the label and shows the hint instead of calling jointAreaStr.
			if (areaList.size() > 0) {
				// 处理区域数据
				areaStr = jointAreaStr(areaList);
				areaText.setText(areaStr);
			} else {
				areaText.setText("");
				areaText.setHint("请选择用苗地");
				areaStr = "";
			}
			screenBean.setAreaStr(areaStr);
			screenBean.setAreaListBean(areaListBean);
		}
	}

	/**
	 * 区域数据组成字符串
	 * 
	 * @param areaList
	 * @return String
	 */
	private String jointAreaStr(List<AreaDB> areaList) {
		// Walks the chosen areas once and builds three outputs: the display text it returns, plus
		// areaCodeStr and areaJsonCode, which it stores in fields. A top-level area (parent code
		// 0) adds its own name and a provinceCode entry. Any other area looks up its parent row in
		// the local area table and adds the parent name, its own name and both codes. Example:
		// province P (code 11, parent 0) then city C (code 1101, parent 11) give P,PC, areaCodeStr
		// 11,1101 and areaJsonCode
		// [{"provinceCode":"11"},{"provinceCode":"11","cityCode":"1101"}].
		StringBuffer areaStr = new StringBuffer();
		StringBuffer areaCodeStrBuf = new StringBuffer();

		StringBuffer areaJsonCodeBuf = new StringBuffer();
		areaJsonCodeBuf.append("[");
		for (int i = 0; i < areaList.size(); i++) {
			AreaDB areaBean = areaList.get(i);
			// Every area's code is appended before the branch, including one whose parent lookup
			// throws below.
			areaCodeStrBuf.append(areaBean.getCode());
			areaCodeStrBuf.append(",");
			if (areaBean.getParent_code().equals("0")) {
				areaStr.append(areaBean.getName());
				areaStr.append(",");
				areaJsonCodeBuf.append("{\"provinceCode\":\"");
				areaJsonCodeBuf.append(areaBean.getCode());
				areaJsonCodeBuf.append("\"}");
				// The separating comma is left off after the last entry so entries are joined as a
				// JSON array.
				if (i != areaList.size() - 1) {
					areaJsonCodeBuf.append(",");
				}
			} else {
				try {
					AreaDB pareaBean = dbutils.findFirst(Selector.from(
							AreaDB.class).where("code", "=",
							areaBean.getParent_code()));
					areaStr.append(pareaBean.getName());
					areaStr.append(areaBean.getName());
					areaStr.append(",");
					areaJsonCodeBuf.append("{\"provinceCode\":\"");
					areaJsonCodeBuf.append(pareaBean.getCode());
					areaJsonCodeBuf.append("\",");
					areaJsonCodeBuf.append("\"cityCode\":\"");
					areaJsonCodeBuf.append(areaBean.getCode());
					areaJsonCodeBuf.append("\"}");
					if (i != areaList.size() - 1) {
						areaJsonCodeBuf.append(",");
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		areaJsonCodeBuf.append("]");

		// 去掉末尾的逗号，列表为空时返回空串
		if (areaCodeStrBuf.length() > 0) {
			areaCodeStr = areaCodeStrBuf.toString().substring(0,
					areaCodeStrBuf.toString().length() - 1);
		} else {
			areaCodeStr = "";
		}
		areaJsonCode = areaJsonCodeBuf.toString();

		// An empty list returns an empty string, and areaJsonCode is then the text [].
		if (areaStr.length() == 0) {
			return "";
		}
		return areaStr.toString()
				.substring(0, areaStr.toString().length() - 1);
	}

	/**
	 * List adapter that shows area names with one row marked as selected; pos -1 means no row is
	 * marked.
	 */
	class ProviceAdapter extends BaseAdapter {

		List<AreaDB> listStr;

		private ViewHandler viewHandler;

		private Context context;

		private int pos = -1;

		public ProviceAdapter(Context context, List<AreaDB> listStr) {
			this.context = context;
			// A null or empty list is replaced by a new empty list so getCount never reads null.
			this.listStr = listStr == null
					|| listStr.size() == 0 ? new ArrayList<AreaDB>() : listStr;
		}

		/**
		 * Swapping the list clears the marked row, since an old position would point at a
		 * different area.
		 */
		private void setList(List<AreaDB> listStr) {
			this.listStr = listStr == null ? new ArrayList<AreaDB>() : listStr;
			pos = -1;
			notifyDataSetChanged();
		}

		private void setSelectPos(int pos) {
			this.pos = pos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listStr.size();
		}

		@Override
		public Object getItem(int position) {
			return listStr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the holder is stored under tag_first on first inflate and read
			// back afterward, and tag_second is set to the current position on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.province_select_item, null);
				viewHandler = new ViewHandler();
				viewHandler.flagImg = (ImageView) convertView
						.findViewById(R.id.selectFlag);
				viewHandler.nameText = (TextView) convertView
						.findViewById(R.id.selectTitle);
				convertView.setTag(R.id.tag_first, viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView
						.getTag(R.id.tag_first);
			}
			convertView.setTag(R.id.tag_second, position);
			viewHandler.nameText.setText(listStr.get(position).getName());
			if (pos == position) {
				viewHandler.flagImg.setVisibility(View.VISIBLE);
			} else {
				viewHandler.flagImg.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHandler {
			private TextView nameText;
			private ImageView flagImg;
		}
	}

	/**
	 * The hardware back key returns the same result as the top-left and confirm buttons, so
	 * leaving by any of them keeps the filter built so far.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent valueIntent = new Intent();
			valueIntent.putExtra("areaListBean",screenBean );
			valueIntent.putExtra("areaJsonCode", areaJsonCode);
			valueIntent.putExtra("stateSelectStr", stateSelectStr);
			valueIntent.putExtra("typeSelectStr", typeSelectStr);
			setResult(SELECT_SCREEN_RESULT, valueIntent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Joins the names of the ticked options into a label and rewrites one selection string as a
	 * side effect. Flag 0, used for states, writes the keys into stateSelectStr. Flag 1, used for
	 * types, writes uids into typeSelectStr and rebuilds typeSelectList keyed by uid. Keys are
	 * turned into text and back through Integer.valueOf to read each entry. Example with flag 1
	 * and entries {0: name A, uid u1; 3: name B, uid u4}: label A,B and typeSelectStr u1,u4, in
	 * the map's iteration order.
	 */
	private String getStrFromArray(Map<Integer, OrderTypeBean> mSelectValue,
			int flag) {
		StringBuffer sb = new StringBuffer();
		StringBuffer stateSelectBf = new StringBuffer();
		StringBuffer typeSelectBf = new StringBuffer();
		Iterator it = mSelectValue.keySet().iterator();
		if (flag == 1) {
			typeSelectList = new HashMap<String, OrderTypeBean>();
		}

		while (it.hasNext()) {
			String key = it.next().toString();
			sb.append(mSelectValue.get(Integer.valueOf(key)).getName());
			sb.append(",");
			if (flag == 0) {
				stateSelectBf.append(key);
				stateSelectBf.append(",");
			} else {
				typeSelectList.put(mSelectValue.get(Integer.valueOf(key))
						.getUid(), mSelectValue.get(Integer.valueOf(key)));
				typeSelectBf.append(mSelectValue.get(Integer.valueOf(key))
						.getUid());
				typeSelectBf.append(",");
			}
		}
		String str = sb.toString();
		// Drops the trailing comma; an empty map gives an empty string, so nothing is cut.
		if (!TextUtils.isEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}

		if (flag == 1) {
			typeSelectStr = typeSelectBf.toString();
			if (!TextUtils.isEmpty(typeSelectStr)) {
				typeSelectStr = typeSelectStr.substring(0,
						typeSelectStr.length() - 1);
			}
		} else {
			stateSelectStr = stateSelectBf.toString();
			if (!TextUtils.isEmpty(stateSelectStr)) {
				stateSelectStr = stateSelectStr.substring(0,
						stateSelectStr.length() - 1);
			}
		}

		return str;
	}

	/**
	 * Posts to the order type endpoint and binds the reply on success; the start and failure
	 * callbacks only defer to the base callback. When earlier type ticks exist, each option is
	 * wrapped in a new bean keyed by its list index and ticked if its uid is in typeSelectList.
	 * Otherwise the plain list is bound with no ticks. An exception while parsing or binding is
	 * caught, and the steps after the failing one are skipped.
	 */
	private void getOrderType() {

		HttpUtils httpUtils = new HttpUtils();
		// 请求参数
		BaseRequestParams params = new BaseRequestParams(context);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/ordertype",
				params, new BaseRequestCallBack<String>(context) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Gson gson = new Gson();
						try {
							OrderTypeResult orderTypeResult = gson.fromJson(
									responseInfo.result,
									OrderTypeResult.class);
							orderTypeText.setText(orderTypeResult.getResult()
									.getOrderType().getLxName());
							proList = orderTypeResult.getResult()
									.getOrderType().getZidianList();
							// i is the checkbox key, so the first option gets key 0, the second
							// key 1, and so on.
							int i = 0;
							if (typeSelectList != null
									&& typeSelectList.size() > 0) {
								Map<Integer, OrderTypeBean> typeSelectS = new HashMap<Integer, OrderTypeBean>();
								for (OrderTypeBean obean : proList) {
									typeSelectS.put(i, new OrderTypeBean(obean
											.getName(), obean.getUid(), false,
											typeSelectList.containsKey(obean
													.getUid())));
									i++;
								}
								typeSelectCheckBoxs.setData(typeSelectS);
							} else {
								typeSelectCheckBoxs.setDataProduct(proList);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * Gson target for the order type reply, read as result, then orderType, then its lxName label
	 * and zidianList options.
	 */
	class OrderTypeResult extends BaseBean {
		/** 返回参数 */
		private OrderTypeS result;

		public OrderTypeS getResult() {
			return result;
		}

		public void setResult(OrderTypeS result) {
			this.result = result;
		}

		class OrderTypeS {

			private OrderType orderType;

			public OrderType getOrderType() {
				return orderType;
			}

			public void setOrderType(OrderType orderType) {
				this.orderType = orderType;
			}

			class OrderType {
				private String lxName;
				private List<OrderTypeBean> zidianList = new ArrayList<OrderTypeBean>();

				public String getLxName() {
					return lxName;
				}

				public void setLxName(String lxName) {
					this.lxName = lxName;
				}

				public List<OrderTypeBean> getZidianList() {
					return zidianList;
				}

				public void setZidianList(List<OrderTypeBean> zidianList) {
					this.zidianList = zidianList;
				}
			}

		}
	}
}
