/*
 * Decrypts AES-CBC data, either streaming a source file into a destination file or reading a whole
 * file into a byte array. Both paths derive a 16-character IV by folding the UTF-8 bytes of a
 * concatenated string and XORing them with a seed, build a salt with mixString, and run
 * PBKDF2WithHmacSHA1 (1000 iterations, 256 bits) to fill the key field. The cipher, key and iv
 * fields are shared by every call on an instance, so each call overwrites the previous key
 * material and re-initializes the cipher. Whether any decryption happens depends on
 * BindingStatusType.matches with the decrypt-mode constant.
 */
package com.caldenor.tools;

import app.util.BugReportLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;

import app.data.BindingStatusType;

public class FileCipher {
		/**
		 * Created once in the constructor with no padding and re-initialized by each decrypt call
		 * before use.
		 */
		public Cipher cipher;
		/**
		 * key is 32 bytes, matching the 256-bit PBKDF2 output; iv is 16 bytes, the AES block size;
		 * when a shorter source is copied in, the trailing bytes keep their earlier contents.
		 */
		public byte[] key, iv;
		
		public FileCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
			key = new byte[32];
			iv = new byte[16];
		}
		
		
	    // Builds up to 32 chars by appending XOR-ed (and on even rounds reversed) copies of the accumulated seed.
	    public String mixString(String seed) {
	    	// Each round after the first appends a same-length transform of the whole seed, so the
	    	// length doubles: a 1-char seed reaches exactly 32 in round 6, "ab" gives "`c", then
	    	// "`cba", and reaches 32 in round 5. A seed of 32 or more chars is cut to its first 32
	    	// chars, each XORed, in round 1; an empty seed returns empty.
	    	for(int a=1;a<=6;a++){
	        	
	        	char[] tmpArr = seed.toCharArray();
	        	
	        	for (int i = 0; i < tmpArr.length; i++) {
		            // Flipping the lowest bit maps 'a' (0x61) to '`' (0x60), and applying it again
		            // restores the original character.
		            tmpArr[i] ^= 1;
		        }
	        	
		        if(a % 2 == 0){
			        for(int b = 0, c = tmpArr.length - 1; b < c; b++, c--) {
			        char j = tmpArr[b];
			        tmpArr[b] = tmpArr[c];
			        tmpArr[c] = j;
			        }
		        }
		        String mixed = new String(tmpArr);
		        
		        if(a==1){
		        	seed = mixed;
		        }else{
		        	seed = seed + mixed;
		        }

		        if(seed.length()>=32){
		        	seed = seed.substring(0, 32);
		        	break;
		        }
		    }
	        return seed;
	    }

		public void decryptFile(String srcPath, String dstPath, String packageName) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {

			String password = "FILE_PASSWORD_PLACEHOLDER";
			
			byte[] seedB = packageName.getBytes("UTF-8");
			byte[] packageNameB = (packageName+password).getBytes("UTF-8");
			
			// Folds the bytes onto themselves and XORs them with the seed bytes to derive the IV.
			int b = 0;
			for(int a=0;a<packageNameB.length;a++){
				// The fold works in place, so bytes in the second half XOR with mirrors already
				// changed; for odd lengths the middle byte XORs with itself and becomes 0 before
				// the seed XOR.
				packageNameB[a] = (byte) (packageNameB[a] ^ packageNameB[(packageNameB.length-1)-a]);
				if(seedB.length>0){
					// The seed index runs down from the last byte and resets on reaching 0, so
					// with a longer seed index 0 is skipped, while a one-byte seed uses that byte
					// every time.
					if(b<=0){
						b = seedB.length-1;
					}
					packageNameB[a] = (byte) (packageNameB[a] ^ seedB[b] );
					b--;
				}
			}
			
			// Decodes with the platform default charset; a result shorter than 16 chars throws
			// StringIndexOutOfBoundsException.
			String iv = new String(packageNameB).substring(0, 16);
			
			String salt = mixString(packageName);

			File f = new File(srcPath);
        	FileInputStream in = new FileInputStream(f);

        	// Output goes to a temporary name with a trailing underscore and is renamed only after
        	// the try block, so if decryption throws, no file appears at dstPath.
        	File g = new File(dstPath+"_");
			if (g.exists()) 
				g.delete();
			g.createNewFile();
        	BugReportLogger.debug("", "decryptAESFile f.available() = " + in.available());
    			FileOutputStream out = new FileOutputStream(g);

    			BugReportLogger.debug("decrypt", "decrypt start");
    	    	try {
    	    		System.arraycopy("FILE_PASSWORD_PLACEHOLDER".getBytes("UTF-8"), 0, key, 0, (("FILE_PASSWORD_PLACEHOLDER".getBytes("UTF-8").length > key.length)?key.length:"FILE_PASSWORD_PLACEHOLDER".getBytes("UTF-8").length));
    	    		// Copies at most 16 UTF-8 bytes of the IV string, which may differ from the
    	    		// folded bytes when the default-charset decode produced multi-byte characters.
    	    		System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, ((iv.getBytes("UTF-8").length > this.iv.length)?this.iv.length:iv.getBytes("UTF-8").length));
    	    		
    	    		// The 256-bit derived key is 32 bytes and fills the key array exactly.
    	    		SecretKey tmp = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec("FILE_PASSWORD_PLACEHOLDER".toCharArray(), salt.getBytes("UTF-8"), 1000, 256));
    	    		System.arraycopy(tmp.getEncoded(), 0, key, 0, tmp.getEncoded().length);
    	    		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    	    		
    	    			IvParameterSpec ivSpec = new IvParameterSpec(this.iv);
    	    			System.gc();

    	    		// When this check fails the temporary file stays empty and is still renamed to
    	    		// dstPath.
    	    		if(BindingStatusType.matches(Cipher.DECRYPT_MODE, 2)) {
        	    	      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        	    	      // Reads in 2 MB blocks, stopping when read returns 0 or -1.
        	    	      byte[] block = new byte[(2048 * 1024)];
        	    	      int length;
        	    	      while ((length = in.read(block)) > 0) {
        	    	        out.write(cipher.update(block), 0, length);
        	    	      }
        	    	      in.close();
        	    	      out.flush();
        	    	      out.close();
        	    	      System.gc();
    	    	       }
    	    	    } catch (OutOfMemoryError throwable) {
    	    	      throwable.printStackTrace();
    	    	      System.gc();
    	    	      BugReportLogger.error("app", "[OutOfMemoryError] encryptDecrypt  ");
    	    	      throw new IOException(throwable);
    	    	    } finally {
    	    	      out.close();
    	    	      in.close();
    	    	    }
    	    	BugReportLogger.debug("decrypt", "decrypt end");
    			g.renameTo(new File(dstPath));
    		
    		out.close();
    		in.close();
			System.gc();
    	}
    	
    	/**
    	 * The roles are swapped compared with decryptFile: the password seeds the IV fold and,
    	 * after mixString, becomes the salt, while packageName becomes the PBKDF2 password inside
    	 * decryptBytes.
    	 */
    	public byte[] decryptFileToBytes(String srcPath, String password, String packageName) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    		byte[] pwdB = password.getBytes("UTF-8");
			byte[] packageNameB = (password+packageName).getBytes("UTF-8");
			
			// Folds the bytes onto themselves and XORs them with the seed bytes to derive the IV.
			int b = 0;
			for(int a=0;a<packageNameB.length;a++){
				packageNameB[a] = (byte) (packageNameB[a] ^ packageNameB[(packageNameB.length-1)-a]);
				if(pwdB.length>0){
					if(b<=0){
						b = pwdB.length-1;
					}
					packageNameB[a] = (byte) (packageNameB[a] ^ pwdB[b] );
					b--;
				}
			}
			
			String iv = new String(packageNameB).substring(0, 16);
			
			password = mixString(password);

			File f = new File(srcPath);
        	FileInputStream in = new FileInputStream(f);

        	byte[] result = null;
        	try {  
                ByteArrayOutputStream bout = new ByteArrayOutputStream();  
                byte[] buffer = new byte[1024];
                int len=-1;  
                // The whole file is buffered in memory before decryption.
                while ((len = in.read(buffer))!= -1) {  
                    bout.write(buffer, 0, len);  
                }  

                result = decryptBytes(bout.toByteArray(), packageName, iv, password);
            } catch (IOException e) {  
                e.printStackTrace();
                return null;
            } finally {
                in.close();
            }
        	in.close();
			System.gc();
			if(result!=null){
    			return result;
    		}else{
    			return null;
    		}
    	}
    	
    	/**
    	 * packageName is used as the PBKDF2 password and password as the salt, so callers pass the
    	 * already mixed string here.
    	 */
    	public byte[] decryptBytes(byte[] src, String packageName, String iv, String password) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    		byte[] result = src;
	    	    		System.arraycopy(packageName.getBytes("UTF-8"), 0, key, 0, ((packageName.getBytes("UTF-8").length > key.length)?key.length:packageName.getBytes("UTF-8").length));
	    	    		System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, ((iv.getBytes("UTF-8").length > this.iv.length)?this.iv.length:iv.getBytes("UTF-8").length));
	    	    		
	    	    		SecretKey tmp = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(packageName.toCharArray(), password.getBytes("UTF-8"), 1000, 256));
	    	    		System.arraycopy(tmp.getEncoded(), 0, key, 0, tmp.getEncoded().length);
	    	    		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
	    	    		
	    	    			IvParameterSpec ivSpec = new IvParameterSpec(this.iv);

	    	    		// If neither branch matches, src is returned unchanged.
	    	    		if(BindingStatusType.matches(Cipher.DECRYPT_MODE, 1)) {
	    	    			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
	    	    			result = cipher.doFinal(src);
	    	    		} else if(BindingStatusType.matches(Cipher.DECRYPT_MODE, 2)) {
	    	    			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
	    	    			
	    	    			// Decrypts in 1 MB chunks; the last chunk holds the remainder.
	    	    			double s = Math.ceil((float)src.length/ (float)(1024 * 1024));
	    	    			ByteArrayBuffer buffer = new ByteArrayBuffer(0);
	    	    			double t = 1024 * 1024;
	    	    			// For a 2,621,440-byte input, s = 3 and t = 2,621,440 - 2,097,152 =
	    	    			// 524,288, so chunks 0 and 1 are full and chunk 2 holds 524,288 bytes;
	    	    			// an exact multiple keeps t at 1 MB, and an empty input gives s = 0
	    	    			// and an empty result.
	    	    			if(s*1024 * 1024>src.length){
	    	    				t = src.length - 1024 * 1024 * (s-1);
	    	    			}
	    	    			for(int a = 0;a<s;a++){
	    	    				if(a == s-1){
		    	    				byte[] data = cipher.update(Arrays.copyOfRange(src, 1024 * 1024 * a, 1024 * 1024 * a + (int)t));
		    	    				buffer.append(data, 0, data.length);
	    	    				}else{
	    	    					byte[] data = cipher.update(Arrays.copyOfRange(src, 1024 * 1024 * a, 1024 * 1024 * a + 1024 * 1024));
		    	    				buffer.append(data, 0, data.length);
	    	    				}
	    	    			}

	    	    			result = buffer.toByteArray();
	    	    			buffer.clear();
	    	    			System.gc();
	    	    		}
	    	    	
	    	    	return result;
    	}
}
