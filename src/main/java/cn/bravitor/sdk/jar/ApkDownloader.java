/*
 * Downloads a file from a URL on a worker thread into the APK folder, saved under the given name,
 * and reports through BravitorModel.handler. The message codes are -2 when no connection is opened
 * and FLAG_LOADING with a percent as progress. Code 1 means finished, and -1 carries the error
 * text for any failure. It must run off the main thread, because it does blocking network and file
 * I/O.
 */
package cn.bravitor.sdk.jar;

import android.os.Message;

import cn.bravitor.sdk.jar.service.BravitorModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloader implements Runnable {

	final BravitorModel outer;
	
	private final String url;
	private final String apk;
	
	ApkDownloader(BravitorModel bravitorModel, String url, String apk)
	{
		this.outer=bravitorModel;
		this.url=url;
		this.apk=apk;
	}

	@Override
	public void run() {
		
		//  创建URL对象 netURL

		try {
			URL netURL = new URL(url);
			
			//  打开链接URLConnection --- conn
			HttpURLConnection conn;

			// For an http or https URL, the cast holds and openConnection returns a connection.
			conn = (HttpURLConnection) netURL.openConnection();

			if( conn == null )
			{
				
				Message msg = new Message();
				msg.what = -2;
				msg.obj = "下载出现问题，请检查您的存储卡是否可用！";
				BravitorModel.handler.sendMessage(msg);
			} 
			else 
			{
				//  设置连接类型  以及参数
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				
				//  如果连接结果码返回值 == 200 则表示请求成功
				if ( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
				{
					// This is -1 when the server sends no length, which turns off progress and the
					// size-match completion check below.
					int fileSize = conn.getContentLength();
					InputStream is = conn.getInputStream();
					
					int downFileSize = 0;
	
					// The parent folder is made first, because mkdir creates only one level.
					File bravitorDir = new File(config.PATH_BRAVITOR);
			    	if(!bravitorDir.exists())
			    	{
			    		bravitorDir.mkdir();
			    	}
			    	
					File apkDir = new File(config.PATH_APK);
			    	if(!apkDir.exists())
			    	{
			    		apkDir.mkdir();
			    	}
	
					if( apkDir.exists() )
					{
						File file = new File(config.PATH_APK, apk);
						
						FileOutputStream fos = new FileOutputStream(file);
						
						//  接收结果缓存数组
						byte[] buffer = new byte[1024];
						
						int len = -1;
						
						//  循环存入缓存数组的真实数字
						while ( (len = is.read(buffer)) != -1 ) 
						{
							//  记录total读入的真实长度
							downFileSize += len;
							//  设置采集进度条长度
							int percent = (int)( ( downFileSize * 100.0 ) / fileSize );
							if (fileSize > 0 && percent % 3 == 0 ) {
								Message msg = new Message();
								msg.what = config.FLAG_LOADING;
								msg.obj = percent;
								BravitorModel.handler.sendMessage(msg);
							}
	
							
							//  写入输出流
							fos.write(buffer,0,len);
	
							
							//  处理写入进度条 & 完成信息
							if (  downFileSize == fileSize ) 
							{
								synchronized (this) {
									
									Message msg = new Message();
									msg.what = 1;
									msg.obj = "已下载完成";
									BravitorModel.handler.sendMessage(msg);
	
								}
								
							}
							
						}
						
						//  输出流刷新输出
						fos.flush();
						
						//  释放输出流 & 输入流
						fos.close();
						is.close();
						
						//  未告知文件长度时，读完即完成
						if ( fileSize < 0 )
							BravitorModel.handler.sendMessage(BravitorModel.handler.obtainMessage(1, "已下载完成"));
						
					}
					else
					{
						throw new Exception("安装服务中断，请检查您的存储卡是否可用！");
					}
	
				}
				else
				{
					throw new Exception("下载出现问题，服务器返回：" + conn.getResponseCode());
				}
			}
			
		} 
		catch (Exception e) 
		{
			// Any failure, including a non-200 response or a missing folder, ends here as code -1.
			// The text is empty when the exception has no message.
			e.printStackTrace();
			
			String tips="";
			if(e.getMessage()!=null)
				tips=e.getMessage().toString();//异常信息
			Message msg = BravitorModel.handler.obtainMessage(-1,tips);//错误
			BravitorModel.handler.sendMessage(msg);
		}
		
	}
}
