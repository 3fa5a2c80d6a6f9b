/*
 * Holds one album's values: thumbnail id, bucket id, name, date taken as text, path and a file
 * count. The constructor passes each value through its setter, and nothing is checked or derived.
 */
package com.qualeNor.gallery;

public class WEDAPPS_ImageAlbum 
{
	/**
	 * The grid adapter narrows this to int and passes it to
	 * MediaStore.Images.Thumbnails.getThumbnail as an image id.
	 */
	private long thumbId;
	private long bucketID;
	private String albumName;
	private String path;
	private int no_of_subFiles;
	private String dateTaken;
	
	public WEDAPPS_ImageAlbum( long thumbId,long bucketId, String albumName,String dateTaken ,String path,int no_of_subFiles)
	{
		this.setBucketID(bucketId);
		this.setThumbId(thumbId);
		this.setAlbumName(albumName);
		this.setDateTaken(dateTaken);
		this.setPath(path);
		this.setNo_of_subFiles(no_of_subFiles);
	}

	public long getBucketID() {
		return bucketID;
	}

	public void setBucketID(long bucketID) {
		this.bucketID = bucketID;
	}

	public int getNo_of_subFiles() {
		return no_of_subFiles;
	}

	public void setNo_of_subFiles(int no_of_subFiles) {
		this.no_of_subFiles = no_of_subFiles;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getThumbId() {
		return thumbId;
	}

	public void setThumbId(long thumbId) {
		this.thumbId = thumbId;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}
	
	
}
