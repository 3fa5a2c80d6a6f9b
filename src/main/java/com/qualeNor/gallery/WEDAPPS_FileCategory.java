/*
 * Classifies a file name by the text from its last dot onward, compared case-insensitively against
 * a fixed list of extensions for images, music, APKs, videos and documents. Every method returns
 * false when the name has no dot or its only dot is the first character, so ".png" alone is not an
 * image. isFileImage and isImage accept the same three extensions.
 */
package com.qualeNor.gallery;

public class WEDAPPS_FileCategory
{
	public static boolean isFileImage(String extension)
	{
		// A dot at index 0 fails this test, but "photo.JPG" passes, and "clip.backup.mp4" is
		// judged by ".mp4" alone.
		if (extension.lastIndexOf(".") > 0)
		{
			// The kept suffix includes the dot, which is why the lists compare against ".png" and
			// so on.
			extension = extension.substring(extension.lastIndexOf("."));
			
			if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg"))
				return true;
			else
				return false;
		}
		return false;
	}
	
	public static boolean isMusic(String extension)
	{
		if (extension.lastIndexOf(".") > 0)
		{
			extension = extension.substring(extension.lastIndexOf("."));
			
			if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".m4a") || extension.equalsIgnoreCase(".wav") || extension.equalsIgnoreCase(".3ga"))
				return true;
			else
				return false;
		}
		return false;
	}
	
	public static boolean isAPK(String extension)
	{
		if (extension.lastIndexOf(".") > 0)
		{
			extension = extension.substring(extension.lastIndexOf("."));
			
			if (extension.equalsIgnoreCase(".apk"))
				return true;
			else
				return false;
		}
		return false;
	}
	
	public static boolean isImage(String extension)
	{
		if (extension.lastIndexOf(".") > 0)
		{
			extension = extension.substring(extension.lastIndexOf("."));
			
			if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg"))
				return true;
			else
				return false;
		}
		return false;
	}
	
	public static boolean isVideo(String extension)
	{
		if (extension.lastIndexOf(".") > 0)
		{
			extension = extension.substring(extension.lastIndexOf("."));
			
			// ".dat" is counted as video here along with the common container extensions.
			if (extension.equalsIgnoreCase(".mpeg") || extension.equalsIgnoreCase(".mp4")
					|| extension.equalsIgnoreCase(".wmv") || extension.equalsIgnoreCase(".mpg")
					|| extension.equalsIgnoreCase(".mov") || extension.equalsIgnoreCase(".flv")
					|| extension.equalsIgnoreCase(".divx") || extension.equalsIgnoreCase(".m4v")
					|| extension.equalsIgnoreCase(".mkv")
					|| extension.equalsIgnoreCase(".dat"))
				return true;
			else
				return false;
		}
		return false;
	}
	
	public static boolean isDoc(String extension)
	{
		if (extension.lastIndexOf(".") > 0)
		{
			extension = extension.substring(extension.lastIndexOf("."));
			
			// The list matches ".xdoc" exactly as written.
			if (extension.equalsIgnoreCase(".txt") || extension.equalsIgnoreCase(".xml") || extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".xdoc"))
				return true;
			else
				return false;
		}
		return false;
	}
}
