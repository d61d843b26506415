/*
 * Provides static file helpers: size lookup, writing a byte array into a directory with optional
 * compression and append, recursive deletion by age or whole tree, and human-readable size text.
 */
package com.bellabex.util;

import com.bellabex.util.logger.ICompress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {
	/**
	 * 获取文件的大小，单位为b
	 * @param file 需要获取大小的文件
	 * @return 文件的大小，单位为b
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static int getFileSize(File file) throws FileNotFoundException, IOException{
		// -1 marks a null or missing file.
		if(file == null || !file.exists()){
			return -1;
		}
		FileInputStream fis = new FileInputStream(file);
		try {
			// available() on a freshly opened file stream gives the bytes left to read, here the
			// whole file.
			return fis.available();
		} finally {
			fis.close();
		}

	}
	
	/**
	 * Creates the directory if needed, opens the file in append mode when useAlreadyFile is true
	 * and otherwise truncates it, writes either the compressor's output or the raw bytes, and
	 * returns 1 on success.
	 */
	public static int writeSDCardByBytes(byte[] b, ICompress compress, boolean useAlreadyFile, 
									 String dirPath, String fileName) 
			throws IOException{
		OutputStream output = null;
		try{
			try {
				createDir(dirPath);
				output = new FileOutputStream(new File(dirPath + File.separator + fileName), useAlreadyFile);
			} catch (IOException e) {
				e.printStackTrace();
				
				
				// Opening failures are printed and rethrown, so the caller still sees the
				// IOException.
				throw e;
			}
			
			try {
				if(compress != null){
					output.write(compress.compress(b));
				}else{
					output.write(b);
				}
				output.flush();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
			
			
			return 1;
		}finally{
			// output stays null if opening failed, so only an opened stream is closed here.
			if(output != null){
			
				output.close();
			
			}
		}
	}
	
	/** 
     * Create a directory structure if it does not exist. 
     *  
     * @param dirPath 
     *            the directory 
     */  
    public static File createDir(String dirPath) {
        File d = new File(dirPath);
    	
        if (!d.exists()) {  
            // The mkdirs result is not checked; a failure shows up later when the file is opened.
            d.mkdirs();  
        }
        return d;
    }
    
    /**
     * Deletes every file under path, at any depth, whose last-modified time in epoch milliseconds
     * is below t, and keeps all directories.
     */
    public static void  deleteFilesBeforeTime(String path,long t){
    	String childPath = path;
    	if(!path.endsWith(File.separator)){
    		childPath += File.separator;
    	}
    	File dirFile = new File(childPath);
    	if(!dirFile.exists() || !dirFile.isDirectory()){
    		return;
    	}
    	File[] files = dirFile.listFiles();
    	for(int i = 0; i < files.length; i++){
    		if(files[i].isFile() && files[i].lastModified() < t){
    			deleteFile(files[i].getAbsolutePath());
    		}else{
    			// A newer file also lands here, and the recursive call returns at once because it
    			// is not a directory.
    			deleteFilesBeforeTime(files[i].getAbsolutePath(), t);
    		}
    	}
    	
    	
    }
    
    /**
     * Deletes children depth-first, stops at the first failed deletion, and finally returns the
     * result of deleting the directory itself.
     */
    public static boolean deleteDirectory(String path) {
    	boolean flag = false;
    	String childPath = path;
    	if(!path.endsWith(File.separator)){
    		childPath += File.separator;
    	}
    	File dirFile = new File(childPath);
    	if(!dirFile.exists() || !dirFile.isDirectory()){
    		return flag;
    	}
    	File[] files = dirFile.listFiles();
    	for(int i = 0; i < files.length; i++ ){
    		if(files[i].isFile()){
    			flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
    	}
    	
    	// After an early break some children remain, and File.delete fails on a non-empty
    	// directory.
    	return dirFile.delete();
    }
    
    public static boolean deleteFile(String fileName){
    	File f = new File(fileName);
    	// Returns false for a missing path, a directory or a file that could not be deleted.
    	if(!f.isFile() || !f.exists()){
    		return false;
    	}
    	return f.delete();
    }
    
    /**
     * Picks the largest unit below which the size falls, using 1024 steps: 500 gives "500bytes",
     * 1536 gives "1.50KB" and 1 TiB or more gives "size: error".
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        // Two decimals are always shown, so 2048 bytes reads "2.00KB".
        DecimalFormat df = new DecimalFormat("####.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = fileS + "bytes";
        } else if (fileS < 1048576) {
            float kbsize = ((float) fileS) / 1024;
            fileSizeString = df.format(kbsize) + "KB";
        } else if (fileS < 1073741824) {
            float mbsize = ((float) fileS) / 1024 / 1024;
            fileSizeString = df.format(mbsize) + "MB";
        } else if (fileS < 1099511627776L) {
            float gbsize = ((float) fileS) / 1024 / 1024 / 1024;
            fileSizeString = df.format(gbsize) + "GB";
        } else {
            fileSizeString = "size: error";
        }
        return fileSizeString;
    }
    
    /**
     * Lowercase image file extensions, each with its leading dot.
     */
    public static final String PIC_SUFFIX[] = {".jpg", ".gif", ".png", ".jpeg", ".bmp", ".ico", ".tif", ".tiff"};
    
}
