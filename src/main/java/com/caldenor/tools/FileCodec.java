/*
 * Reversibly scrambles files on disk by XOR-ing a leading byte range with a fixed key, and tags
 * each file with a trailing marker whose first field says whether it is scrambled (y or n) and
 * whose second field names the range used. encodeFile and encodeFilePass read that marker with
 * readMarker, apply xorFileSegment or its logged twin, and rewrite the marker. decodeFile and
 * decodeFilePass read the same marker and XOR the same range again, which restores the bytes
 * because XOR is its own inverse. The 30% range is fixed per path in the shared codePreferences
 * the first time a path is seen, so both directions use the same byte count. The encode and decode
 * entry points lock on the class, and encodingPaths and decodingPaths record the paths in
 * progress.
 */
package com.caldenor.tools;

import android.content.SharedPreferences;

import com.caldenor.beans.CommonBean;

import app.util.BugReportLogger;

import app.logging.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.util.HashMap;

public class FileCodec {
	
	/**
	 * Second field of the trailer, naming the range: a is the first 3 bytes, b the stored 30%
	 * count, c 80% of the length, d 20% of the length, e the first 50 bytes.
	 */
	private final static String f                  = "a";
	private final static String s              	   = "b";
	private final static String t                  = "c";
	private final static String pic                = "d";
	private final static String pic1               = "e";
	/**
	 * First field of the trailer: y means the range is currently XOR-ed, n means the bytes are
	 * plain.
	 */
	private final static String for_n              = "n";
	private final static String for_y              = "y";
    /**
     * Paths with an encodeFile call in progress; the value is only a tag, so the map acts as a
     * set, and every exit of encodeFile after the entry is added removes it again, including the
     * exception path.
     */
    public static HashMap<String, String> encodingPaths = new HashMap<String, String>();
    /**
     * Same role for decodeFile; entries are removed on every exit after they are added, including
     * the exception path.
     */
    public static HashMap<String, String> decodingPaths = new HashMap<String, String>();
    /**
     * Matched by isMediaFile as substrings anywhere in the lowercased path, so the entries without
     * a leading dot can also match inside directory names.
     */
    public static String[] VIDEO_EXTENSIONS = {"mp4", "mp3", ".avi", ".wmv", ".mov", ".rm", ".ram", ".swf", ".flv", ".ogg", ".webm", ".m4v"};
    
    /**
     * Requested strength for encodeFile: SMAILL writes letter a; ALL writes b, or e in encodeFile
     * when the path mentions png or jpg; EPUB writes c, d or e, depending on isMediaOrImage and
     * the image check.
     */
    public static enum EncodeLevel{
    	SMAILL, // encoding the first 3 bytes
    	ALL,    // encoding 30% of the file
    	EPUB    // encoding epub
    }
    
