/*
 * Handles message 1, which loading sends its cancel handler on a second back press. It interrupts
 * the download thread, sets service.dlStop, kills the progress dialog, and sends
 * FLAG_INSTALL_BRAVITOR to the merchant callback. That message carries the order id and a
 * cancellation note.
 */
package cn.bravitor.sdk.jar;

import android.os.Handler;
import android.os.Message;

import cn.bravitor.sdk.jar.service.BravitorModel;

import java.util.LinkedHashMap;

class DownloadCancelHandler extends Handler {

	final BravitorModel outer;
	
	private final Thread downloadThread;
	
	DownloadCancelHandler(BravitorModel bravitorModel, Thread downloadThread)
	{
		this.outer=bravitorModel;
		this.downloadThread=downloadThread;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1 )
		{
			downloadThread.interrupt();
			service.dlStop=true;
			service.progress.kill();
			LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
			map.put("order_id", service.orderInfo.get("order_id"));
			map.put("result", "用户已取消下载或升级，跳回商户界面");
			Message msg2=service.callback.obtainMessage(config.FLAG_INSTALL_BRAVITOR, map);
			service.callback.sendMessage(msg2);
		}
	}
}
