package qualeren.sharep.whitelist;

import qualeren.sharep.util.HttpTask;

import java.io.File;

class WhitelistDownloadCallback implements HttpTask.TaskCallback {
	final WhitelistUpdater owner;
	
	WhitelistDownloadCallback(WhitelistUpdater o) {
		owner = o;
	}

	@Override
	public void onDownloadResult(int result) {
		String tempFilepath = owner.getLocalPath(owner.fileName+".tmp.json");
		String filepath = owner.getLocalPath(owner.fileName+".json");
		File alist = new File(tempFilepath);
		File nlist = new File(filepath);
		
		switch(result) {
		case 1:
			//rename file
			if(owner.isValidJson(tempFilepath)) {
				alist.renameTo(nlist);
			} else {
				alist.delete();
			}
			break;
		case -2:
		case -1:
			alist.delete();
			break;
		}
	}
}