	/**
	 * Undoes the XOR named by the trailer and returns true when the file was decoded or was
	 * already plain. It returns false when the file is missing or unmarked, or when a step fails.
	 * With isEncryption true, the bytes are restored but the trailer is kept and rewritten to the
	 * n form; with it false, the trailer is cut off. On an unmarked file with isEncryption true, a
	 * default n trailer is appended. A path already in decodingPaths returns true at once without
	 * touching the file.
	 */
	public static synchronized Boolean decodeFile(String pdfFile, boolean isEncryption) {
		RandomAccessFile rf = null;
		try{
			BugReportLogger.logWarning("file", "decod path = " + pdfFile);
			SharedPreferences codePreferences = CommonBean.codePreferences;

			// Default trailer for unmarked files; its length also fixes how many bytes readMarker
			// reads from the end.
			byte[] marker = "n/a/@acmeapp@".getBytes();
			File boolfile = new File(pdfFile);
			if (boolfile.exists()==false)
			{
				return false;
			}
			// Takes the last two characters, so a path shorter than two characters throws and ends
			// in the catch block with false. For x.2, the first 1000 bytes are XOR-ed and the file
			// becomes x.pdf, and all later steps use the new path.
			String subString = pdfFile.substring(pdfFile.length()-2, pdfFile.length());
			if (subString.equals(".2")){
				FileCodec.xorFileSegment(0, 1000, boolfile);
				pdfFile = renameWithSuffix(pdfFile, "2");
			}
			BugReportLogger.logWarning("file", "decoding = " + pdfFile );
			// skip a file that is already being decoded
			if (decodingPaths.containsKey(pdfFile)){
				BugReportLogger.logWarning("Acmeapp", "NewDECODE decodeHash.containsKey(pdfFile)  = "+encodingPaths.containsKey(pdfFile) );
				return true;
			}else{
				decodingPaths.put(pdfFile, "decoding");
			}

			File file = new File(pdfFile);
			if (file.exists() && !file.isDirectory()) {
				// readMarker and xorFileSegment open their own handles on the same file; rf is
				// used for measuring the length and for rewriting or trimming the trailer.
				rf = new RandomAccessFile(file, "rw");
				// readMarker returns an empty string for a file no longer than the trailer, and
				// such a file then counts as unmarked.
				String mark = readMarker(pdfFile);   
				if (mark.indexOf("@acmeapp@")==-1) { // Here do not decode. There is no marker so the file is not encoded
					if(isEncryption){
						rf.seek(rf.length());
						rf.write(marker, 0, marker.length);
					}
					rf.close();
					BugReportLogger.logWarning("file", "@acmeapp@ remove decoding = " + pdfFile);
					decodingPaths.remove(pdfFile);
					return false;
				} else { // Here decode the file
					BugReportLogger.logWarning("file", "decod(1)" );
					// Splitting on slashes yields the state flag, the level letter and the tag.
					String[] splitMark = mark.split("\\/");
					String forY = splitMark[0];  // mark looks like "n/a/@acmeapp@"
					String encodeLevel = splitMark[1];
					
					// The count includes the 13 trailer bytes, because encodeFile appends the
					// trailer before measuring; for example, a 1000-byte file plus its trailer
					// measures 1013, which gives 303. The first call for a path stores this value
					// and later calls reuse it, so the length change from stripping the trailer
					// cannot shift the range.
					int cp = (int) (rf.length() * 0.3f); // 30% of the file length
					if (!codePreferences.contains(pdfFile)){
						codePreferences.edit().putInt(pdfFile, cp).commit();
					}else{
						cp = codePreferences.getInt(pdfFile, cp);
					}
					
					// this file is not encoded
					if(forY.equals(for_n)){
						BugReportLogger.logWarning("file", "n remove decoding = " + pdfFile);
						decodingPaths.remove(pdfFile);
						rf.close();
						return true;
					}else{
						// Each branch XORs the same range encodeFile used for that letter. c and d
						// are measured on the current length with the trailer still attached, as
						// in encodeFile, so the counts match; for example, 2013 bytes at level c
						// gives 1610. An unknown letter XORs nothing, but the trailer is still
						// rewritten or cut.
						if (encodeLevel.equals(f)){
							xorFileSegment(0, 3, file);
						}else if(encodeLevel.equals(s)){
							xorFileSegment(0, cp, file);
						}else if(encodeLevel.equals(t)){
							xorFileSegment(0, (int) (rf.length()*0.8), file);
						}else if(encodeLevel.equals(pic)){
							xorFileSegment(0, (int) (rf.length()*0.2), file);
						}else if(encodeLevel.equals(pic1)){    // picture
							xorFileSegment(0, 50, file);
						}
					}
					byte[] byteMark = "n/a/@acmeapp@".getBytes();
					if(isEncryption){ // mark the file as decoded, otherwise strip the marker
						// Seeks back over the current trailer and overwrites it in place with the
						// n form, so the file length is unchanged.
						rf.seek(rf.length()-byteMark.length);
						rf.write(byteMark, 0, byteMark.length);
					}else{
						// Drops exactly the trailer's length from the end, leaving only the
						// restored bytes.
						rf.setLength(rf.length() - byteMark.length);
					}
					rf.close();
				}
			} else {
				decodingPaths.remove(pdfFile);
				return false;
			}
			BugReportLogger.logWarning("file", "success remove decoding = " + pdfFile);
			decodingPaths.remove(pdfFile);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			ErrorLogger.logError("catch exception!!");
			ErrorLogger.logException(null, e);
			BugReportLogger.logException("close", e);
			decodingPaths.remove(pdfFile);
			// Closes the handle if it was opened; an exception from close itself is ignored, so
			// false is still returned.
			if (rf != null) try { rf.close(); } catch (IOException ignored) {}
			return false;
		}
	}
	
