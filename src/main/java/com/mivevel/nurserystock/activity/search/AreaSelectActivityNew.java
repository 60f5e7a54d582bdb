/*
 * Lets the user choose up to five areas, either whole provinces or single cities, from a local
 * SQLite area table. Provinces are the rows whose parent_code is "0"; tapping one expands its
 * cities in a nested list taken from the row's tag, with the province itself at the top standing
 * for the whole province. The choice is kept in two parallel lists of beans and codes, and pList
 * holds provinces whose pselectNum counts individually chosen cities. The starting state arrives
 * as an AreaListBean extra, and the confirm button returns an updated AreaListBean with result
 * code 656.
 */
package com.mivevel.nurserystock.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.CityNewAdapter;
import com.mivevel.nurserystock.adapter.ProviceNewAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.bean.AreaListBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.view.FullListview;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivityNew extends BaseActivity implements View.OnClickListener{
	private DbUtils dbutils;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.pu_top_right_text)
	private TextView confirmBtn;
	@ViewInject(R.id.listView)
	private ListView listView;
	
	private ProviceNewAdapter adapter;
	private CityNewAdapter cityAdapter;
	private Context context;
	/**
	 * Request code callers can use when starting this screen; AreaListResultCode is the result
	 * code set on confirm.
	 */
	public static final int AreaListRequestCode = 565;
	public static final int AreaListResultCode = 656;
	
	List<AreaDB> proviceList;
	List<AreaDB> cityList;
	private AreaDB proviceBean;
	private AreaDB cityBean;
	
	/**
	 * selectList and selectCodeList are kept in step, entry i of one matching entry i of the
	 * other; removeOtherCityOfP, ifSelectCityOfP and the confirm loop index selectList over
	 * selectCodeList.size().
	 */
	List<AreaDB> selectList = new ArrayList<AreaDB>();
	List<String> selectCodeList = new ArrayList<String>();
	
	/**
	 * Provinces with at least one individually chosen city, handed back on confirm so their counts
	 * survive the next time the screen opens.
	 */
	private List<AreaDB> pList = new ArrayList<AreaDB>();
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_select_new);
		ViewUtils.inject(this);
		context = this;
		
		leftBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		
		Intent intent = getIntent();
		if(intent!=null){
			// When a previous selection is passed in, its lists replace the empty defaults, and
			// all later edits change those list objects.
			AreaListBean areaListBean = (AreaListBean) intent.getSerializableExtra("areaListBean");
			if(areaListBean!=null){
				selectList = areaListBean.getList();
				selectCodeList = areaListBean.getCodeList();
				pList = areaListBean.getpList();
			}
		}
		
		dbutils = DbUtils.create(context,"areadb0716.sqlite");
		adapter = new ProviceNewAdapter(context,proviceList,selectCodeList);
		cityAdapter = new CityNewAdapter(context,cityList,selectCodeList);
		try {
			// Top-level provinces are the rows whose parent_code is "0".
			proviceList = dbutils.findAll(Selector.from(AreaDB.class)
					.where("parent_code", "=", "0"));
			adapter.setList(proviceList,selectCodeList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// Swap in the province objects passed back in, so their selection counts are kept
		for(int i=0;i<proviceList.size();i++){
			for(int j=0;j<pList.size();j++){
				// Matching goes by code, not object identity, since the pList entries are distinct
				// objects that came through the intent; removing and then inserting at i keeps the
				// province order.
				if(proviceList.get(i).getCode().equals(pList.get(j).getCode())){
					proviceList.remove(i);
					proviceList.add(i,pList.get(j));
				}
			}
		}
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {			
				
				// Tapping the open province again collapses it (select position -1). Before
				// collapsing or switching, the open province is added to or removed from pList
				// according to its pselectNum.
				if(adapter.getSelectPos()==position){
					if(proviceBean!=null){
						if(proviceBean.getPselectNum()>0){
							if(!pList.contains(proviceBean)){
								pList.add(proviceBean);
							}
						}else{
							removeBeanByCode(pList, proviceBean);
						}
					}
					adapter.setSelectPos(-1);
				}else{
					if(proviceBean!=null){
						if(proviceBean.getPselectNum()>0){
							if(!pList.contains(proviceBean)){
								pList.add(proviceBean);
							}
						}else{
							removeBeanByCode(pList, proviceBean);
						}
					}
					proviceBean = proviceList.get(position);	
					adapter.setSelectPos(position);	
					listView.setSelection(position);
					// The nested city list is stored on the row view under tag_second; this local
					// variable hides the listView field inside this block.
					final FullListview listView = (FullListview) view.getTag(R.id.tag_second);
					try {
						cityList = dbutils.findAll(Selector.from(AreaDB.class)
								.where("parent_code", "=", proviceBean.getCode()));
						// The province is put at index 0 so the first entry of the city list
						// stands for the whole province.
						cityList.add(0, proviceBean);
						cityAdapter.setList(cityList,selectCodeList);
						listView.setAdapter(cityAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The city index is the clicked position minus one, so position 1
								// gives cityList entry 0, the province itself.
								cityBean = cityList.get(position-1);
								if(cityBean.equals(proviceBean)){
									if(selectCodeList.contains(proviceBean.getCode())){
										removeBeanByCode(selectList, proviceBean);
										selectCodeList.remove(proviceBean.getCode());
									}else{
										// At five selections, choosing the whole province is still
										// allowed when one of its cities is selected, because
										// removeOtherCityOfP then drops those cities: with 5
										// selected, one being a city of this province, adding the
										// province gives 6 and removing the city brings it back to
										// 5.
										if(selectCodeList.size()==5){
											if(ifSelectCityOfP()){
											}else{
												showToast("最多选择5项");
												return;
											}
										}
										selectList.add(proviceBean);
										selectCodeList.add(proviceBean.getCode());
										removeOtherCityOfP();
										// After the whole province is chosen none of its cities
										// remain selected, so its count goes back to 0.
										proviceBean.setPselectNum(0);
									}
								}else{
									// Choosing a city while its whole province is selected swaps
									// the province out for that city, leaving a count of 1.
									if(selectCodeList.contains(proviceBean.getCode())){
										removeBeanByCode(selectList, proviceBean);
										selectCodeList.remove(proviceBean.getCode());
										
										selectList.add(cityBean);
										selectCodeList.add(cityBean.getCode());
										
										proviceBean.setPselectNum(1);
									}else{
										// Otherwise a city tap toggles that city and moves the
										// province's count up or down by one; a new city is
										// refused once five entries are selected.
										if(selectCodeList.contains(cityBean.getCode())){
											removeBeanByCode(selectList, cityBean);
											selectCodeList.remove(cityBean.getCode());
											
											proviceBean.setPselectNum(proviceBean.getPselectNum()-1);
										}else{
											if(selectCodeList.size()==5){
												showToast("最多选择5项");
												return;
											}
											
											selectList.add(cityBean);
											selectCodeList.add(cityBean.getCode());
											
											proviceBean.setPselectNum(proviceBean.getPselectNum()+1);
										}
									}
								}
								// Both adapters are handed the updated code list so the check
								// marks in the province and city rows redraw.
								adapter.setList(proviceList,selectCodeList);
								cityAdapter.setList(cityList,selectCodeList);
							}
						});
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	/**
	 * Removes every selected entry whose parent_code is the open province's code; matches are
	 * collected first and removed afterwards, so the index loop does not skip entries as the lists
	 * shrink.
	 */
	private void removeOtherCityOfP(){
		List<AreaDB> removeList = new ArrayList<AreaDB>();
		List<String> removeCodeList = new ArrayList<String>();
		for(int i=0;i<selectCodeList.size();i++){
			if(proviceBean.getCode().equals(selectList.get(i).getParent_code())){
				removeList.add(selectList.get(i));
				removeCodeList.add(selectCodeList.get(i));
			}
		}
		
		if(removeList.size()>0){
			selectList.removeAll(removeList);
			selectCodeList.removeAll(removeCodeList);
		}
	}
	
	/**
	 * Returns true when any selected entry has the open province as its parent.
	 */
	private boolean ifSelectCityOfP(){
		List<AreaDB> ofPList = new ArrayList<AreaDB>();
		for(int i=0;i<selectCodeList.size();i++){
			if(proviceBean.getCode().equals(selectList.get(i).getParent_code())){
				ofPList.add(selectList.get(i));
			}
		}
		
		if(ofPList.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Removes every entry with the same code, not only the same object, so copies that came
	 * through the intent are found too; the same list is changed in place and returned.
	 */
	private List<AreaDB> removeBeanByCode(List<AreaDB> list,AreaDB areaBean){
		List<AreaDB> removeList = new ArrayList<AreaDB>();
		for(int i=0;i<list.size();i++){
			if(areaBean.getCode().equals(list.get(i).getCode())){
				removeList.add(list.get(i));
			}
		}
		
		if(removeList.size()>0){
			list.removeAll(removeList);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			finish();
			break;
		case R.id.pu_top_right_text:
			for(int i=0;i<selectCodeList.size();i++){
				// Prints each selected name to standard output.
				System.out.println(selectList.get(i).getName());
			}
			
			// The open province is filed into or out of pList here, because otherwise that happens
			// only when another row is tapped.
			if(proviceBean!=null){
				if(proviceBean.getPselectNum()>0){
					if(!pList.contains(proviceBean)){
						pList.add(proviceBean);
					}
				}else{
					removeBeanByCode(pList, proviceBean);
				}
			}
			
			Intent intent = new Intent();
			AreaListBean areaListBean = new AreaListBean();
			areaListBean.setList(selectList);
			areaListBean.setCodeList(selectCodeList);
			areaListBean.setpList(pList);
			// The whole selection goes back as a single Serializable extra under the same key that
			// onCreate reads.
			intent.putExtra("areaListBean", areaListBean);
			setResult(AreaListResultCode, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
