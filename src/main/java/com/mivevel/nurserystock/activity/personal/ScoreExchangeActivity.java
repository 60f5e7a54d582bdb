/*
 * Shows a grid of points-to-balance exchange rules and runs the exchange the user picks. On start,
 * GetScoreList posts for the rule list along with the user's points total and charge flag. A grid
 * tap checks those two values before opening a confirmation popup, and confirming posts the chosen
 * points and amount through GetScore. A successful exchange reveals the success layout and starts
 * a one-second Timer. Its ticks reach the Handler on the main thread, which counts down from 3 and
 * then finishes the activity with result code 98531.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ScoreExchangeActivity extends BaseActivity {

	@ViewInject(R.id.gv_score)
	private GridView gv_score;

	/**
	 * Shared by the click listener and the adapter: a successful load replaces it and passes the
	 * same list to the adapter, so a clicked grid position indexes the item shown.
	 */
	private List<ScoreBean.ScoreLsit> Scorelist = new ArrayList<ScoreBean.ScoreLsit>();
	private ScoreAdpter scoreAdpter;
	private Context context;
	/**
	 * Points cost and amount of the last tapped rule, kept in fields because the confirmation
	 * popup's click handler reads them later.
	 */
	int integral;
	int money;
	
	
	BottowPopupWindow menuWindow;
	
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	
	@ViewInject(R.id.successLayout)
	private LinearLayout succeedLayout;
	@ViewInject(R.id.secondText)
	private TextView secondText;
	/**
	 * Both come from the rule-list response and stay 0 until it arrives, though the grid is also
	 * empty until then.
	 */
	int score;
	int ischarge;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_exchange);
		ViewUtils.inject(this);
		context = this;
		setTitle("积分兑换");
		intinview();
		upCodeTask();
	}
	TimerTask task;
	/**
	 * Countdown value shown in secondText; GetScore resets it to 3 before each countdown starts.
	 */
	private int second = 3;
	/**
	 * Built on the main thread with the activity, so each timer tick is handled there and can
	 * touch views and finish the activity; with second at 3 the ticks show 2, then 1, and the
	 * third tick finishes.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			second--;
			if (second <= 0) {
				timer.cancel();
				timer = null;
				
				setResult(98531);
				finish();
			}else{
				secondText.setText(second+"");
			}
		}

	};
	
	private Timer timer;

	/**
	 * Only builds the timer and task; nothing runs until GetScore's success handler schedules the
	 * task.
	 */
	private void upCodeTask() {
		timer = new Timer();

		 task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);

			}
		};

	}

	/**
	 * Stops the timer so no more ticks reach the handler once the activity is gone; the handler
	 * sets the field to null when it finishes, hence the check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
		}
	}
	
	private void intinview() {
		// The request completes through callbacks, and by then the adapter below has been created,
		// which onSuccess needs in order to refresh the grid.
		GetScoreList();
		scoreAdpter = new ScoreAdpter(context, Scorelist);
		gv_score.setAdapter(scoreAdpter);
		gv_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				integral = Scorelist.get(position).getIntegral();
				money = Scorelist.get(position).getMoney();
				// An exchange needs ischarge equal to 1, meaning the account has been activated by
				// a top-up, and at least as many points as the rule costs; for example, 80 points
				// against a 100-point rule gives the "insufficient points" toast.
				if(ischarge==1){
					if(score>=integral){
						dioag();
					}else{
						showToast("很抱歉，您的积分不足");
					}
				}else{
					showToast("请先充值一次，激活账户");
				}
			}
		});
	}
	private void dioag() {
		menuWindow = new BottowPopupWindow(context, new View.OnClickListener() {
			public void onClick(View v) {
				GetScore(integral+"",money+"");
				menuWindow.dismiss();
			}
		},"","","确认要兑换吗?","兑换后,积分减少,账户余额增加",true);
		menuWindow.showAtLocation(mainLayout,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	

	/**
	 * Posts with only the base parameters and fills score, ischarge and the rule list from a
	 * ScoreBean response; the loading indicator is hidden on success, failure and cancel.
	 */
	public void GetScoreList() {
		BaseRequestParams params = new BaseRequestParams(context);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.197:8084/qlmm/api/integral/exchange/rule", params, new BaseRequestCallBack<String>(context) {
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				@Override
				public void onCancelled() {
					super.onCancelled();
					hideLoading();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					super.onSuccess(arg0);
					hideLoading();
					Gson gson = new Gson();
					ScoreBean bean = gson.fromJson(arg0.result,ScoreBean.class);
					if(bean.isSuccess()){
						score = bean.getResult().getScore();
						ischarge = bean.getResult().getIscharge();
						Scorelist = bean.getResult().getList();
						scoreAdpter.setList(Scorelist);
						scoreAdpter.notifyDataSetChanged();
					}else{
						showToast(bean.getMsg());
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showToast(R.string.ToastOnFailure);
					hideLoading();
				}
			});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}
	/**
	 * Sends the values as strings because body parameters are text; a JSON reply whose success is
	 * false shows its msg.
	 */
	public void GetScore(String integral,String money) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("integral", integral);
		params.addBodyParameter("money", money);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.197:8084/qlmm/api/integral/record/exchange", params, new BaseRequestCallBack<String>(context) {
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				@Override
				public void onCancelled() {
					super.onCancelled();
					hideLoading();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					super.onSuccess(arg0);
					hideLoading();
					try {
						JSONObject oJsonObject = new JSONObject(arg0.result);
						if(oJsonObject.getBoolean("success")){
							
							succeedLayout.setVisibility(View.VISIBLE);
							secondText.setText("3");
							second = 3;
							// First tick comes after one second and then one each second, so the
							// activity closes about three seconds after a successful exchange.
							timer.schedule(task, 1000, 1000);
						}else{
							showToast(oJsonObject.getString("msg"));
						}
					} catch (Exception e) {
						showToast("数据格式错误");
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showToast(R.string.ToastOnFailure);
					hideLoading();
				}
			});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * Binds each rule to a score_item view, showing the points cost with a label and the amount as
	 * a bare number.
	 */
	public class ScoreAdpter extends BaseAdapter {

		private List<ScoreBean.ScoreLsit> list;
		private Context context;

		private ViewHandler viewHandler;

		public ScoreAdpter(Context context, List<ScoreBean.ScoreLsit> list) {
			super();
			this.context = context;
			// A null list becomes an empty one so getCount and getView never deal with null.
			this.list = list == null ? new ArrayList<ScoreBean.ScoreLsit>() : list;
		}

		public void setList(List<ScoreBean.ScoreLsit> list) {
			this.list = list == null ? new ArrayList<ScoreBean.ScoreLsit>() : list;
			this.notifyDataSetChanged();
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
		public View getView(int position, View v, ViewGroup parent) {
			// A recycled row already carries its ViewHandler in its tag, so the two TextViews are
			// looked up only when a row is first inflated.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.score_item, null);
				viewHandler = new ViewHandler();
				viewHandler.txt_score_integral = (TextView) v.findViewById(R.id.txt_score_integral);
				viewHandler.txt_score_money = (TextView) v.findViewById(R.id.txt_score_money);
				v.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) v.getTag();
			}
			viewHandler.txt_score_integral.setText("所需积分"+list.get(position).getIntegral()+"分");
			viewHandler.txt_score_money.setText(list.get(position).getMoney() + "");

			return v;
		}

		class ViewHandler {
			private TextView txt_score_integral, txt_score_money;
		}
	}

	/**
	 * Gson target for the rule-list reply: a result holding ischarge, score and a list of
	 * {integral, money} entries.
	 */
	public class ScoreBean extends BaseBean {
		ScoreResult result;

		public ScoreResult getResult() {
			return result;
		}

		public void setResult(ScoreResult result) {
			this.result = result;
		}

		class ScoreLsit {
			int integral;
			int money;
			public int getIntegral() {
				return integral;
			}
			public void setIntegral(int integral) {
				this.integral = integral;
			}
			public int getMoney() {
				return money;
			}
			public void setMoney(int money) {
				this.money = money;
			}
		}
		class ScoreResult{
			int ischarge;
			int score;
			List<ScoreLsit> list = new ArrayList<ScoreLsit>();

			public int getIscharge() {
				return ischarge;
			}

			public void setIscharge(int ischarge) {
				this.ischarge = ischarge;
			}

			public int getScore() {
				return score;
			}

			public void setScore(int score) {
				this.score = score;
			}

			public List<ScoreLsit> getList() {
				return list;
			}

			public void setList(List<ScoreLsit> list) {
				this.list = list;
			}
			
		}
		
	}


}
