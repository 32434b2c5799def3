/*
 * Shows a dialog listing the given YeePayBind records, with a layout picked by an orientation
 * string and every view found by resource name at runtime. The constructor inflates the view,
 * onCreate binds the list and both buttons, and each click is handed to one of the two callbacks
 * passed to the constructor.
 */
package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorvozo.bean.YeePayBind;
import com.lorvozo.payment.YeepayAdapter;

import java.util.List;

public class YeepayDialog extends Dialog implements View.OnClickListener{

	private ListView mList;
	private Button button, closeBtn;
	private Context mContext;
	private List<YeePayBind> mData;
	private YeepayAdapter adapter;
	private View mView;
	private YeepayListener mListener;
	private YeepayItemLister mItemLister;
	
	/**
	 * Only the exact string "landscape" selects the landscape layout; any other value gives the
	 * portrait one. Neither oritation nor data may be null.
	 */
	public  YeepayDialog(Context context, int theme, List<YeePayBind> data, String oritation, YeepayListener listener, YeepayItemLister itemLister) {
		
        super(context, theme);
        
        mContext = context;
        mData = data;
        mListener = listener;
        mItemLister = itemLister;
	
		if (oritation.equals("landscape")) {
			mView = LayoutInflater.from(context).inflate(context.getResources()
					.getIdentifier("yeepaylist_land",
							"layout",
							context.getPackageName()), null);
		}
		else {
			mView = LayoutInflater.from(context).inflate(context.getResources()
					.getIdentifier("yeepaylist_port",
							"layout",
							context.getPackageName()), null);
		}
		
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view inflated in the constructor must be set first, or the findViewById lookups
        // below would return null.
        setContentView(mView);

		mList = (ListView) findViewById(mContext.getResources().getIdentifier("yeepaylist", "id", mContext.getPackageName()));
		button = (Button)findViewById(mContext.getResources().getIdentifier("turnToWeb", "id", mContext.getPackageName()));
		closeBtn = (Button)findViewById(mContext.getResources().getIdentifier("yeepaylistbutton", "id", mContext.getPackageName()));
        // An empty list hides the ListView and sets no adapter, so item clicks never reach
        // mItemLister.
        if (!(mData.size()==0)) {
        	adapter = new YeepayAdapter(mContext, mData, mContext.getResources().getIdentifier("yeepaylist_style", "layout", mContext.getPackageName()));
    		mList.setAdapter(adapter);
    		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
		
					mItemLister.OnClickItem(parent, view, position, id);
					
				}
    			
    		});
        }
        else {
        	mList.setVisibility(View.GONE);
        }
        
		button.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		
		// Both buttons share this handler; the listener tells them apart by the View passed in.
		mListener.OnClick(v);
	}
	
	public interface YeepayListener {
		public void OnClick(View v);
	}
	
	public interface YeepayItemLister {
		public void OnClickItem(AdapterView<?> parent, View view, int position, long id);
	}
}
