/*
 * A click handler whose action depends on its from tag. With gamecenter it starts a Download of
 * the URL into /sjyx/ and shows a toast. With icon_gift it sends the callback message 4 with the
 * gift id if AppConfig.uid is non-empty, or message 5 with the text uid is empty. With gift, or
 * any other tag, it does nothing. Any exception is printed.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.net.Download;

public class MyClickListener implements View.OnClickListener {
	private Context context;
	private String url;
	private int position;
	private Handler callback;
	private String from;
	private int giftId;
	public MyClickListener(Context mcontext,int mposition,String url,
			String from,int giftId,Handler callback){
		context=mcontext;
		position=mposition;
		this.url=url;
		this.from=from;
		this.giftId=giftId;
		this.callback=callback;
	}
	@Override
	public void onClick(View v) {
		try {
			if ("gift".equals(from)) {
				
			}else if("gamecenter".equals(from)){
				// The file name is the last segment after a slash, so a/b/game.apk gives game.apk;
				// split drops trailing empty strings, so a/b/ gives b. A null url throws, and the
				// catch below handles it.
				Download download=new Download(context, "/sjyx/", url, url.split("/")[url.split("/").length-1]);
				download.download();
				Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
			}else if("icon_gift".equals(from)){
				Message msg = callback.obtainMessage();
				if(!"".equals(AppConfig.uid)){		
				// The gift id is boxed into msg.obj as an Integer.
				msg.what=4;msg.obj=giftId;msg.sendToTarget();
				}
				else{
			    msg.what=5;msg.obj="uid is empty";msg.sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
}
