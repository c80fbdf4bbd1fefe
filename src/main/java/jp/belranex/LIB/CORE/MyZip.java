/*
 * Stores byte arrays as single-entry zip files on external storage and reads them back. save
 * creates any missing parent directories, compresses the data with encode into one entry named
 * "src" and overwrites the file; load decompresses the first entry of such a file. Both do nothing
 * unless external storage reports MEDIA_MOUNTED, and failures are logged through MyLogWriter, not
 * thrown.
 */
package jp.belranex.LIB.CORE;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MyZip {
    /**
     * Zips srcdata in memory. Every close step runs even after an earlier failure, and any failure
     * is then reported as one bare IOException, never as partial bytes.
     */
    private static byte[] encode(byte[] srcdata) throws IOException {
    	ByteArrayOutputStream dstMemory = new ByteArrayOutputStream();
    	BufferedOutputStream BOS = new BufferedOutputStream(dstMemory);
        ZipOutputStream zos = new ZipOutputStream(BOS);
        ZipEntry ze = new ZipEntry("src");
        boolean error = false;

        try {
        	zos.putNextEntry(ze);
        	zos.write(srcdata, 0, srcdata.length);
        }catch(IOException e) {
        	MyLogWriter.expLog(e);
        	error = true;
        }
        
        try {
        	zos.closeEntry();
        }catch(IOException e) {
        	MyLogWriter.expLog(e);
        	error = true;
        }
        try {
        	zos.close();
        }catch(IOException e) {
        	MyLogWriter.expLog(e);
        	error = true;
        }
        try {
        	BOS.close();
        }catch(IOException e) {
        	MyLogWriter.expLog(e);
        	error = true;
        }
        // Taken after zos and BOS are closed, so the zip's trailing directory and the buffered
        // bytes are already in dstMemory.
        byte[] dest = dstMemory.toByteArray();
        try {
        	dstMemory.close();
        }catch(IOException e) {
        	MyLogWriter.expLog(e);
        	error = true;
        }
        

        if (error) throw new IOException();
        return dest;
    }
    
	/**
	 * Returns the first entry's bytes, or null if storage is not mounted, the file cannot be
	 * opened, or reading fails before the end of the entry.
	 */
	public static byte[] load(String filepath) {
		byte[] bs = null;
		boolean sdflg = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		if (sdflg) {
		
			//ファイル読み込み
			FileInputStream FIS;
			BufferedInputStream BIS;
		    ZipInputStream zin;
			
			try {
				FIS = new FileInputStream(filepath);
				BIS = new BufferedInputStream(FIS);
			    zin = new ZipInputStream(BIS);
			    
			} catch (FileNotFoundException e) {
				MyLogWriter.expLog(e);
				return bs;
			}try{
				// A failure to position on the first entry is only logged, and reading still
				// proceeds.
				zin.getNextEntry();
			
			}catch(IOException e){
				MyLogWriter.expLog(e);
			}
			

			if (zin != null) {
        		ByteArrayOutputStream dstMemory = null;

				try {
					byte[] buf = new byte[1024];
            		dstMemory = new ByteArrayOutputStream();
		
            		// Copies in 1024-byte chunks; bs is set only on reaching -1, so an error
            		// partway through leaves it null.
            		while(true) {
            			int len = zin.read(buf);
                		if (len == -1) {
                			bs = dstMemory.toByteArray();
                			break;
                		}
                		dstMemory.write(buf, 0, len);
            		}
            	} catch (IOException e) {
            		MyLogWriter.expLog(e);
	            }
            	
            	try {
					dstMemory.close();
				} catch (IOException e) {
					MyLogWriter.expLog(e);
				}
            }

			if (zin != null) {
				try {
					zin.closeEntry();
					zin.close();
				} catch (IOException e) {
					MyLogWriter.expLog(e);
				}	
			}
			if (BIS != null) {
				try {
					BIS.close();
				} catch (IOException e) {
					MyLogWriter.expLog(e);
				}			
			}
			if (FIS != null) {
				try {
					FIS.close();
				} catch (IOException e) {
					MyLogWriter.expLog(e);
				}
			}
		}
		return bs;
	}
	
	public static boolean save(String path, byte[] data) {
		//ファイル保存
		boolean sdflg = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		if (sdflg) {
	      	File file = new File(path);
	      	
			Vector<File> temp = new Vector<File>();
			// Collects every ancestor from the immediate parent up to the root: for /a/b/c.dat
			// that is /a/b, /a, /.
			for (File now=file; ; now=now.getParentFile()) {
				File parent = now.getParentFile();
				if (parent == null) break;
				temp.add(parent);
			}
			
			// Walks the list backwards so each directory is created after its parent; mkdir on an
			// existing directory just returns false.
			for (int I = temp.size()-1; I >= 0 ; --I) {
				File now = temp.get(I);
				now.mkdir();
			}
	      	
	      	
			FileOutputStream fos = null;
			try {
	      		fos = new FileOutputStream(file, false);
			} catch (FileNotFoundException e) {
				MyLogWriter.expLog(e);
			}
			
			if (fos != null) {
				try {
			        byte[] zip = encode(data);
					fos.write(zip);
				} catch(IOException ioe) {
					MyLogWriter.expLog(ioe);
				}
			}
			
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					MyLogWriter.expLog(e);
				}
			}
			// The result shows only that storage was mounted; open, compress or write failures are
			// logged and still return true.
			return true;
		}	
		return false;
	}
	

}
