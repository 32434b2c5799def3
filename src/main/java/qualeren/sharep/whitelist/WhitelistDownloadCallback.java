/*
 * Finishes a whitelist download by keeping the owner's temp file only if it parses as a JSON
 * object.
 */
package qualeren.sharep.whitelist;

import qualeren.sharep.util.HttpTask;

import java.io.File;

class WhitelistDownloadCallback implements HttpTask.TaskCallback {
	final WhitelistUpdater owner;
	
	WhitelistDownloadCallback(WhitelistUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadResult(int result) {
		String tempFilepath = owner.getLocalPath(owner.fileName+".tmp.json");
		String filepath = owner.getLocalPath(owner.fileName+".json");
		File tempFile = new File(tempFilepath);
		File file = new File(filepath);
		
		// Result 1 renames a valid file to the final .json path and deletes an invalid one. -1 and
		// -2 delete the temp file, and other codes leave it.
		switch(result) {
		case 1:
			//rename file
			if(owner.isValidJson(tempFilepath)) {
				tempFile.renameTo(file);
			} else {
				tempFile.delete();
			}
			break;
		case -2:
		case -1:
			tempFile.delete();
			break;
		}
	}
}
