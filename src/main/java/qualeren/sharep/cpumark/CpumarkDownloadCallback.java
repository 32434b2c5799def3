/*
 * Handles the end of a cpumark download by renaming or deleting the owner's temp file.
 */
package qualeren.sharep.cpumark;

import qualeren.sharep.util.HttpTask;

import java.io.File;

class CpumarkDownloadCallback implements HttpTask.TaskCallback {
	final CpumarkUpdater owner;

	CpumarkDownloadCallback(CpumarkUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadResult(int result) {
		String tempFilepath = owner.getLocalPath(owner.fileName+".tmp.json");
		String filepath = owner.getLocalPath(owner.fileName+".json");
		File tempFile = new File(tempFilepath);
		File file = new File(filepath);

		// Result 1 renames the temp file to the final .json path, -1 and -2 delete it, and any
		// other code leaves it in place.
		switch(result) {
		case 1:
			//rename file
			tempFile.renameTo(file);
			break;
		case -2:
		case -1:
			tempFile.delete();
			break;
		}
	}
}
