/*
 * Shows a fixed list of charging problems and returns an entry to the calling screen. onCreate
 * sets the layout and calls initActionBarViews, which sets the title and builds the list in
 * display order. It then attaches IssueAdapter to the RecyclerView and adds an item touch
 * listener. That listener's callback puts the entry at the given position into the "issue" extra,
 * sets result code 10001 and finishes. The list hooks from the base class are left empty.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.IssueEntity;
import com.lanlatro.easycharge.adapter2.IssueAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择问题类型界面
 */
public class SelectIssueTypeActivity extends BaseListActivity<BasePresenter> {
	private RecyclerView issueListView;

	private IssueAdapter issueAdapter;

	private List<IssueEntity> issueList;

    //初始化界面信息
	private void initActionBarViews() {
	    setTitleBarMode(65537,"选择问题类型",null,0,0);
		issueList = new ArrayList<>();
		// Five entries are built with a leading true argument, each followed by the entries listed
		// after it; the adapter receives this order together with both an item layout and a header
		// layout.
		issueList.add(new IssueEntity(true,"充电桩问题"));
		issueList.add(new IssueEntity("充电桩脱落/被撞坏"));
		issueList.add(new IssueEntity("充电桩指示灯显示故障"));
		issueList.add(new IssueEntity(true,"二维码问题"));
		issueList.add(new IssueEntity("车辆和充电桩之间无法连接"));
		issueList.add(new IssueEntity("连接成功但是无法开始充电"));
		issueList.add(new IssueEntity("充电时，充电桩自动中断了充电"));
		issueList.add(new IssueEntity("电量/电费计算有异常"));
		issueList.add(new IssueEntity("充电结束后系统没有结算订单"));
		issueList.add(new IssueEntity(true,"充电站点问题"));
		issueList.add(new IssueEntity("充电站点里的桩全部故障"));
		issueList.add(new IssueEntity("充电站点里无手机信号"));
		issueList.add(new IssueEntity("电路跳闸"));
		issueList.add(new IssueEntity(true,"退款问题"));
		issueList.add(new IssueEntity("个人钱包余额退款问题"));
		issueList.add(new IssueEntity(true,"其他问题"));
		issueList.add(new IssueEntity("我找不到充电站点的位置"));
		issueList.add(new IssueEntity("物业保安不让我进去停车场充电"));
		issueList.add(new IssueEntity("进入停车场后我找不到充电桩"));
		issueList.add(new IssueEntity("其他"));


		issueListView = findViewById(R.id.lv_select_issue);
		issueListView.setLayoutManager(new LinearLayoutManager(this));
		issueAdapter = new IssueAdapter(R.layout.activity_select_issue_type_item,R.layout.activity_select_issue_type_item_header,issueList);
		issueAdapter.k(4);
		issueListView.setAdapter(issueAdapter);
		issueListView.addOnItemTouchListener(new com.chad.library.adapter.base.h.c_2() {
			@Override
			public void e(BaseQuickAdapter adapter, View view, int position) {
				IssueEntity entity = (IssueEntity) issueAdapter.i(position);
				Intent intent = new Intent();
				// The entry's field is cast to String for the "issue" extra, and the calling
				// activity has to match result code 10001 in onActivityResult.
				intent.putExtra("issue",(String)entity.t);
				setResult(10001,intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_issue_type);
		initActionBarViews();
	}


	/**
	 * There is no presenter or widget to set up here; all setup runs from onCreate through
	 * initActionBarViews.
	 */
	@Override
	public void initWidgets() {

	}

	@Override
	protected void onRetryLoad() {

	}

	@Override
	protected void onRefreshData() {

	}

	@Override
	protected void onLoadMoreData() {

	}

	@Override
	protected MessageHandler createListAdapter() {
		return null;
	}


}
