/*
 * Wraps a RecordPicEntity holding one picture's local path and the id of its owning task, and can
 * delete that file from disk.
 */
package com.bellabex.carwaitor.record;

import com.bellabex.carwaitor.entity.RecordPicEntity;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.io.FileUtils;

public class RecordPic implements Serializable
{
	private static final long serialVersionUID = -1692864771202890902L;
	
	private RecordPicEntity entity = new RecordPicEntity();

	public RecordPic(String localFile, long taskId) {
		super();
		entity.setTaskId( taskId );
		entity.setLocalFile(localFile);
	}
	
	public String getLocalFile()
	{
		return entity.getLocalFile();
	}
	
	
	public void removeLocalFile()
	{
		String localFilePath = entity.getLocalFile();
		// Any failure, including a missing file or a null path, is swallowed, so the caller never
		// learns whether deletion happened.
		try
		{
			File localFile = new File(localFilePath);
			FileUtils.forceDelete(localFile);
		}
		catch(Exception e)
		{}
	}
	
}