	/**
	 * Same decoding steps as decodeFile, but it uses the logged XOR helpers, returns nothing, and
	 * neither consults nor updates decodingPaths, so a caller cannot tell whether anything was
	 * decoded. Exceptions are logged and swallowed.
	 */
	public static synchronized void decodeFilePass(String pdfFile, boolean isEncryption) {
		try{
			BugReportLogger.logWarning("codedelay", "NewDECODEPass in");
			BugReportLogger.logWarning("file", "decod path = " + pdfFile);
			SharedPreferences codePreferences = CommonBean.codePreferences;

			byte[] marker = "n/a/@acmeapp@".getBytes();

			File boolfile = new File(pdfFile);
			if (boolfile.exists()==false)
			{
				return;
			}
			String subString = pdfFile.substring(pdfFile.length()-2, pdfFile.length());
			if (subString.equals(".2")){
				FileCodec.xorFileSegmentLogged(0, 1000, boolfile);
				pdfFile = renameWithSuffix(pdfFile, "2");
			}
			BugReportLogger.logWarning("file", "decoding = " + pdfFile );

			File file = new File(pdfFile);
			if (file.exists() && !file.isDirectory()) {
				RandomAccessFile rf = new RandomAccessFile(file, "rw");
				String mark = readMarker(pdfFile);
				if (mark.indexOf("@acmeapp@")==-1) { // Here do not decode. There is no marker so the file is not encoded
					if(isEncryption){
						rf.seek(rf.length());
						rf.write(marker, 0, marker.length);
					}
					rf.close();
					BugReportLogger.logWarning("file", "@acmeapp@ remove decoding = " + pdfFile);
					return;
				} else { // Here decode the file
					BugReportLogger.logWarning("file", "decod(1)" );
					String[] splitMark = mark.split("\\/");
					String forY = splitMark[0];  // mark looks like "n/a/@acmeapp@"
					String encodeLevel = splitMark[1];

					// Shares the per-path count in codePreferences with the other codec methods,
					// so an encode by either variant and a decode by either variant XOR the same
					// bytes.
					int cp = (int) (rf.length() * 0.3f); // 30% of the file length
					BugReportLogger.logWarning("codedelay", "NewDECODEPass  codePreferences in");
					if (!codePreferences.contains(pdfFile)){
						codePreferences.edit().putInt(pdfFile, cp).commit();
					}else{
						cp = codePreferences.getInt(pdfFile, cp);
					}

					// this file is not encoded
					if(forY.equals(for_n)){
						BugReportLogger.logWarning("file", "n remove decoding = " + pdfFile);
						rf.close();
						return;
					}
					BugReportLogger.logWarning("codedelay", "NewDECODEPass  codePreferences out");
					BugReportLogger.logWarning("codedelay", "NewDECODEPass  code in");
					// The letter picks the range exactly as in decodeFile.
					if (encodeLevel.equals(f)){
						xorFileSegmentLogged(0, 3, file);
					}else if(encodeLevel.equals(s)){
						xorFileSegmentLogged(0, cp, file);
					}else if(encodeLevel.equals(t)){
						xorFileSegmentLogged(0, (int) (rf.length()*0.8), file);
					}else if(encodeLevel.equals(pic)){
						xorFileSegmentLogged(0, (int) (rf.length()*0.2), file);
					}else if(encodeLevel.equals(pic1)){    // picture
						xorFileSegmentLogged(0, 50, file);
					}
					BugReportLogger.logWarning("codedelay", "NewDECODEPass  code out");
					byte[] byteMark = "n/a/@acmeapp@".getBytes();
					if(isEncryption){ // mark the file as decoded, otherwise strip the marker
						rf.seek(rf.length()-byteMark.length);
						rf.write(byteMark, 0, byteMark.length);
					}else{
						rf.setLength(rf.length() - byteMark.length);
					}
					rf.close();
				}
			} else {
				return;
			}
			BugReportLogger.logWarning("file", "success remove decoding = " + pdfFile);
		}catch(Exception e){
			e.printStackTrace();
			ErrorLogger.logError("NewDECODEPass 243 catch exception!!");
			ErrorLogger.logException(null, e);
			BugReportLogger.logToFileAsync(null, "user", "NewDECODEPass 243 catch exception!!" + e.toString());
			BugReportLogger.logException("close", e);
		}
		BugReportLogger.logWarning("codedelay", "NewDECODEPass out");
		return;
	}
	
