/*
 * Maps TestUser entities to the TEST_USER table through greenDAO's AbstractDao, keyed by a Long
 * stored in the _id column. The Properties ordinal i is bind parameter i + 1 and cursor column
 * offset + i, so createTable, bindValues and readEntity must keep one column order. An id left
 * null on insert is assigned by the database and copied back onto the entity by
 * updateKeyAfterInsert.
 */
package com.drasara.fatbird.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drasara.fatbird.entity.TestUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TestUserDao extends AbstractDao<TestUser, Long> {
	public static final String	TABLENAME	= "TEST_USER";
	
	/** Properties of entity TestUser.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties{
		/**
		 * The id property maps to the column _id, not id. The other columns use upper-case names
		 * that differ from their property names.
		 */
		public final static Property	Id			= new Property(0,Long.class,"id",true,"_id");
		public final static Property	Username	= new Property(1,String.class,"username",false,"USERNAME");
		public final static Property	Nickname	= new Property(2,String.class,"nickname",false,"NICKNAME");
		public final static Property	Has			= new Property(3,int.class,"has",false,"HAS");
	};
	
	public TestUserDao(DaoConfig config){
		super(config);
	}
	
	public TestUserDao(DaoConfig config,DaoSession daoSession){
		super(config,daoSession);
	}
	
	/** Creates the underlying database table. */
	public static void createTable(Database db,boolean ifNotExists){
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Columns are listed in ordinal order. USERNAME and NICKNAME are nullable TEXT, while HAS
		// is NOT NULL, so only the id and the two strings get null checks below.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"TEST_USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USERNAME\" TEXT,\"NICKNAME\" TEXT,\"HAS\" INTEGER NOT NULL );");
	}
	
	/** Drops the underlying database table. */
	public static void dropTable(Database db,boolean ifExists){
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST_USER\"";
		db.execSQL(sql);
	}
	
	@Override
	protected final void bindValues(DatabaseStatement stmt,TestUser entity){
		// Cleared first so that a skipped null username or nickname binds as NULL rather than a
		// value left from an earlier entity.
		stmt.clearBindings();
		
		Long id = entity.getId();
		// A null id leaves parameter 1 NULL, so the database assigns the AUTOINCREMENT key.
		if(id != null){
			stmt.bindLong(1,id);
		}
		
		String username = entity.getUsername();
		if(username != null){
			stmt.bindString(2,username);
		}
		
		String nickname = entity.getNickname();
		if(nickname != null){
			stmt.bindString(3,nickname);
		}
		stmt.bindLong(4,entity.getHas());
	}
	
	@Override
	protected final void bindValues(SQLiteStatement stmt,TestUser entity){
		// Same bindings as the DatabaseStatement overload, for Android's raw SQLiteStatement. Both
		// overloads must change together.
		stmt.clearBindings();
		
		Long id = entity.getId();
		if(id != null){
			stmt.bindLong(1,id);
		}
		
		String username = entity.getUsername();
		if(username != null){
			stmt.bindString(2,username);
		}
		
		String nickname = entity.getNickname();
		if(nickname != null){
			stmt.bindString(3,nickname);
		}
		stmt.bindLong(4,entity.getHas());
	}
	
	@Override
	public Long readKey(Cursor cursor,int offset){
		// Reads only the _id column, giving null for a SQL NULL.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}
	
	/** @inheritdoc */
	@Override
	public TestUser readEntity(Cursor cursor,int offset){
		// Constructor arguments follow column order: id, username, nickname, has. A SQL NULL in
		// the first three becomes a Java null.
		TestUser entity = new TestUser( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
				cursor.getInt(offset + 3) // has
		);
		return entity;
	}
	
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor,TestUser entity,int offset){
		// Overwrites every field of an existing entity with the same mapping that the constructor
		// path uses.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setHas(cursor.getInt(offset + 3));
	}
	
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(TestUser entity,long rowId){
		// Example: an insert returning rowId 7 sets the id to 7, after which getKey returns 7 and
		// hasKey returns true.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(TestUser entity){
		// A null entity gives a null key instead of an exception.
		if(entity != null){
			return entity.getId();
		}else{
			return null;
		}
	}
	
	/** @inheritdoc */
	@Override
	public boolean hasKey(TestUser entity){
		return entity.getId() != null;
	}
	
	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable(){
		return true;
	}
}
