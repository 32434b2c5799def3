/*
 * Shows a paged list of orders with one status, by default the waiting ones. onCreateView builds
 * the view and requests the first page; the request listener passes each outcome to sendData
 * together with handler, under the codes that handler's cases handle. On success, isPull uses the
 * isRefresh and isLoadMore flags to decide whether to replace the list, append a page or fill it
 * for the first time. loadData installs the adapter along with the item-click and pull-to-refresh
 * listeners. pageIndex is stepped before each paged request and stepped back when that page fails
 * or comes back empty.
 */
package com.lorvozo.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.Order;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * 等待中的订单列表
 */
public class WaitFragment extends MyFragment{

	
	private List<Order.OrderItem> data;
	private Adapter_list adapter;
	private int pageIndex = 1;
	private int pageSize = 5;
	/**
	 * These flags tell isPull and loadFailed which kind of request a reply belongs to, and each is
	 * cleared once that reply is handled.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private ListViewRefreshMore list;
	private LinearLayout linearLayout;
	private TextView noDataView;
	private ApiAsyncTask waitTask;
	/** 列表的订单状态，SuccessFragment和RemitFailFragment用同一个列表显示别的状态 **/
	protected int orderStatus = 1;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout and view ids are looked up by name at runtime in the host package, so resources
		// with exactly these names must exist.
		View view = inflater.inflate(getResources().getIdentifier("recordslist", "layout", getActivity().getPackageName()), null);
		list = (ListViewRefreshMore) view.findViewById(getResources().getIdentifier("records_list", "id", getActivity().getPackageName()));
		linearLayout = (LinearLayout) view.findViewById(getResources().getIdentifier("myprogressbar", "id", getActivity().getPackageName()));
		noDataView = (TextView) view.findViewById(getResources().getIdentifier("records_no_data", "id", getActivity().getPackageName()));
		
		// The first page is requested with both flags false, so its reply takes the first-load
		// branch of isPull.
		HttpGet(pageIndex, pageSize);
		return view;
	}

	/**
	 * 
	 * 功能描述：WAIT列表
	 * @param pageIndex
	 * @param pageSize
	 */
	private void HttpGet(int pageIndex, int pageSize){
		// Falls back to AppConfig.uid when the inherited uid is empty; uid itself must not be null
		// here.
		if(uid.isEmpty()){
			uid = AppConfig.uid;
		}
		int status = orderStatus;
		waitTask = SiJiuSDK.get().startOrderList(getActivity(), appId, appKey, uid, pageIndex,pageSize, status, new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object response) {
				if(response!=null){
					Order order = (Order) response;
					// A reply whose result is false is reported under code 1 with its own message,
					// a null reply under code 1 with a fixed text, and a network error under code
					// 2.
					if(order.getResult()){
						sendData(RECHARGE_SUCCESS, response, handler);
					}else{
						sendData(1, order.getMessage(), handler);
					}
				}else{
					sendData(1, "获取失败!", handler);
				}
				
			}
			
			@Override
			public void onError(int code) {
				sendData(2, "链接错误!", handler);
				
			}
		});
	}
	
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every message, whatever its code.
			linearLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 1://失败
				String message = (String) msg.obj;
				showMsg(message);
				loadFailed();
				break;
			case 2://链接错误
				String show = (String) msg.obj;
				showMsg(show);
				loadFailed();
				break;
			case RECHARGE_SUCCESS:
			{
				Order order = (Order) msg.obj;
				isPull(order.orderList);
			}
			break;
			default:
				break;
			}

		}
	};
	
	/**
	 * 功能描述：上拉加载
	 * 
	 * @param record
	 */
	public void isPull(List<Order.OrderItem> record) {
		try {
			if (isRefresh) {
				this.isRefresh = false;
				list.onRefreshComplete();
				// Resets the load-more footer because a refresh starts again from page 1; loadData
				// then puts a new adapter over the fresh page.
				list.onLoadMoreComplete(false);
				loadData(record);
				updateAdapter();
			} else if (isLoadMore) {
				this.isLoadMore = false;
				int size = record.size();
				if (size != 0) {
					for (int i = 0; i < size; i++) {
						// Appends into the list the current adapter already holds, so
						// notifyDataSetChanged is enough to show the new rows.
						data.add(record.get(i));
					}
					updateAdapter();
				} else {
					showMsg("亲，没有多余的数据了!");
					// An empty page means there is no more data; stepping back makes the next
					// load-more ask for the same page, e.g. an empty page 3 leaves pageIndex at 2,
					// and the next pull asks for 3 again.
					pageIndex -= 1;
				}
				list.onLoadMoreComplete(false);
			} else {
				// On first load, an empty list hides the list view and shows the no-data text, and
				// no adapter or listeners are installed.
				if (record.size() != 0) {
					loadData(record);
				} else {
					list.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					noDataView.setText("亲，现在还没有记录哦！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能描述：请求失败时结束刷新和加载更多；第一页失败时也装上下拉刷新，以便重试
	 */
	private void loadFailed() {
		if (isRefresh) {
			isRefresh = false;
			list.onRefreshComplete();
		}
		if (isLoadMore) {
			isLoadMore = false;
			// Undoes the step made in onLoadMore so the failed page is asked for again with the
			// same index.
			pageIndex -= 1;
			list.onLoadMoreComplete(false);
		}
		// isAdded is checked because loadData needs the fragment's activity.
		if (adapter == null && isAdded()) {
			loadData(new ArrayList<Order.OrderItem>());
		}
	}

	/**
	 * 功能描述：加载数据并展示在界面上
	 * @param record
	 */
	public void loadData(List<Order.OrderItem> record) {
		data = record;
		

		adapter = new Adapter_list(getActivity(),data,multiple,gameMoney);
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("--------position-----wait---"+position);
				
				ImageView line = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("records_item_line", "id", getActivity().getPackageName()));
				RelativeLayout reLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("records_relative", "id", getActivity().getPackageName()));
				ImageView icon = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("item_button", "id", getActivity().getPackageName()));
				// A click toggles the row's detail section, divider line and arrow icon between
				// expanded and collapsed; this state is held only in the row's views.
				if(reLayout.getVisibility()==View.VISIBLE){
					line.setVisibility(View.GONE);
					icon.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("down", "drawable", getActivity().getPackageName())));
					reLayout.setVisibility(View.GONE);
				}else{
					line.setVisibility(View.VISIBLE);
					icon.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("up", "drawable", getActivity().getPackageName())));
					reLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// 刷新和加载更多
		list.setOnRefreshListener(new ListViewRefreshMore.OnRefreshLoadingMoreListener() {
			// 刷新
			@Override
			public void onRefresh() {
				isRefresh = true;
				pageIndex = 1;
				HttpGet(pageIndex, pageSize);
			}

			// 加载更多
			@Override
			public void onLoadMore() {
				isLoadMore = true;
				pageIndex += 1;
				HttpGet(pageIndex, pageSize);
			}
		});
	}
	
	/**
	 * 功能描述：更新适配器
	 */
	public void updateAdapter() {
		if(null != adapter){
			adapter.notifyDataSetChanged();
		}
		
	}
	

}
