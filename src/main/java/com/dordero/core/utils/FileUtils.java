/*
 * Handles file storage: creating directories, formatting timestamps into names, writing an XML
 * summary of a shared recording, saving and loading Java-serialized objects, sorting files, and
 * copying bundled resources into the app's private files directory. The XML path has two steps:
 * createFile creates or empties the target file, then writeXMLfile builds the whole document in
 * memory and appends it in one write. Both resource copiers resolve their target through
 * generateDstFile and return early when a non-empty copy already exists. The writer field is
 * static, so every caller shares it.
 */
package com.dordero.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dordero.core.LYCore;
import com.dordero.core.Metadata;
import com.dordero.core.RecordConfig;
import com.dordero.core.share.ShareFileInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtils {
	
	private static final String TAG= FileUtils.class.getSimpleName();
	
	/**
	 * Shared by all callers; writeXMLfile reassigns and closes it, and moveAssetsFile also closes
	 * it during cleanup.
	 */
	private static BufferedWriter bufferedWriter;
	/**
	 * The fragments below are joined in order around the values writeXMLfile supplies, so each one
	 * closes the previous element and opens the next. For example, a title of "A&B" becomes
	 * "<Name>A&amp;B</Name>".
	 */
	private static String message1="<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<Summary>\r\n<Name>";
	private static String message2="</Name>\r\n<Category>";
	private static String message3="</Category>\r\n<Player>";
	private static String msssage3_1="</Player>\r\n<Description>";
	private static String message4="</Description>\r\n<PhoneInfo>";
	private static String message5="</PhoneInfo>\r\n";
	private static String metadataStart="<MetaData>";
	/**
	 * Format template for one metadata entry: the first %s fills the name element and the second
	 * fills the value element.
	 */
	private static String metadata_Str = "\r\n<item>\r\n<name>%s</name>\r\n<value>%s</value>\r\n</item>\r\n";
	private static String metadataEnd="</MetaData>";
	private static String message6="\r\n<AndroidVersion>";
	private static String message7="</AndroidVersion>\r\n</Summary>";
	
	/**
	 * Creates the whole directory chain if it is missing. The result of mkdirs is not checked, so
	 * a failure goes unreported.
	 */
	public static void makeFile(String  filename){
		File videoDir = new File(filename);
		if(!videoDir.exists()){
			videoDir.mkdirs();
		}
		
	}
	
	/**
	 * Returns an empty string when the pattern is rejected, because SimpleDateFormat throws
	 * IllegalArgumentException for an invalid pattern and the catch swallows it.
	 */
	public static String getTimeFileName(long time, String dateStr){
		String filenameTimeStr= "";
		try{
			SimpleDateFormat sdf= new SimpleDateFormat(dateStr);
			Date dt= new Date(time);
			filenameTimeStr= sdf.format(dt);
		}catch (Exception e) {
		}
	    return filenameTimeStr;
	}
	
	public static void createFile(final String filePath, final String fileName){
		// The directory name is filePath with ".sys.xml" appended directly, with no separator
		// added, so filePath must end with one if the directory is meant to sit inside it.
		String xmlDirPath = filePath + ".sys" + ".xml";
		File xmlDir = new File(xmlDirPath);
		if(!xmlDir.exists()){
			xmlDir.mkdirs();
		}
		File xmlFile = new File(xmlDirPath + "/" + fileName + ".xml");
		if(!xmlFile.exists()){
			LogUtils.d(TAG, "CreateFile, xml is not existed!");
			try{
				xmlFile.createNewFile();
			}catch (IOException e) {
			}
		}else{
			// An existing file is deleted and recreated so it starts empty. writeXMLfile opens in
			// append mode, so leftover content would otherwise precede the new summary.
			LogUtils.d(TAG, "CreateFile, xml is existed! delete and recreate");
			xmlFile.delete();
			try{
				xmlFile.createNewFile();
			}catch (IOException e) {
			}	
		}
	}
	/**
	 * Writes the XML to DEFAULT_PATH/.sys.xml/<pathID>.xml, the layout createFile produces when
	 * its filePath is DEFAULT_PATH followed by a separator. IOExceptions are printed and not
	 * rethrown.
	 */
	public static void writeXMLfile(final ShareFileInfo shareFileInfo,
			final String gameId, List<Metadata> metadataList){
		try{
			LogUtils.d(TAG,"writeXMLfile,gameId = " + gameId + ", pathID ==== " + shareFileInfo.getPathID());
			StringBuilder builder = new StringBuilder();
			// Title and description pass through htmlEncode, and String.valueOf turns a null into
			// the text "null". The gameId, username and phone info are inserted as they are.
			builder.append(message1).append(TextUtils.htmlEncode(String.valueOf(shareFileInfo.getTitle()))).append(message2).append(gameId).append(message3)
					.append(shareFileInfo.getUsername()).append(msssage3_1).append(TextUtils.htmlEncode(String.valueOf(shareFileInfo.getDescription()))).append(message4)
					.append(AndroidUtils.getPhoneInfo()).append(message5);
			// The MetaData element is written only when the list is non-null and has at least one
			// entry. Otherwise the summary goes straight to AndroidVersion.
			if(metadataList !=null && metadataList.size() > 0){
				builder.append(metadataStart);
				for(Metadata metadata : metadataList){
					builder.append(String.format(metadata_Str, TextUtils.htmlEncode(String.valueOf(metadata.key)), TextUtils.htmlEncode(String.valueOf(metadata.value))));
				}
				builder.append(metadataEnd);				
			}
			builder.append(message6).append(AndroidUtils.getAndroidVersion()).append(message7);
			LogUtils.d(TAG, "writeXMLfile str = " + builder.toString());
			// The true flag appends to any existing content rather than truncating it.
			bufferedWriter = new BufferedWriter(new FileWriter(RecordConfig.DEFAULT_PATH + "/.sys.xml/" 
					+ shareFileInfo.getPathID() + ".xml",true));
			bufferedWriter.append(builder.toString());
			bufferedWriter.flush();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			// The writer is closed in every case so the file handle is released even after a
			// failed write.
			if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                }
            }	
		}
	}
	
	/**
	 * 存储对象
	 * @param filePath 存储文件的目录
	 * @param fileName 存储文件的名称
	 * @param object 需要存储的对象
	 */
	public static void objectToFile( String filePath,  String fileName, Object object) {
		LogUtils.d(TAG, "saveObjectToFile start");
		FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        //创建指定目录
        File f = new File(filePath);
        // Missing parent directories are created first so that createNewFile below can succeed.
        if(!f.exists()){
        	f.mkdirs();
        }
        
        //创建指定文件
        File storeFile = new File(filePath + File.separator + fileName);
        if(!storeFile.exists()){        	
        	try {
				storeFile.createNewFile();
			} catch (IOException e) {
				// Gives up silently when the file cannot be created, and nothing is serialized.
				return;
			}
        }        
        try {
        	// FileOutputStream truncates an existing file, so each call replaces the previously
        	// stored object.
        	fileOut = new FileOutputStream(storeFile);
			out = new ObjectOutputStream(fileOut);
			out.writeObject(object);
			out.flush();
			LogUtils.d(TAG, "objectToFile is done");
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, "objectToFile " + e.getMessage());
		} catch (StreamCorruptedException e) {
			LogUtils.e(TAG, "objectToFile " + e.getMessage());
		} catch (IOException e) {
			LogUtils.e(TAG, "objectToFile " + e.getMessage());
		} finally{
			try {
        		if(fileOut != null){
        			fileOut.close();
        		}
        		if(out != null){
        			out.close();
        		}
			} catch (IOException e) {
				LogUtils.e(TAG, "objectToFile " + e.getMessage());
			}
		}
		
	}
	/**
	 * Returns null when the file does not exist or when any read or deserialization error occurs,
	 * so callers must handle null. The caller casts the result to the expected type.
	 */
	public static Object fileToObject (String filePath) {
        Object getObjectFromFile = null;
        
        File objectFile = new File(filePath);
        if(!objectFile.exists()){
        	return getObjectFromFile;
        }
        
        FileInputStream fileInputStream = null;
        ObjectInputStream inputStream = null;
		try {
			fileInputStream = new FileInputStream(objectFile);
			inputStream = new ObjectInputStream(fileInputStream);
			getObjectFromFile = inputStream.readObject();
		} catch (FileNotFoundException fnfe) {
			LogUtils.e(TAG, "fileToObject FileNotFoundException " + fnfe.getMessage());
		} catch (StreamCorruptedException sce) {
			LogUtils.e(TAG, "fileToObject StreamCorruptedException" + sce.getMessage());
		} catch (IOException ioe) {
			LogUtils.e(TAG, "fileToObject IOException" + ioe.getMessage());
		} catch (ClassNotFoundException cnfe) {
			LogUtils.e(TAG, "fileToObject ClassNotFoundException" + cnfe.getMessage());
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "fileToObject close stream IOException" + e.getMessage());
			}
		}
        return getObjectFromFile;
}
	
	public static List<File> sortFileByTime(List<File> list){
		// Sorts the list in place and returns the same list. Directories come before files.
		Collections.sort(list, new Comparator<File>(){
			public int compare(File file1, File file2){
				if(file1.isDirectory() && file2.isFile()){
					return -1;
				}
				if(file1.isFile() && file2.isDirectory()){
					return 1;
				}
				// Compares the decimal text of the modification times with file2 before file1, so
				// larger text sorts first.
				return String.valueOf(file2.lastModified()).compareTo(String.valueOf(file1.lastModified()));
			}
		});
		return list;		
	}
	
	/**
	 * Copies assets/resource/<srcDir> into the file chosen by generateDstFile. It returns true
	 * when the copy finishes or a non-empty copy already exists, and false after an I/O failure.
	 */
	public static boolean moveAssetsFile(Context context, String srcDir) {
		boolean ok = false;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			File dstFile = generateDstFile(context, srcDir);
			if (dstFile.exists() && dstFile.length() > 0) {
				LogUtils.d(TAG, srcDir + " already exist.");
				return true;
			}
			// The output file is opened before the asset, so if the asset is missing, an empty
			// file is left behind. The length check above then treats that empty file as absent on
			// the next call.
			fileOutputStream = new FileOutputStream(dstFile);


            inputStream = context.getAssets().open("resource/"+srcDir);
            byte[] buf = new byte[1024];
            int len;
            // Reads at most 1024 bytes at a time until read returns -1. For example, a 2500-byte
            // asset typically copies as 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buf, 0, 1024)) != -1) {
                fileOutputStream.write(buf, 0, len);
                fileOutputStream.flush();
            }

			ok = true;
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, " move " + srcDir + " failed. " + e.getMessage());
			ok = false;
		} catch (IOException e) {
			LogUtils.e(TAG, " move " + srcDir + " failed. " + e.getMessage());
			ok = false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			try {
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			} catch (IOException e) {
			}
		}

		return ok;
	}

    /**
     * Same copy as moveAssetsFile, but the source is the classpath entry /resource/<srcDir> loaded
     * through LYCore's class loader.
     */
    public static boolean moveFileFormResource(Context context, String srcDir) {
        boolean ok = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
			File dstFile = generateDstFile(context, srcDir);
            if (dstFile.exists() && dstFile.length() > 0) {
                LogUtils.d(TAG, srcDir + " already exist.");
                return true;
            }

            inputStream =LYCore.class.getResourceAsStream("/resource/"+srcDir);
            // A null stream means the resource is absent. The check runs before the output file is
            // opened, so no empty file is created.
            if (inputStream == null){
                LogUtils.e(TAG, " move " + srcDir + " failed.[file not found]");
                return false;
            }
            fileOutputStream = new FileOutputStream(dstFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf, 0, 1024)) != -1) {
                fileOutputStream.write(buf, 0, len);
                fileOutputStream.flush();
            }

            ok = true;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, " move " + srcDir + " failed. " + e.getMessage());
            ok = false;
        } catch (IOException e) {
            LogUtils.e(TAG, " move " + srcDir + " failed. " + e.getMessage());
            ok = false;
        } finally {
            if (fileOutputStream != null) {
                try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
            }
            if (inputStream != null) {
                try {
					inputStream.close();
				} catch (IOException e) {
				}
            }
        }

        return ok;
    }

	/**
	 * Every name gets the same fixed prefix inside the app's files directory. Only "luyou_ui" also
	 * gets an ".apk" suffix, so "luyou_ui" maps to <prefix>luyou_ui.apk, while "white_list" and
	 * any other name map to <prefix><name>.
	 */
	private static File generateDstFile(Context context, String srcDir) {
		File dstFile;
		if ("white_list".equals(srcDir)) {
			dstFile = new File(context.getFilesDir(), "v1.0.15_" + srcDir);
		} else if ("luyou_ui".equals(srcDir)) {
			dstFile = new File(context.getFilesDir(), "v1.0.15_" + srcDir + ".apk");
		} else {
			dstFile = new File(context.getFilesDir(), "v1.0.15_" + srcDir);
		}
		return dstFile;
	}

}
