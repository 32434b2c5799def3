/*
 * Handles two plugin-flow messages. FLAG_UPDATE_FORCE sets req_from to "jar", then builds and
 * shows a new plugin screen from the stored context and order info. FLAG_INSTALL_BRAVITOR tells
 * the merchant callback, with the order id, that the plugin is downloaded and installation
 * follows.
 */
package cn.bravitor.sdk.jar;

import android.os.Handler;
import android.os.Message;

import cn.bravitor.sdk.jar.service.BravitorModel;

import java.util.LinkedHashMap;

class PluginBackHandler extends Handler {

	final BravitorModel outer;
	
	PluginBackHandler(BravitorModel bravitorModel)
	{
		this.outer=bravitorModel;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == config.FLAG_UPDATE_FORCE) {
			
			service.req_from="jar";
			service.plugin=new plugin(service.context,service.orderInfo);
			service.plugin.show();
		}
		else if(msg.what==config.FLAG_INSTALL_BRAVITOR)
		{
			LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
			map.put("order_id", service.orderInfo.get("order_id"));
			map.put("result", "用户已下载完插件，跳到安装界面");
			Message msg2=service.callback.obtainMessage(config.FLAG_INSTALL_BRAVITOR, map);
			service.callback.sendMessage(msg2);
		}
	}
	
}
