/*
 * Small logging helpers, plus saveHtml, which writes a string into an .html file under the app's
 * HTML cache directory.
 */
package com.sybelia.teacher.utils;

import android.util.Log;

import com.sybelia.teacher.application.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {
	public static void showPrint(String log) {
		System.out.println(log);
	}

	public static void showError(Class<?> tag, String log) {
		// The tag is the class's fully qualified name.
		Log.e(tag.getName(), log);
	}

	/**
	 * 将html保存到缓存目录下的文件
	 * 
	 * @param html
	 * @param value 文件名（不含扩展名）
	 */
	public static void saveHtml(String html, String value) {
		FileWriter mFileWriter = null;
		try {
			// CACHE_HTML is joined without a separator, so it must end in one; for example,
			// saveHtml(page, "abc") writes CACHE_HTML + "abc.html".
			String path = MyApplication.getInstance().CACHE_HTML + value
					+ ".html";
			File outFile = new File(path);
			// Deleting the old file before opening in append mode means the write replaces the old
			// content rather than adding to it.
			if (outFile.exists()) {// 文件已存在,则覆盖
				outFile.delete();
			}
			outFile.createNewFile();

			FileWriter fw = new FileWriter(outFile, true);
			mFileWriter = fw;
			mFileWriter.write(html);
		} catch (IOException e) {
			// Errors are only printed, so the caller gets no sign that the write failed.
			e.printStackTrace();
		} finally {
			if (mFileWriter != null) {
				try {
					mFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
