/*
 * Shows a paged news list. The first page is requested when the view is created, and
 * pull-to-refresh and load-more request further pages through SiJiuSDK. Each answer goes to
 * sendData with handler and a code: 0 for data, 1 for an empty response, 2 for an error.
 * handleMessage hides the progress layout and uses isRefresh and isLoadMore to decide whether to
 * replace the list, append to it, or build it for the first time. Tapping a row opens SActivity
 * with that item's detail URL.
 */
package com.lorvozo.assitive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.NewAndInfo;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import java.util.ArrayList;
import java.util.List;

public class SFragment extends baseFragment {
	private ListViewRefreshMore list;
	private List<NewAndInfo> dataInfos;
	private SAdapter sAdapter;
	private ApiAsyncTask sTask;
	private NewAndInfo newAndInfo;
	/**
	 * pageIndex is 1-based. onLoadMore advances it before requesting, and it is stepped back when
	 * a load-more returns nothing or fails, so the next attempt asks for the same page again.
	 */
	private int pageIndex = 1, pageSize = 5;
	private LinearLayout linearLayout;
	/**
	 * The refresh listener sets one of these before requesting, so handleMessage knows which flow
	 * the answer belongs to; when neither is set, the answer is the first load.
	 */
	private boolean isRefresh = false, isLoadMore = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(this.getResources().getIdentifier("icon_s", "layout", getActivity().getPackageName()), null);
		list = (ListViewRefreshMore) v.findViewById(this.getResources().getIdentifier("icon_s_list", "id", getActivity().getPackageName()));
		linearLayout = (LinearLayout)v.findViewById(this.getResources().getIdentifier("myprogressbar","id",getActivity().getPackageName()));
		// The adapter and refresh listener are only installed when this first answer arrives, in
		// initPage.
		sHttp(pageIndex,pageSize);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int row, long id) {
				Intent intent = new Intent();
				// getItemId returns the row position, so it indexes dataInfos directly.
				int position = (int) parent.getAdapter().getItemId(row);
				intent.putExtra("link", dataInfos.get(position).getDetailUrl());
				intent.setClass(getActivity(), SActivity.class);
				getActivity().startActivity(intent);
			}
		});
		return v;
	}

	public void sHttp(int pageindex,int pagesize) {
		sTask = SiJiuSDK.get().startNewsList(getActivity(), pageindex,pagesize,
				AppConfig.appId, AppConfig.appKey, new ApiRequestListener() {

					@Override
					public void onSuccess(Object response) {
						if (response != null) {
							sendData(0, response,handler);
						} else {
							sendData(1, "获取失败!",handler);
						}
					}

					@Override
					public void onError(int errorCode) {
						sendData(2,"链接错误,请重试!",handler);
					}
				});
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress layout is hidden on every result, success or failure.
			linearLayout.setVisibility(View.GONE);
			switch(msg.what){
			case 0:
				List<NewAndInfo> newAndInfos=(List<NewAndInfo>) msg.obj;
				// A refresh replaces the list and adapter with page 1, and a load-more appends
				// into the same list object the adapter holds.
				if(isRefresh){
					isRefresh = false;
					list.onRefreshComplete();
					list.onLoadMoreComplete(false);
					initPage(newAndInfos);
					updateAdapter();
				}else if(isLoadMore){
					isLoadMore = false;
					int nInfos=newAndInfos.size();
					if(nInfos!=0){
						for (int i = 0; i < nInfos; i++) {
							dataInfos.add(newAndInfos.get(i));
						}
						updateAdapter();
					}else{
						SFragment.this.showMsg("亲，没有多余的数据了!");
						// When nothing more comes back, the page increment is undone. For example,
						// an empty page 3 takes pageIndex back to 2, so the next load-more asks
						// for 3 again.
						pageIndex -= 1;
					}
					list.onLoadMoreComplete(false);
				}else{
					initPage(newAndInfos);
				}
				break;
			case 1:
				SFragment.this.showMsg((String)msg.obj);
				loadFailed();
				break;
			case 2:
				SFragment.this.showMsg((String)msg.obj);
				loadFailed();
				break;
			}
		}
	};

	// 请求失败时结束刷新和加载更多；第一页失败时也装上下拉刷新，以便重试
	private void loadFailed() {
		if (isRefresh) {
			isRefresh = false;
			list.onRefreshComplete();
		}
		if (isLoadMore) {
			isLoadMore = false;
			// This undoes the page advanced by onLoadMore, so a retry asks for that page again.
			pageIndex -= 1;
			list.onLoadMoreComplete(false);
		}
		if (sAdapter == null) {
			initPage(new ArrayList<NewAndInfo>());
		}
	}
	
	/**
	 * dataInfos is replaced by the given list and a new adapter is built over it. Refresh always
	 * restarts at page 1. Exceptions are printed and swallowed, for example when getActivity() is
	 * null.
	 */
	public void initPage(List<NewAndInfo> msg) {
		try {
			dataInfos = msg;
			sAdapter = new SAdapter(getActivity(), getActivity().getResources().getIdentifier("icon_s_list_style", "layout", getActivity().getPackageName()), dataInfos);
			list.setAdapter(sAdapter);
			list.setOnRefreshListener(new ListViewRefreshMore.OnRefreshLoadingMoreListener() {
				
				@Override
				public void onRefresh() {
					isRefresh = true;
					pageIndex = 1;
					sHttp(pageIndex,pageSize);
				}
				
				@Override
				public void onLoadMore() {
					isLoadMore = true;
					pageIndex += 1;
					sHttp(pageIndex,pageSize);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void updateAdapter(){
		// This covers a load-more answer arriving before any adapter exists.
		if(sAdapter!=null){
			sAdapter.notifyDataSetChanged();
		}
	}
}
