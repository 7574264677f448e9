/*
 * Reads a stream to its end in 4 KB chunks and decodes the bytes with the named charset, leaving
 * the stream open for the caller to close.
 */
package fm.jihua.kecheng.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class InputStreamUtils {
	
	public static String readString(InputStream inputStream, String encoding) throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[4096];
		
		int length = 0;
		
		while(true) {
			
			length = inputStream.read(buffer, 0, 4096);
			
			// -1 marks the end of the stream, and a zero-length read just loops again.
			if(length == -1) {
				break;
			}
			
			baos.write(buffer, 0, length);
		}
		
		return new String(baos.toByteArray(), encoding);
	}
}
