/*
 * Represents one persisted batch of record pictures for a transaction and drives its upload.
 * Pictures are added or removed on the entity, which is written to the database after each change.
 * upload sends the existing files; a non-empty URL list then goes to addImgToTransaction, which
 * attaches those URLs to the transaction. Success removes the task from RecordTaskPool and deletes
 * its files and row. Each failed step increments the stored try count, and reaching
 * TASK_MAX_TRY_TIME discards the task the same way.
 */
package com.bellabex.carwaitor.record;

import com.bellabex.carwaitor.entity.DaoSession;
import com.bellabex.carwaitor.entity.RecordPicEntity;
import com.bellabex.carwaitor.entity.RecordTaskEntity;
import com.bellabex.carwaitor.entity.RecordTaskEntityDao;
import com.bellabex.carwaitor.http.action.AddTransactionImgHttpAction;
import com.bellabex.carwaitor.http.action.UploadImgHttpAction;
import com.bellabex.carwaitor.model.Account;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordTask 
{
	/**
	 * The limit counts both upload failures and linking failures; see failAgain.
	 */
	public static final int TASK_MAX_TRY_TIME = 5;//只试图上传5次
	
	private Account mAccount;
	private RecordTaskEntity entity;
	private RecordTaskEntityDao entityDao;

	public RecordTask( long tId, long type, DaoSession session )
	{
		entityDao = session.getRecordTaskEntityDao();
		String operateTime = ""+System.currentTimeMillis();
		// Creates the task with no database id and zero tries. The row is inserted by the first
		// addRecordPic, and operateTime is the current epoch milliseconds as text.
		entity = new RecordTaskEntity(null, operateTime, tId, type, 0L );
	}
	
	/**
	 * @param account
	 */
	public void upload(final Account account)
	{
		// Stores the account for addImgToTransaction, which runs from the success callback and
		// takes no account parameter.
		this.mAccount = account;
		
		UploadImgHttpAction action = new UploadImgHttpAction( account, getPicFiles(), getOperateTime() );
		
		action.setCallback( new AbsHttpAction.IHttpActionUICallBack() {
			
			@Override
			public void doOnSuccess(Object obj, AbsHttpAction action) 
			{
				UploadImgHttpAction.UploadImgResult uploadImgResult = (UploadImgHttpAction.UploadImgResult)obj;
				
				// A missing or empty URL list counts as a failed attempt, the same as a transport
				// failure.
				if( uploadImgResult.imgUrl != null
						&& uploadImgResult.imgUrl.size() > 0 )//means success
				{
					addImgToTransaction( uploadImgResult.imgUrl );
				}
				else
				{
					failAgain();
				}
			}
			
			@Override
			public void doOnFailure(Object obj, Throwable e) 
			{
				failAgain();
			}
		});
		
		HttpManager.getSyncInstance().requestPost(action);
	}
	
	/**
	 * @param imgUrl
	 */
	public void addImgToTransaction( List<String> imgUrl )
	{
		// Attaches the uploaded URLs to the transaction identified by tId and type. If this fails,
		// the try still counts, and the next pool pass uploads the files again.
		AddTransactionImgHttpAction addTransactionImgHttpAction = new AddTransactionImgHttpAction( mAccount, getTId(), getType(), imgUrl );

		addTransactionImgHttpAction.setCallback( new AbsHttpAction.IHttpActionUICallBack() {
			
			@Override
			public void doOnSuccess(Object obj, AbsHttpAction action) 
			{
				success();
			}
			
			@Override
			public void doOnFailure(Object obj, Throwable e) 
			{
				failAgain();
			}
		});
		HttpManager.getSyncInstance().requestPost(addTransactionImgHttpAction);
	}
	
	private void success()
	{
		// Drops the task from the in-memory pool, then deletes its files and its database row.
		RecordTaskPool.getInstance().removeTaskFromPool( this );
		remove();
	}

	private void failAgain()
	{
		increaseTryTime();
		
		// Example: the fifth failure raises the count to 5, and the task is discarded with its
		// files whether or not they reached the server.
		if( getTryTime() >= TASK_MAX_TRY_TIME )
		{
			RecordTaskPool.getInstance().removeTaskFromPool( this );
			
			remove();
		}
	}
	
	/**
	 * Rebuilds a task from a stored row, keeping its id, pictures and try count.
	 */
	public RecordTask( RecordTaskEntity entity, DaoSession session )
	{
		this.entityDao = session.getRecordTaskEntityDao();
		this.entity = entity;
	}
	
	
	public void increaseTryTime() 
	{
		entity.setTry_time( entity.getTry_time() + 1 );
		// Written to the database at once, so the stored count matches the in-memory one.
		entityDao.update( entity );
	}


	/**
	 * @return the tryTime
	 */
	public Long getTryTime() {
		return entity.getTry_time();
	}


	/**
	 * @return the id
	 */
	public long getId() {
		Long id = entity.getId();
		// An unsaved task reports 0. RecordTaskPool.contains compares by this id, so two unsaved
		// tasks count as the same task.
		return id == null ? 0 : id;
	}


	/**
	 * @return the operateTime
	 */
	public String getOperateTime() {
		return entity.getOperateTime();
	}


	/**
	 * @return the tId
	 */
	public Long getTId() {
		return entity.getTId();
	}


	/**
	 * @return the type
	 */
	public Long getType() {
		return entity.getType();
	}


	public void addRecordPic( String localFile ) 
	{
		// Inserting first gives the entity an id, which each new picture row stores as its owning
		// task.
		if( entity.getId() == null )
		{
			entityDao.insert( entity );
		}
		
		entity.getRecordPicEntityList().add( new RecordPicEntity( null, localFile, entity.getId() )  );
		entityDao.insertOrReplace( entity );
	}
	
	
	public void removeRecordPic(int pos)
	{
		// Positions outside the list are ignored instead of throwing.
		if( pos < entity.getRecordPicEntityList().size() )
		{
			entity.getRecordPicEntityList().remove( pos );
			entityDao.insertOrReplace( entity );
		}
	}
	
	public void remove()
	{
		// Deletes the listed picture files from disk first, then the task row.
		removeTempImgFile();
		entityDao.delete( entity );
	}
	
	private void removeTempImgFile()
	{
		List<File> tempImgs = getPicFiles();
		for( File tempImg : tempImgs )
		{
			if( tempImg != null && tempImg.exists() )
			{
				tempImg.delete();
			}
		}
	}
	
	public List<File> getPicFiles()
	{
		List<File> list = new ArrayList<File>();
		List<RecordPicEntity> pics = entity.getRecordPicEntityList();
		for( RecordPicEntity rpEntity : pics )
		{
			File file = new File(rpEntity.getLocalFile());
			// Missing paths and directories are skipped, so upload sends only files still on disk.
			if( file.exists() && file.isFile() )
			{
				list.add(  file );
			}
		}
		
		return list;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "RecordTask [entity=" + entity + "]";
	}
	
	
}
