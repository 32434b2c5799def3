/*
 * Shows a paged gift list from SiJiuSDK in a ListViewRefreshMore. It also lets the user claim a
 * gift and then shows the result in a dialog. Request callbacks pass results to handler with a
 * code: 0 is a list page, 1 is an error, 7 is a claim result. handleMessage does the UI work on
 * the handler's thread. The isRefresh and isLoadMore flags tell the handler whether a page
 * replaces the list, is appended, or is the first load. pageIndex is stepped back when a load-more
 * request fails or returns nothing. onDestroy dismisses dialogs, cancels both tasks and clears
 * queued messages.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.GetGift;
import com.lorvozo.bean.Gift;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import java.util.ArrayList;
import java.util.List;

public class Giftfragment extends baseFragment{

	private ListViewRefreshMore list;
	private GiftAdapter giftAdapter;
	private List<Gift> data;
	private TipsDialog dialog;
	private Icon_gift_dialog pdialog;
	private LinearLayout linearLayout;
	/**
	 * Pages are 1-based and hold 5 gifts each.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;
	/**
	 * At most one of these is set while a request is pending; the handler clears it when the
	 * result arrives.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private ApiAsyncTask iconGiftTask,iconClickTask;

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
		View view = inflater.inflate(getResources().getIdentifier("icon_gift", "layout", getActivity().getPackageName()), null);
		list = (ListViewRefreshMore) view.findViewById(getResources().getIdentifier("icon_gift_list", "id", getActivity().getPackageName()));
		linearLayout = (LinearLayout)view.findViewById(getResources().getIdentifier("myprogressbar", "id", getActivity().getPackageName()));

		// This first request runs with both flags false, so its result goes straight to initPage.
		httpGift(pageIndex, pageSize);
		return view;
	}


	/**
	 * Builds a new adapter over the given list and wires refresh and load-more. It runs on the
	 * first load, on each refresh, and through loadFailed when the first load fails, so the list
	 * can still be pulled to retry.
	 */
	private void initPage(List<Gift> gifts) {
			try {

				data = gifts;
				giftAdapter = new GiftAdapter(getActivity(),getResources().getIdentifier("icon_gift_list_style", "layout", getActivity().getPackageName()),data, new GiftAdapter.GiftListener() {
					@Override
					public void onClick(View v, String giftId) {
						userClickGiftBtn(giftId);
					}
				});
				list.setAdapter(giftAdapter);

				list.setOnRefreshListener(new ListViewRefreshMore.OnRefreshLoadingMoreListener() {
					@Override
					public void onRefresh() {
						isRefresh = true;
						// Refresh starts again at page 1, and the result replaces the whole list.
						pageIndex = 1;
						httpGift(pageIndex, pageSize);
					}

					@Override
					public void onLoadMore() {
						isLoadMore = true;
						// The index is raised before the request; if it then returns nothing or
						// fails, it goes back. For example, page 3 empty sets it to 2, so the next
						// load-more asks for page 3 again.
						pageIndex++;
						httpGift(pageIndex, pageSize);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	public void httpGift(int pageindex, int pagesize) {
		iconGiftTask = SiJiuSDK.get().startGiftList(getActivity(), AppConfig.appId, AppConfig.appKey,pageindex, pagesize, new ApiRequestListener() {

			@Override
			public void onSuccess(Object response) {
				// A null response is reported as an error (code 1), like a failed request.
				if (response != null) {
					sendData(0, response, handler);
				} else {
					sendData(1, "获取失败!", handler);
				}
			}

			@Override
			public void onError(int statusCode) {
				sendData(1, "请求错误，请重试!", handler);
			}
		});
	}
	
	public void clickButton(String giftId) {
		iconClickTask = SiJiuSDK.get().startGetGift(getActivity(), AppConfig.appId, AppConfig.appKey, AppConfig.uid, giftId, new ApiRequestListener() {

			@Override
			public void onSuccess(Object response) {
				// The progress dialog is closed before a result is posted; a null response posts
				// nothing.
				dialog.dismiss();
				if (response != null) {
					sendData(7, response, handler);
				}
			}

			@Override
			public void onError(int statusCode) {
				dialog.dismiss();
				sendData(2, "请求错误，请重试!", GiftActivity.myHandler);
			}
		});
	}

	public void userClickGiftBtn(String giftId){
		// With no uid no request is sent; a login prompt dialog appears instead.
		if ("".equals(AppConfig.uid)) {
			userWithoutUid();
		} else {
			// Cancelling the tips dialog cancels the claim task if it is running.
			dialog = new TipsDialog(getActivity(), getResources().getIdentifier("Sj_MyDialog", "style", getActivity().getPackageName()),new TipsDialog.DialogListener() {
				@Override
				public void onClick() {
					if (iconClickTask != null) {
						iconClickTask.cancel(true);
					}
				}
			});
			dialog.show();
			dialog.setCancelable(true);
			this.clickButton(giftId);
		}
	}

	public void userWithoutUid() {
		String tag = "uid is empty";
		String info = "请先登录";
		pdialog = new Icon_gift_dialog(getActivity(), getActivity().getResources().getIdentifier("Sj_MyDialog", "style", getActivity().getPackageName()),getActivity()
				.getResources().getIdentifier("icon_gift_dialog", "layout", getActivity().getPackageName()), info, tag, new Icon_gift_dialog.Phonelistener() {
			@Override
			public void onClick(View view, String text, String from) {
				if (view.getId() == getActivity().getResources().getIdentifier("icon_gift_dialog_cancel", "id", getActivity().getPackageName())) {
					pdialog.dismiss();
				}
			}
		});
		pdialog.show();
	}
	
	public void dialogTips(String srialNo,String result){
		pdialog = new Icon_gift_dialog(getActivity(), getActivity().getResources().getIdentifier("Sj_MyDialog", "style", getActivity().getPackageName()),getActivity()
				.getResources().getIdentifier("icon_gift_dialog", "layout", getActivity().getPackageName()), srialNo, result, new Icon_gift_dialog.Phonelistener() {
			@Override
			public void onClick(View view, String text, String from) {
				if (view.getId() == getActivity().getResources().getIdentifier("icon_gift_dialog_cancel", "id", getActivity().getPackageName())) {
					pdialog.dismiss();
				}else if (view.getId() == getActivity().getResources().getIdentifier("icon_gift_dialog_copy", "id", getActivity().getPackageName())) {
					// The text is copied to the clipboard only when the listener reports the
					// dialog as get_success; the dialog closes either way.
					if("get_success".equals(from)){
						ClipboardManager clip = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
						clip.setText(text);
						sendData(1, "复制成功", GiftActivity.myHandler);
					}
					pdialog.dismiss();
				}
			}
		});
		pdialog.show();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		if(pdialog != null){
			pdialog.dismiss();
		}
		if (iconGiftTask != null) {
			iconGiftTask.cancel(true);
		}
		if (iconClickTask != null) {
			iconClickTask.cancel(true);
		}
		// Dropping queued messages keeps handleMessage from touching views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public void updateAdapter() {
		if (giftAdapter != null) {
			giftAdapter.notifyDataSetChanged();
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
			// Undoes the increment made in onLoadMore.
			pageIndex--;
			list.onLoadMoreComplete(false);
		}
		if (giftAdapter == null) {
			initPage(new ArrayList<Gift>());
		}
	}

	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any message ends the pending request, so the progress layout is hidden first.
			linearLayout.setVisibility(View.GONE);
			
			switch (msg.what) {
			case 0:
				List<Gift> gift = (List<Gift>) msg.obj;
				if (isRefresh) {
					isRefresh = false;
					list.onRefreshComplete();
					// A refresh also resets the load-more footer, then rebuilds the adapter over
					// the new page.
					list.onLoadMoreComplete(false);
					initPage(gift);
					Giftfragment.this.updateAdapter();
				} else if (isLoadMore) {
					isLoadMore = false;
					// Gifts are appended to data, the same list the adapter holds, so notifying
					// the adapter shows them.
					int size = gift.size();
					if (size == 0) {
						showMsg("亲，没有多余的数据了!");
						pageIndex--;
					}else {
						for (int i = 0; i < size; i++) {
							data.add(gift.get(i));
						}
						Giftfragment.this.updateAdapter();
					}
					list.onLoadMoreComplete(false);
				} else {
					// Neither flag is set, so this is the first load.
					initPage(gift);
				}
				break;
			case 1:				
				String error2 = (String) msg.obj;
				showMsg(error2);
				loadFailed();
				break;
			case 2:
				String error = (String) msg.obj;
				showMsg(error);
			case 7:
				GetGift getGift = (GetGift) msg.obj;
				String message = getGift.getMessage();
				// On success the dialog shows getData() marked get_success; otherwise it shows the
				// server message marked get_fail.
				if(getGift.getResult()){
					dialogTips(getGift.getData(), "get_success");
				}else{
					dialogTips(message, "get_fail");
				}
				break;
			}
		}
	};

}
