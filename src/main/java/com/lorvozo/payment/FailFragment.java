/*
 * Shows a paged list of orders with status 2, five per page, with pull-to-refresh and load-more.
 * HttpGet requests one page through SiJiuSDK, and its listener posts the outcome to the handler,
 * which passes orders to isPull and errors to loadFailed. The isRefresh and isLoadMore flags
 * decide whether a page replaces the list, extends it or fills it for the first time.
 */
package com.lorvozo.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.Order;
import com.lorvozo.bean.Order.OrderItem;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;
import com.lorvozo.pulltorefresh.ListViewRefreshMore.OnRefreshLoadingMoreListener;

import java.util.ArrayList;
import java.util.List;

public class FailFragment extends MyFragment {

	private List<OrderItem> data;
	private Adapter_list adapter;

	private ListViewRefreshMore list;
	private TextView noDataView;
	private LinearLayout linearLayout;
	private int pageIndex = 1;
	private int pageSize = 5;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;

	/**
	 * Every message first hides the progress bar. RECHARGE_SUCCESS (120) carries an Order, 1
	 * carries a server message or a null-response text, and 2 carries a connection error text;
	 * codes 1 and 2 are handled alike.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			linearLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case RECHARGE_SUCCESS:
				Order order = (Order) msg.obj;
				isPull(order.orderList);
				break;
			case 1:
				showMsg((String) msg.obj);
				loadFailed();
				break;
			case 2:
				showMsg((String) msg.obj);
				loadFailed();
				break;

			default:
				break;
			}
		}
	};

	private ApiAsyncTask failTask;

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
		View view = inflater.inflate(getResources().getIdentifier("recordslist",
				"layout", getActivity().getPackageName()),null);
		list = (ListViewRefreshMore) view.findViewById(getResources()
				.getIdentifier("records_list", "id",
						getActivity().getPackageName()));
		linearLayout = (LinearLayout)view.findViewById(getResources()
				.getIdentifier("myprogressbar", "id",
						getActivity().getPackageName()));
		noDataView = (TextView)view.findViewById(getResources()
				.getIdentifier("records_no_data", "id",
						getActivity().getPackageName()));
		HttpGet(pageIndex, pageSize);

		return view;
	}

	private void HttpGet(int pageIndex, int pageSize) {
		int orderStatus = 2;
		// An empty uid from the payment info falls back to the global AppConfig.uid, and the field
		// keeps that value for later pages.
		if (uid.isEmpty()) {
			uid = AppConfig.uid;
		}

		failTask = SiJiuSDK.get().startOrderList(getActivity(), appId, appKey, uid, pageIndex, pageSize,orderStatus, new ApiRequestListener() {
					@Override
					public void onSuccess(Object response) {
						if (response != null) {
							Order order = (Order) response;
							// A non-null Order whose result flag is false counts as a failure, and
							// its message is shown.
							if (order.getResult()) {
								sendData(RECHARGE_SUCCESS, response, handler);
							} else {
								sendData(1, order.getMessage(), handler);
							}
						} else {
							sendData(1, "获取失败!", handler);
						}

					}

					@Override
					public void onError(int statusCode) {
						sendData(2, "链接错误!", handler);
					}

				});
	}

	// 是否刷新数据
	public void isPull(List<OrderItem> data) {
		try {
			int size = 0;
			// Refresh discards the old rows: loadData installs the fresh page with a new adapter
			// and sets the listeners again.
			if (isRefresh) {
				isRefresh = false;
				list.onRefreshComplete();
				list.onLoadMoreComplete(false);
				loadData(data);
				updateAdapter();
			} else if (isLoadMore) {
				isLoadMore = false;
				// Load-more appends to the current list. An empty page undoes the pageIndex
				// increment; for example, if page 3 is requested and comes back empty, pageIndex
				// returns to 2.
				size = data.size();
				if (size != 0) {
					for (int i = 0; i < size; i++) {
						this.data.add(data.get(i));
					}
					updateAdapter();
				} else {
					showMsg("亲，没有多余的数据了!");
					pageIndex--;
				}
				list.onLoadMoreComplete(false);
			} else {
				// On the first load, any rows install the adapter and listeners; an empty result
				// hides the list and shows the no-data text instead.
				size = data.size();
				if (size != 0) {
					loadData(data);
				}else if (size == 0) {
					list.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					noDataView.setText("亲，现在还没有记录哦！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 请求失败时结束刷新和加载更多；第一页失败时也装上下拉刷新，以便重试
	private void loadFailed() {
		if (isRefresh) {
			isRefresh = false;
			list.onRefreshComplete();
		}
		if (isLoadMore) {
			isLoadMore = false;
			// Undoes the increment made in onLoadMore, so the next load-more asks for the same
			// page again.
			pageIndex--;
			list.onLoadMoreComplete(false);
		}
		if (adapter == null && isAdded()) {
			loadData(new ArrayList<OrderItem>());
		}
	}

	/**
	 * Replaces the data reference and builds a new adapter over it. The refresh and load-more
	 * listeners are attached only here, so they exist only after the first successful load or a
	 * failure.
	 */
	public void loadData(List<OrderItem> data) {
		this.data = data;
		adapter = new Adapter_list(getActivity(), this.data, multiple,
				gameMoney);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageView line;
				RelativeLayout reLayout;
				ImageView icon;
				line = (ImageView) view.findViewById(getActivity().getResources().getIdentifier(
						"records_item_line", "id",
						getActivity().getPackageName()));
				reLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier(
						"records_relative", "id",
						getActivity().getPackageName()));
				icon = (ImageView) view.findViewById(getActivity().getResources().getIdentifier(
						"item_button", "id",
						getActivity().getPackageName()));
				// Tapping a row toggles its detail section. The divider line follows the section,
				// and the arrow icon shows up when the section is open and down when it is closed.
				if (reLayout.getVisibility() == View.VISIBLE) {
					line.setVisibility(View.GONE);
					icon.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("down", "drawable",
									getActivity().getPackageName())));
					reLayout.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
					icon.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("up", "drawable",
									getActivity().getPackageName())));
					reLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		list.setOnRefreshListener(new OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				pageIndex = 1;
				HttpGet(pageIndex, pageSize);
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				pageIndex++;
				HttpGet(pageIndex, pageSize);
			}
		});
	}

	/**
	 * Does nothing before the first loadData, while no adapter exists yet.
	 */
	public void updateAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
