/*
 * File helpers for app-private storage and external storage, working with paths built from the
 * external-storage root found at construction. Writes named "Lock" go through a temp file that is
 * then renamed onto the target, retried a few times. Reads named "Lock" take a shared FileChannel
 * lock on the whole file before reading byte by byte. "OrNull" readers return null on error, and
 * their wrappers turn that into "". A static flag caches whether external storage passed a
 * write-and-read-back test.
 */
package com.pelritix.utils;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.UUID;

public class FileHelper{
	
	private Context context;	
	private boolean hasSD = false;
	private String  SDPATH;
	/**
	 * Caches testSDCardWritable: -1 means not yet tested, 0 means failed and 1 means passed.
	 */
	private static int test_sd_result = -1;
	public FileHelper(Context context){
		// With a null context the object keeps hasSD false and SDPATH null, so the SD methods
		// build paths starting with "null".
		if(context==null){
			return ;
		}
		this.context = context;	
		hasSD =Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		SDPATH=Environment.getExternalStorageDirectory().getPath();
	}	
	
	/**
	 * Runs the probe only once per process unless resetStatus is called. The probe makes a
	 * directory, writes a random UUID through writeFileLock and reads it back with readFileLock. A
	 * failed read returns "", which never equals a UUID, so it counts as a failure.
	 */
	public static boolean testSDCardWritable(Context context){
		if(test_sd_result ==1){
			return true;
		}else if(test_sd_result==0){
			return false;
		}
		FileHelper fh=new FileHelper(context);
		if(!fh.hasSD()){
			test_sd_result = 0;
			return false;
		}
		
		String dir = "tmpsd11012";
		fh.createSDCardDir(dir);
		String path	= fh.getSDPATH()+"/"+dir;
		File path_file = new File(path);
		if(!path_file.exists()){
			test_sd_result = 0;
			return false;
		}
		File tmp_file 	= new File(path+"/test.dat");
		String str= UUID.randomUUID().toString();
		fh.writeFileLock(tmp_file, str);
		if(!fh.readFileLock(tmp_file).equals(str)){
			test_sd_result = 0;
			return false;
		}
		test_sd_result = 1;
		return true;
	}
	public static void resetStatus(){
		test_sd_result = -1;
	}
	
	
	
	
	//读取内存中文件
	public String readFileData(String filename) {  
		String res="";   
		try{   
			// available() is used as the whole file size, with one read() to fill the buffer. The
			// bytes are decoded with the platform default charset. Any error, including a missing
			// file, gives "".
			FileInputStream fin = context.getApplicationContext().openFileInput(filename);  
			try{
				int length = fin.available();   
				byte [] buffer = new byte[length];   
				fin.read(buffer);    
				res = new String(buffer);   
			}finally{
				fin.close();
			}
		}catch(Exception e){   
			e.printStackTrace();   
		}   
		return res;  
	} 
	
