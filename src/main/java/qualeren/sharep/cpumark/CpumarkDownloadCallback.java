package qualeren.sharep.cpumark;

import qualeren.sharep.util.HttpTask;

import java.io.File;

class CpumarkDownloadCallback implements HttpTask.TaskCallback {
	final CpumarkUpdater owner;

	CpumarkDownloadCallback(CpumarkUpdater o) {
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
			alist.renameTo(nlist);
			break;
		case -2:
		case -1:
			alist.delete();
			break;
		}
	}
}