	/**
	 * Walks the directory tree depth first and encodes each matching file at EPUB strength; the
	 * encodeLevel argument is only passed down to the recursive calls. Matching uses substrings of
	 * the absolute path, so a file inside a directory whose name contains one of them also
	 * matches. Calling encodeFile while holding the class lock is allowed because Java monitors
	 * are reentrant.
	 */
	public static synchronized void encodeDirectory(String filePath, EncodeLevel encodeLevel){
		try{
			BugReportLogger.logWarning("", "EnCodeFile filePath = " + filePath);
			File fileFormContent = new File(filePath);
			File[] chapterFiles = fileFormContent.listFiles();
			// An empty directory returns here; when the path is not a readable directory,
			// listFiles gives null, this line throws, and the catch ends the walk at that level.
			if(chapterFiles.length==0) {
				BugReportLogger.logWarning("", "EnCodeFile no dir ");
				return;
			}
			for(File dirFile:chapterFiles){
				BugReportLogger.logWarning("", "EnCodeFile getAbsolutePath = " + dirFile.getAbsolutePath());
				if(dirFile.isDirectory()){
					encodeDirectory(dirFile.getAbsolutePath(), encodeLevel);
				}else{
					if(dirFile.getAbsolutePath().contains(".xml") || dirFile.getAbsolutePath().contains("htm")
							|| dirFile.getAbsolutePath().contains(".html")
							|| dirFile.getAbsolutePath().contains(".xhtml")
							|| dirFile.getAbsolutePath().contains(".txt")
							|| dirFile.getAbsolutePath().contains(".jpg")
							|| dirFile.getAbsolutePath().contains(".png")
							|| dirFile.getAbsolutePath().contains(".JPG")
							|| dirFile.getAbsolutePath().contains(".PNG")
							|| getFileExtension(dirFile).contains("png")
							|| getFileExtension(dirFile).contains("jpg")
							|| isMediaFile(dirFile.getAbsolutePath())){
						// container.xml is never encoded, even though it matches the .xml test.
						if(dirFile.getAbsolutePath().contains("container.xml"))continue;
						encodeFile(dirFile.getAbsolutePath(), EncodeLevel.EPUB);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Scrambles a file to the requested strength and writes its trailer, returning true on
	 * success. It returns false for a null or empty path, a path already in encodingPaths, a
	 * missing file or a directory, a file already at that strength or at level c, d or e, or an
	 * exception. A file already at level a or b is switched to the other level by undoing one
	 * range and applying the other.
	 */
	public static Boolean encodeFile(String pdfFile, EncodeLevel encodeLevel) {
		synchronized (FileCodec.class) {
			RandomAccessFile rf = null;
			try{
				
				SharedPreferences codePreferences = CommonBean.codePreferences;
				if (pdfFile == null) {
					return false;
				}
				if (pdfFile.length() <= 0) {
					return false;
				}

				String v = "n/a/@acmeapp@";
				byte[] marker = "n/a/@acmeapp@".getBytes();
				
				File fileForPPT = new File(pdfFile);
				// Handles .2 as decodeFile does: the first 1000 bytes are XOR-ed and the file is
				// renamed to .pdf.
				String subString = pdfFile.substring(pdfFile.length()-2, pdfFile.length());
				if (subString.equals(".2")){
					FileCodec.xorFileSegment(0, 1000, fileForPPT);
					pdfFile = renameWithSuffix(pdfFile, "2");
				}
				File file = new File(pdfFile);
				BugReportLogger.logWarning("Acmeapp", "NewENCODE codePreferences  = "+codePreferences );
				BugReportLogger.logWarning("Acmeapp", "NewENCODE pdfFile  = "+pdfFile );
				if (encodingPaths.containsKey(pdfFile)){
					BugReportLogger.logWarning("Acmeapp", "NewENCODE encodeHash.containsKey(pdfFile)  = "+encodingPaths.containsKey(pdfFile) );
					return false;
				}else{
					encodingPaths.put(pdfFile, "encoding");
				}

				if (file.exists() && !file.isDirectory()) {
					rf = new RandomAccessFile(file, "rw");
					String mark = readMarker(pdfFile);
					// Appending the n trailer before measuring makes every later length, and so
					// every percentage range, include the trailer; decodeFile measures while the
					// trailer is still present and gets the same numbers.
					if (mark.indexOf("@acmeapp@") == -1) { // there is no marker in this file
						rf.seek(rf.length());
						rf.write(marker, 0, marker.length);
						mark = v;
					}
					String[] splicers = mark.split("\\/");
					String forY = splicers[0];
					String encodeLevelOld = splicers[1];  // mark looks like n/a/@acmeapp@
					
					// Stored per path on first sight; if the preferences store fails, the failure
					// is logged and the freshly computed value is used.
					int cp = (int) (rf.length() * 0.3f); // 30% of the file length
					try{
						if (!codePreferences.contains(pdfFile)){
							codePreferences.edit().putInt(pdfFile, cp).commit();
						}else{
							cp = codePreferences.getInt(pdfFile, cp);
						}
					}catch(Exception e) {
						ErrorLogger.logError("catch exception!! NewENCODE 306");
						ErrorLogger.logException(null, e);
						e.printStackTrace();
					}
					
					// Already scrambled: the same level returns false. a to b undoes the 3-byte
					// range and applies the stored count, and b to a does the reverse; c, d and e
					// are left alone and return false.
					if (forY.equals(for_y)) {
						if((encodeLevelOld.equals(f) && encodeLevel == EncodeLevel.SMAILL)
								|| (encodeLevelOld.equals(s) && encodeLevel == EncodeLevel.ALL)) {// already encoded
							BugReportLogger.logWarning("file", "remove encoding = " + pdfFile);
							encodingPaths.remove(pdfFile);
							rf.close();
							return false;
						}else if(encodeLevelOld.equals(f)){
							xorFileSegment(0, 3, file);
							xorFileSegment(0, cp, file);
						}else if(encodeLevelOld.equals(s)){
							xorFileSegment(0, cp, file);
							xorFileSegment(0, 3, file);
						}else if(encodeLevelOld.equals(t)){
							// already encoded as epub content
							BugReportLogger.logWarning("file", "remove encoding = " + pdfFile);
							encodingPaths.remove(pdfFile);
							rf.close();
							return false;
						}else if(encodeLevelOld.equals(pic)){
							BugReportLogger.logWarning("file", "remove encoding = " + pdfFile);
							encodingPaths.remove(pdfFile);
							rf.close();
							return false;
						}else if(encodeLevelOld.equals(pic1)){
							BugReportLogger.logWarning("file", "remove encoding = " + pdfFile);
							encodingPaths.remove(pdfFile);
							rf.close();
							return false;
						}
					}else{ // not encoded
						// Plain file: the range follows the requested level. For ALL, a path
						// containing png or jpg in either listed case gets only 50 bytes, matching
						// the e letter written below. For EPUB, images get 50 bytes, other media
						// 20% and everything else 80% of the current length; for example, a
						// 5000-byte chapter plus its 13-byte trailer gives 4010.
						if (encodeLevel == EncodeLevel.SMAILL) {
							xorFileSegment(0, 3, file);
						}else if (encodeLevel == EncodeLevel.ALL) {
							if (pdfFile.contains("png") || pdfFile.contains("PNG") || pdfFile.contains("jpg") || pdfFile.contains("JPG")) {
								xorFileSegment(0, 50, file);
							} else {
								xorFileSegment(0, cp, file);
							}
						}else if(encodeLevel == EncodeLevel.EPUB){
							if(isMediaOrImage(pdfFile)){
								if (pdfFile.contains("png") || pdfFile.contains("PNG") || pdfFile.contains("jpg") || pdfFile.contains("JPG")) {
									xorFileSegment(0, 50, file);
								}else {
									xorFileSegment(0, (int) (rf.length() * 0.2), file);
								}
							}else {
								xorFileSegment(0, (int) (rf.length() * 0.8), file);
							}
						}
						
					}
					// The letter written here must match the range chosen above, since decodeFile
					// selects its range only from this letter.
					byte[] byteMarker;
					if (encodeLevel == EncodeLevel.SMAILL) {
						byteMarker = "y/a/@acmeapp@".getBytes();
					} else if (encodeLevel == EncodeLevel.ALL) {
						if(pdfFile.contains("png") || pdfFile.contains("PNG") || pdfFile.contains("jpg") || pdfFile.contains("JPG")){
							byteMarker = "y/e/@acmeapp@".getBytes();
						}else{
							byteMarker = "y/b/@acmeapp@".getBytes();
						}
					} else if (encodeLevel == EncodeLevel.EPUB) {
						if (isMediaOrImage(pdfFile)) {
							if(pdfFile.contains("png") || pdfFile.contains("PNG") || pdfFile.contains("jpg") || pdfFile.contains("JPG")){
								byteMarker = "y/e/@acmeapp@".getBytes();
							}else{
								byteMarker = "y/d/@acmeapp@".getBytes();
							}
						}else{
							byteMarker = "y/c/@acmeapp@".getBytes();
						}
					} else {
						byteMarker = v.getBytes();
					}
					
					// Overwrites the trailer now at the end of the file; every trailer has the
					// same length as the default one, so the file length does not change.
					if(mark.equals("")){
						rf.seek(rf.length());
					}else{ // overwrite the existing marker
						rf.seek(rf.length() - byteMarker.length);
					}
					rf.write(byteMarker, 0, byteMarker.length);
					rf.close();
				} else {
					encodingPaths.remove(pdfFile);
					return false;
				}
				BugReportLogger.logWarning("file", "remove encoding = " + pdfFile);
				encodingPaths.remove(pdfFile);
				return true;
			}catch(Exception e){
				e.printStackTrace();
				BugReportLogger.logException("close", e);
				encodingPaths.remove(pdfFile);
				if (rf != null) try { rf.close(); } catch (IOException ignored) {}
				ErrorLogger.logError("catch exception!! NewENCODE 398");
				ErrorLogger.logException(null, e);
				return false;
			}
		}
	}
	
	
	/**
	 * Same flow as encodeFile, but with the logged XOR helpers and no return value. It does not
	 * check or record encodingPaths, and for ALL it always XORs the stored count and writes letter
	 * b, even for image paths. Exceptions are logged and swallowed.
	 */
	public static void encodeFilePass(String pdfFile, EncodeLevel encodeLevel) {
		synchronized (FileCodec.class) {
			try{
				BugReportLogger.logWarning("codedelay", "NewENCODEPass in");
				SharedPreferences codePreferences = CommonBean.codePreferences;
				if (pdfFile == null) {
					return;
				}
				if (pdfFile.length() <= 0) {
					return;
				}

				String v = "n/a/@acmeapp@";
				byte[] marker = "n/a/@acmeapp@".getBytes();

				File fileForPPT = new File(pdfFile);
				String subString = pdfFile.substring(pdfFile.length()-2, pdfFile.length());
				if (subString.equals(".2")){
					FileCodec.xorFileSegmentLogged(0, 1000, fileForPPT);
					pdfFile = renameWithSuffix(pdfFile, "2");
				}
				BugReportLogger.logWarning("Acmeapp", "NewENCODE codePreferences  = "+codePreferences );
				BugReportLogger.logWarning("Acmeapp", "NewENCODE pdfFile  = "+pdfFile );
				File file = new File(pdfFile);
				// Only existence is checked here; there is no directory test as in encodeFile.
				if (!file.exists()) {return;}

				RandomAccessFile rf = new RandomAccessFile(file, "rw");
				String mark = readMarker(pdfFile);
				if (mark.indexOf("@acmeapp@") == -1) { // there is no marker in this file
					rf.seek(rf.length());
					rf.write(marker, 0, marker.length);
					mark = v;
				}
				String[] splicers = mark.split("\\/");
				String forY = splicers[0];
				String encodeLevelOld = splicers[1];  // mark looks like n/a/@acmeapp@

				int cp = (int) (rf.length() * 0.3f); // 30% of the file length
				try{
					if (!codePreferences.contains(pdfFile)){
						codePreferences.edit().putInt(pdfFile, cp).commit();
					}else{
						cp = codePreferences.getInt(pdfFile, cp);
					}
				}catch(Exception e) {
					ErrorLogger.logError("NewENCODEPass 446 catch exception!!");
					ErrorLogger.logException(null, e);
					BugReportLogger.logToFileAsync(null, "user", "NewENCODEPass 446 catch exception!! " + e.toString());
					e.printStackTrace();
				}

				if (forY.equals(for_y)) {
					if((encodeLevelOld.equals(f) && encodeLevel == EncodeLevel.SMAILL)
							|| (encodeLevelOld.equals(s) && encodeLevel == EncodeLevel.ALL)) {// already encoded
						BugReportLogger.logWarning("file", "remove encoding = " + pdfFile);
						rf.close();
						return;
					}else if(encodeLevelOld.equals(f)){
						xorFileSegmentLogged(0, 3, file);
						xorFileSegmentLogged(0, cp, file);
					}else if(encodeLevelOld.equals(s)){
						xorFileSegmentLogged(0, cp, file);
						xorFileSegmentLogged(0, 3, file);
					}else if(encodeLevelOld.equals(t)){
						// already encoded as epub content
						rf.close();
						return;
					}else if(encodeLevelOld.equals(pic)){
						rf.close();
						return;
					}else if(encodeLevelOld.equals(pic1)){
						rf.close();
						return;
					}
				}else{ // not encoded
					if (encodeLevel == EncodeLevel.SMAILL) {
						xorFileSegmentLogged(0, 3, file);
					}else if (encodeLevel == EncodeLevel.ALL) {
						xorFileSegmentLogged(0, cp, file);
					}else if(encodeLevel == EncodeLevel.EPUB){
						if(isMediaOrImage(pdfFile)){
							if (pdfFile.contains("png") || pdfFile.contains("PNG") || pdfFile.contains("jpg") || pdfFile.contains("JPG")) {
								xorFileSegmentLogged(0, 50, file);
							}else {
								xorFileSegmentLogged(0, (int) (rf.length() * 0.2), file);
							}
						}else {
							xorFileSegmentLogged(0, (int) (rf.length() * 0.8), file);
						}
					}
				}
				byte[] byteMarker;
				if (encodeLevel == EncodeLevel.SMAILL) {
					byteMarker = "y/a/@acmeapp@".getBytes();
				} else if (encodeLevel == EncodeLevel.ALL) {
					byteMarker = "y/b/@acmeapp@".getBytes();
				} else if (encodeLevel == EncodeLevel.EPUB) {
					if (isMediaOrImage(pdfFile)) {
						if(pdfFile.contains("png") || pdfFile.contains("PNG") || pdfFile.contains("jpg") || pdfFile.contains("JPG")){
							byteMarker = "y/e/@acmeapp@".getBytes();
						}else{
							byteMarker = "y/d/@acmeapp@".getBytes();
						}
					}else{
						byteMarker = "y/c/@acmeapp@".getBytes();
					}
				} else {
					byteMarker = v.getBytes();
				}

				// Always overwrites in place, because the earlier step guarantees a trailer is
				// present at the end.
				rf.seek(rf.length() - byteMarker.length);
				rf.write(byteMarker, 0, byteMarker.length);
				rf.close();
			}catch(Exception e){
				ErrorLogger.logError("NewENCODEPass 513 catch exception!!");
				ErrorLogger.logException(null, e);
				BugReportLogger.logToFileAsync(null, "user", "NewENCODEPass 513 catch exception!! " + e.toString());
				e.printStackTrace();
			}
			BugReportLogger.logWarning("codedelay", "NewENCODEPass out");
		}
	}
	
	/**
	 * True for any path isMediaFile accepts, or whose text contains png or jpg in lower or upper
	 * case; under EPUB this chooses between the 50-byte or 20% ranges and the 80% range.
	 */
	public static boolean isMediaOrImage(String fileName){
		return (isMediaFile(fileName) || fileName.contains("png") || fileName.contains("PNG") || fileName.contains("jpg") || fileName.contains("JPG"));
	}

	/**
	 * Lowercases the path and returns on the first substring hit; for example, book/clip.MP4
	 * matches mp4.
	 */
	public static boolean isMediaFile(String fileName) {
		for (String ext : VIDEO_EXTENSIONS) {
			if (fileName.toLowerCase().contains(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * XORs length bytes of the file in place with xorBytes. Lengths above 1 MiB are processed in 1
	 * MiB chunks, each through its own handle, with the last chunk holding the remainder; for
	 * example, 2621440 bytes gives chunks of 1048576, 1048576 and 524288. Because xorBytes
	 * restarts the key at each buffer, undoing a range needs the same length, so the chunk
	 * boundaries and key positions line up again.
	 */
	public static void xorFileSegment(int start, int length, File file)
			throws IOException {
		byte[] b = null;
		RandomAccessFile rf = null;
		if (length > 1024 * 1024) {
			// Number of chunks, rounded up.
			double more = Math.ceil((float) length/(1024 * 1024));
			double delOfLast = (1024 * 1024);
			// When the length is an exact multiple of the chunk size, the last chunk stays full
			// size.
			if((delOfLast) * more > length){
				delOfLast = length -(more-1)*(delOfLast); // size of the last chunk
			}
			for (int i = 0; i < more; i++) {
				if(i == more-1){
					rf = new RandomAccessFile(file, "rw");
					b = new byte[(int) (delOfLast)];
				}else{
					rf = new RandomAccessFile(file, "rw");
					b = new byte[1024 * 1024];
				}
				// Chunk i starts i MiB after start.
				long startpos = 0 + (1024 * 1024) * i + start;
				rf.seek(startpos);
				rf.read(b);
				xorBytes(b);
				rf.seek(startpos);
				rf.write(b, 0, b.length);
				rf.close();
			}
		} else {
			rf = new RandomAccessFile(file, "rw");
			b = new byte[length];
			// Reads from file offset 0 of a freshly opened handle; readFully throws EOFException
			// when the file is shorter than length, which the calling methods catch.
			rf.readFully(b, start, length);
			xorBytes(b);
			rf.seek(0);
			rf.write(b, start, length);
			rf.close();
		}
	}
	
	/**
	 * Same chunked in-place XOR as xorFileSegment, using xorBytesLogged and logging timing marks
	 * around the unchunked case.
	 */
	public static void xorFileSegmentLogged(int start, int length, File file)
			throws IOException {
		byte[] b = null;
		RandomAccessFile rf = null;
		if (length > 1024 * 1024) {
			double more = Math.ceil((float) length/(1024 * 1024));
			double delOfLast = (1024 * 1024);
			if((delOfLast) * more > length){
				delOfLast = length -(more-1)*(delOfLast); // size of the last chunk
			}
			for (int i = 0; i < more; i++) {
				if(i == more-1){
					rf = new RandomAccessFile(file, "rw");
					b = new byte[(int) (delOfLast)];
				}else{
					rf = new RandomAccessFile(file, "rw");
					b = new byte[1024 * 1024];
				}
				long startpos = 0 + (1024 * 1024) * i + start;
				rf.seek(startpos);
				rf.read(b);
				xorBytesLogged(b);
				rf.seek(startpos);
				rf.write(b, 0, b.length);
				rf.close();
			}
		} else {
			rf = new RandomAccessFile(file, "rw");
			b = new byte[length];
			rf.readFully(b, start, length);
			BugReportLogger.logWarning("codedelay", "codecAlgorithmPass in");
			xorBytesLogged(b);
			BugReportLogger.logWarning("codedelay", "codecAlgorithmPass out");
			rf.seek(0);
			rf.write(b, start, length);
			BugReportLogger.logWarning("codedelay", "codecAlgorithmPass write out");
			rf.close();
			BugReportLogger.logWarning("codedelay", "codecAlgorithmPass close out");
		}
		BugReportLogger.logWarning("codedelay", "codeFast out");
	}

	/**
	 * XORs each byte in place with the key byte at the same index modulo the key length and
	 * returns the same array; running it twice over equal data restores the original, and an empty
	 * array comes back untouched.
	 */
	public static byte[] xorBytes(byte[] data) {
		BugReportLogger.logVerbose("jdoe_codecFile", "data.size " + data.length);
		byte[] key = "KEY_PLACEHOLDER".getBytes();
		for (int i = 0; i < data.length; i++) {
			int i_key = i % key.length;
			data[i] = (byte) (key[i_key] ^ data[i]);
		}
		return data;
	}

	/**
	 * Identical to xorBytes and uses the same key, so data scrambled by one is restored by the
	 * other.
	 */
	public static byte[] xorBytesLogged(byte[] data) {
		BugReportLogger.logVerbose("jdoe_codecFile", "data.size " + data.length);
		byte[] key = "KEY_PLACEHOLDER".getBytes();
		for (int i = 0; i < data.length; i++) {
			int i_key = i % key.length;
			data[i] = (byte) (key[i_key] ^ data[i]);
		}
		return data;
	}

	/**
	 * Returns the last trailer-length bytes of the file as a string, or an empty string when the
	 * file is not longer than the trailer. Opening in rw mode creates the file if it does not
	 * exist, so the codec methods check existence before calling it.
	 */
	public static String readMarker(String pdfFile) throws IOException {

		byte[] marker = "n/a/@acmeapp@".getBytes();
		File file = new File(pdfFile);

		RandomAccessFile rf = new RandomAccessFile(file, "rw");
		byte[] bug = new byte[marker.length];  // ready to contain the mark
		long start = rf.length() - marker.length;
		// start must be positive, so a file exactly as long as the trailer also yields an empty
		// string and is treated as unmarked.
		if(start>0){
			rf.seek(start);                   //    find position
			rf.read(bug, 0, marker.length);
			String caldenorS = new String(bug);
			rf.close();
			return caldenorS;
		}else{
			rf.close();
			return "";
		}
	}
	
	/**
	 * Returns the lowercase text after the last dot; with no dot, lastIndexOf gives -1 and the
	 * whole name is returned, so Cover.PNG gives png and cover gives cover.
	 */
	public static String getFileExtension(File f) {
		String ext = "";
		try{
			int start = f.getName().lastIndexOf('.') + 1;
			int end = f.getName().length();
			ext = f.getName().substring(start, end).toLowerCase();
		}catch(Exception e){
			e.printStackTrace();
		}
		return ext;
	}
	
	/**
	 * XORs a leading range of the file, then deletes it under its renamed name and its original
	 * name. The range is 1000 bytes by default, the number of characters in the path for .pdf and
	 * .3 names, and 3 bytes for .4. Paths shorter than four characters throw in substring, and the
	 * exception is only logged.
	 */
	public static void deleteEncodedFile(String name) {
		try{
			int cp = 1000;
			String subString = name.substring(name.length()-4, name.length());
			if (subString.equals(".pdf")){
				cp = name.length();
			}else{
				subString = name.substring(name.length()-2, name.length());
				if (subString.equals(".3")){
					cp = name.length();
				}else if (subString.equals(".4")){
					cp = 3;
				}
			}
			File file = new File(name);
			if( !file.exists() ){return;}
			xorFileSegment(0, cp, file);
			// renameWithSuffix moves the file to its mapped name on disk and returns that name,
			// which is deleted; the later delete of the original path covers the case where the
			// rename did not happen.
			new File(renameWithSuffix(name, "3")).delete();
			file.delete();
		}catch(Exception e){
			e.printStackTrace();
			BugReportLogger.logException("close", e);
		}
	}
	
	/**
	 * Renames the file on disk by swapping its extension and returns the new absolute path,
	 * whether or not renameTo succeeded. 1 and epub swap, z and zip swap, 2, 3 and 4 become pdf,
	 * and pdf becomes the given suffix; any other extension is simply dropped. For example,
	 * /a/b.pdf with suffix 2 becomes /a/b.2. An absolute path with no dot at all makes substring
	 * throw.
	 */
	public static String renameWithSuffix(String path, String suffix){
		BugReportLogger.logError("Acmeapp", "CodeFile::rename Entry");
		BugReportLogger.logInfo("thumbPage", "path: " + path);
    	File f = new File(path);
    	String fileName = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf("."));
    	String subName = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf(".") + 1);

    	BugReportLogger.logInfo("thumbPage", "fileName: " + fileName + ", subName: " + subName);

    	if(subName.equals("1")) fileName = fileName + ".epub";
		else if(subName.equals("z")) fileName = fileName + ".zip";
		else if (subName.equals("2") || subName.equals("3") || subName.equals("4")) fileName = fileName + ".pdf";
		else if (subName.equals("epub")) fileName = fileName + ".1";	
		else if (subName.equals("pdf")) fileName = fileName + "." + suffix;	
		else if (subName.equals("zip")) fileName = fileName + ".z";
    	BugReportLogger.logInfo("thumbPage", "newFileName: " + fileName);
    	f.renameTo(new File(fileName));
    	return fileName;
    }
	
	/**
	 * Recursively decodes, with the trailer removed, every media file under the directory whose
	 * base name appears in the URL-decoded chapter text. If URL decoding throws, for instance on a
	 * malformed percent sequence, the raw chapter text is searched instead. A path that is not a
	 * readable directory makes listFiles return null, and the loop then throws.
	 */
	public void decodeMediaInDir(String chapterContent, String getPathString) {
		File fileFormContent = new File(getPathString);
		File[] chapterFiles = fileFormContent.listFiles();
		for(File f:chapterFiles){
			if(f.isDirectory()){
				decodeMediaInDir(chapterContent, f.getAbsolutePath());
			}else{
				BugReportLogger.logWarning("epub","NewDECODE get file.getAbsolutePath() = "+ f.getAbsolutePath());
				if(FileCodec.isMediaFile(f.getAbsolutePath())){
					// Base name between the last slash and the last dot, so /x/clip.mp4 gives
					// clip; the later test is a substring test, so clip also matches clip2 in the
					// text.
					String fileNameForCDN = f.getAbsolutePath().substring((f.getAbsolutePath()).lastIndexOf("/")+1, (f.getAbsolutePath()).lastIndexOf("."));
					try{
						if (URLDecoder.decode(chapterContent, "UTF-8").contains(fileNameForCDN)) {
							BugReportLogger.logWarning("epub","decodePicture file.getAbsolutePath() chapterContent = "+ fileNameForCDN);
							FileCodec.decodeFile(f.getAbsolutePath(), false);
						}
					}catch (Exception e){
						e.printStackTrace();
						if ((chapterContent).contains(fileNameForCDN)) {
							BugReportLogger.logWarning("epub","decodePicture file.getAbsolutePath() chapterContent = "+ (fileNameForCDN));
							FileCodec.decodeFile(f.getAbsolutePath(), false);
						}
					}
				}
			}
		}
	}
	
	
		/**
		 * Same walk for files whose extension contains jpg or png, but it searches the chapter
		 * text as given, without URL decoding; each match is decoded with its trailer removed.
		 */
		public void decodeImagesInDir(String chapterContent, String getPathString) {
		BugReportLogger.logWarning("","decodePicture  = "+getPathString);
			File fileFormContent = new File(getPathString);
			File[] chapterFiles = fileFormContent.listFiles();
			for(File f:chapterFiles){
				if(f.isDirectory()){
					decodeImagesInDir(chapterContent, f.getAbsolutePath());
				}else{
					BugReportLogger.logWarning("epub","decodePicture get file.getAbsolutePath() = "+ f.getAbsolutePath());
					if(FileCodec.getFileExtension(f).contains("jpg") || (FileCodec.getFileExtension(f).contains("png"))){
						String fileNameForCDN = f.getAbsolutePath().substring((f.getAbsolutePath()).lastIndexOf("/")+1, (f.getAbsolutePath()).lastIndexOf("."));
						if ((chapterContent).contains(fileNameForCDN)) {
							BugReportLogger.logWarning("epub","decodePicture file.getAbsolutePath() chapterContent = "+ (fileNameForCDN));
							FileCodec.decodeFile(f.getAbsolutePath(), false);
						}
					}
				}
			}
		}
}