	//写内存中文件
	public void writeFileData(String filename,String str){ 
		try{
			// MODE_PRIVATE replaces any earlier content of the file.
			FileOutputStream fout = context.getApplicationContext().openFileOutput(filename, context.getApplicationContext().MODE_PRIVATE);
			try{
				byte [] bytes = str.getBytes();
				fout.write(bytes);
			}finally{
				fout.close();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	} 
	
	//创建SD卡文件
	public  File createSDFile(String path, String filename) throws IOException {  
		// Only the file is created, not its directories. A missing directory makes createNewFile
		// throw IOException.
		File file = new File(SDPATH+File.separator+path+File.separator+filename);  
		if(!file.exists())  
			file.createNewFile();  
		return file;  
	} 
	
	//创建SD卡目录
	public boolean createSDCardDir(String pPath){
		if(hasSD){
			String path = SDPATH + File.separator+pPath;  
			File file = new File(path); 
			// The result reflects whether the directory exists after mkdirs, so a directory that
			// another caller made at the same moment still counts as success. An existing
			// directory returns true right away.
			if(!file.exists()){
				file.mkdirs();
				file.exists();
				return file.exists();
			}
			return true;
		}else{
			return false;
		}
	}
	//写文件到SD卡
	public void writeSDFile(String dir, String filename, String content) {
		//覆盖
		String path = SDPATH + "/"+dir;
		createSDCardDir(dir);
		path += "/"+filename;
		// The boolean result of writeFileLock is discarded, so a write that fails all retries
		// passes without notice.
		writeFileLock(new File(path), content);
	}
	//写文件到SD卡, 沒有锁定機制
	public void writeSDFileNormal(String dir, String filename, String content) throws IOException{
		//覆盖
		String path = SDPATH + "/"+dir;
		createSDCardDir(dir);
		path += "/"+filename;
		File file = new File(path); 
		if(!file.exists()){  
			file.createNewFile();  
		}
		FileWriter ostream = new FileWriter(path, false); 
		ostream.append(content);
		ostream.close(); 
	}
	//写文件到存储器中
	public void writeFile(String path, String content) {
		//覆盖
		writeFileLock(new File(path), content);
	}
	//写文件到存储器, 沒有锁定機制
	public void writeFileNormal(String path, String content) throws IOException{  
		//覆盖
		File file = new File(path); 
		if(!file.exists()){  
			file.createNewFile();  
		}
		FileWriter ostream = new FileWriter(path, false);  
		ostream.append(content);
		ostream.close(); 
	}
	//写文件到存储器中
	public void writeFile(File file, String content) {
		//覆盖
		writeFileLock(file, content);
	}
	//写文件到存储器, 沒有锁定機制
	public void writeFileNormal(File file, String content) throws IOException{  
		//覆盖
		if(!file.exists()){  
			file.createNewFile();  
		}
		FileWriter ostream = new FileWriter(file.getAbsolutePath(), false);  
		ostream.append(content);
		ostream.close(); 
	}	
	
	//写文件到存储器, 以鎖定方式, 最多重试5次
	public boolean writeFileLock(File file, String content){
		//覆盖
		for(int i=0;i<5;++i){
			// Each try writes a fresh temp file and renames it onto the target. After every
			// failure, the fifth included, it sleeps 50 ms, so five failures cost about 250 ms
			// before false is returned.
			if(tryWriteFileLock(file, content)){
				return true;
			}
			SystemClock.sleep(50);
		}
		return false;
	}
	//先写入临时文件, 再重命名为目标文件
	private boolean tryWriteFileLock(File file, String content){  
		//覆盖
		String uuid = UUID.randomUUID().toString();
		// The temp name is the target path plus a UUID plus ".tmp", e.g. ".../test.dat" becomes
		// ".../test.dat<uuid>.tmp". It sits in the same directory, so the rename stays within one
		// filesystem.
		String f_str= file.getAbsolutePath()+uuid+".tmp";
		File file_tmp = new File(f_str);
		try{
			if(!file_tmp.exists()){  
				file_tmp.createNewFile();  
			}
			FileWriter ostream = new FileWriter(file_tmp.getAbsolutePath(), false);
			ostream.append(content);
			ostream.close();		
			
			// If renameTo fails, the target keeps its old content and the method returns false;
			// the finally block still removes the temp file.
			if(!file_tmp.renameTo(file)){
				return false;
			}
			if(file_tmp.exists()){
				file_tmp.delete();
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
			return false;
		}
		finally{
			// Runs on every path, so a temp file left by an exception or a failed rename never
			// stays on disk.
			if(file_tmp.exists()){
				file_tmp.delete();
			}
		}
		return true;
	}
	
	//追加写文件到SD卡, 沒有锁定機制
	public void writeSDFileAppend(String dir, String filename, String content) throws IOException{
		String path = SDPATH + "/"+dir;
		File pdir=new File(path);
		if(!pdir.exists()){
			pdir.mkdirs();
		}
		path += "/"+filename;
		File file = new File(path); 
		if(!pdir.exists()){  
			file.createNewFile();  
		}
		// Append mode adds content at the end of any existing file and creates the file if it is
		// absent.
		FileWriter ostream = new FileWriter(path, true);  
		ostream.append(content);
		ostream.close(); 
	}
	
	//删除sd中文件
	public boolean deleteSDFile(String dir, String filename) {
		File file = new File(SDPATH + "/"+dir + "/" + filename);
		// Returns false for a missing path or a directory; otherwise returns the result of
		// delete().
		if(!file.exists() || file.isDirectory())
			return false;		
		return file.delete();
	}
	
	//读取SD文件, 以鎖定方式
	public String readSDFile(String dir, String filename){
		String contents = readSDFileLockOrNull(dir, filename);
		return (contents!=null) ? contents : "";
	}
	//读取SD文件, 沒有锁定機制
	public String readSDFileNormal(String dir, String filename){
		String c = readSDFileOrNull(dir, filename);
		return (c !=null) ? c : "";
	}
	//读取SD文件, 沒有锁定機制
	public String readSDFileOrNull(String dir, String filename){
		StringBuffer sb = new StringBuffer();  
		File file = new File(SDPATH + "/"+dir + "/" + filename);
		FileInputStream fin;
		try {
			fin = new FileInputStream(file);
			int c = 0;  
			// Each byte becomes one char, so bytes above 0x7F map to U+0080 to U+00FF and
			// multi-byte UTF-8 text is not decoded as such.
			while((c = fin.read()) != -1){  
				sb.append((char)c);  
			}
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();  
			return null;
		} catch (IOException e) {
			e.printStackTrace();  
			return null;
		}
		
		return sb.toString();
	} 
	//读取SD文件, 以鎖定方式
	public String readSDFileLock(String dir, String filename){
		String contents = readSDFileLockOrNull(dir, filename);
		return (contents!=null) ? contents : "";
	}
	//读取SD文件, 以鎖定方式
	public String readSDFileLockOrNull(String dir, String filename){
		StringBuffer sb = new StringBuffer();  
		File file = new File(SDPATH + "/"+dir + "/" + filename);
		
		try{
			FileInputStream fin = new FileInputStream(file);
			FileLock lock = null;
			FileChannel fc=fin.getChannel();
			for(int i=0;i<60;++i){
				try{
					// The lock is shared (true) because a FileInputStream channel is read-only,
					// and a shared lock still lets other readers in. There are up to 60 tries, 200
					// ms apart, so about 12 s of waiting. If no lock is ever obtained, the file is
					// read anyway without one.
					lock=fc.tryLock(0L, Long.MAX_VALUE, true);
					if(null !=lock){
						break;
					}
				}
				catch(Exception exc){
					exc.printStackTrace();
				}
				SystemClock.sleep(200);
			}
			
			int c = 0;
			try{
				while((c = fin.read()) != -1){
					sb.append((char)c);
				}
			}finally{
				// The lock is released before the stream is closed, and the finally block runs
				// even if reading throws.
				if(null!=lock){
					lock.release();
				}
				fin.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();  
			return null;
		} catch (IOException e) {
			e.printStackTrace();  
			return null;
		}
		
		return sb.toString();
	} 
	//读取存储器中一个文件, 以鎖定方式
	public String readFile(File file){
		String contents = readFileLockOrNull(file);
		return (contents!=null) ? contents : "";
	}
	//读取存储器中一个文件, 沒有锁定機制
	public String readFile_Normal(File file){
		String c = readFileOrNull(file);
		return (c !=null) ? c : "";
	}
	//读取存储器中一个文件, 沒有锁定機制
	public String readFileOrNull(File file){
		StringBuffer sb = new StringBuffer();  
		FileInputStream fin;
		try {
			fin = new FileInputStream(file);
			int c = 0;  
			while((c = fin.read()) != -1){  
				sb.append((char)c);  
			}
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();  
			return null;
		}  
		catch (Exception e) {  
			e.printStackTrace();  
			return null;
		} 
		return sb.toString();
	}
	//读取存储器中一个文件, 以鎖定方式
	public String readFileLock(File file){
		String contents = readFileLockOrNull(file);
		return (contents!=null) ? contents : "";
	}
	//读取存储器中一个文件, 以鎖定方式
	public String readFileLockOrNull(File file){
		StringBuffer sb = new StringBuffer();
		try {
			FileInputStream fin = new FileInputStream(file);
			FileLock lock = null;
			FileChannel fc=fin.getChannel();
			for(int i=0;i<60;++i){
				try{
					// Same shared-lock retry as readSDFileLockOrNull: up to 60 tries 200 ms apart,
					// then an unlocked read if none succeeds.
					lock=fc.tryLock(0L, Long.MAX_VALUE, true);
					if(null !=lock){
						break;
					}
				}
				catch(Exception exc){
					exc.printStackTrace();
				}
				SystemClock.sleep(200);
			}
			
			int c = 0;  
			try{
				while((c = fin.read()) != -1){  
					sb.append((char)c);  
				}
			}finally{
				if(null!=lock){
					lock.release();
				}
				fin.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();  
			return null;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return null;
		}	
		
		return sb.toString();
	}
	public String getSDPATH() {
		return SDPATH;
	} 
	public  boolean hasSD(){
		return hasSD;
	}
	
	/**
	 * Appends to crash-video.log in a "kernel" directory at the external-storage root. It does
	 * nothing when storage is not mounted, and every exception is silently dropped.
	 */
	public static void writeLog(String log){
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断是否有SD卡
			if (sdCardExist) {
				String path = Environment.getExternalStorageDirectory()+"/kernel";

				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				FileOutputStream stream = new FileOutputStream(path+"/crash-video.log", true);
				stream.write(log.getBytes());
				stream.close();
			}
		} catch (Exception e) {
			
		}
	}
}
