package com.gm.recovery.allphone.dao;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for the `photo` table. Each write runs in its own transaction on the database
 * passed in, so a failed call leaves no partial batch.
 */
public final class PhotoDao_Impl implements PhotoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PhotoDaoBean> __insertionAdapterOfPhotoDaoBean;

  public final EntityDeletionOrUpdateAdapter<PhotoDaoBean> __deletionAdapterOfPhotoDaoBean;

  public PhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoDaoBean = new EntityInsertionAdapter<PhotoDaoBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a bean that was never saved does not write a
        // literal 0 id. OR IGNORE skips a row that hits a constraint conflict instead of failing
        // the statement.
        return "INSERT OR IGNORE INTO `photo` (`type`,`id`,`filePath`,`fileName`,`fileTime`,`fileSize`,`dbId`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoDaoBean value) {
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        // id is a primitive and is never null. A 0 is turned into NULL by the nullif in the SQL.
        stmt.bindLong(2, value.getId());
        if (value.getFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilePath());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileName());
        }
        if (value.getFileTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFileTime());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFileSize());
        }
        if (value.getDbId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDbId());
        }
      }
    };
    this.__deletionAdapterOfPhotoDaoBean = new EntityDeletionOrUpdateAdapter<PhotoDaoBean>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id only; every other field of the bean is ignored.
        return "DELETE FROM `photo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoDaoBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public Object insertAllPhoto(final List<PhotoDaoBean> photoDaoBeans,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if every insert returned. Any exception skips
        // it, so endTransaction rolls the whole list back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPhotoDaoBean.insert(photoDaoBeans);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deletePhotoList(final List<PhotoDaoBean> photoDaoBeans,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // This is the count of rows actually deleted. A bean whose id has no row adds 0, so the
          // total can be less than the list size.
          int _total = __deletionAdapterOfPhotoDaoBean.handleMultiple(photoDaoBeans);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertPhoto(final PhotoDaoBean photoDaoBean,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPhotoDaoBean.insert(photoDaoBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryPhotoAll(final String id, Continuation<? super List<PhotoDaoBean>> continuation) {
    // The statement is released in the finally block after the query has run, not when this method
    // returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM photo WHERE type = ?", 1);
    int _argIndex = 1;
    // A null argument binds NULL, and `type = NULL` matches no row in SQL, so a null gives an
    // empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // false: this read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<PhotoDaoBean>>() {
      @Override
      public List<PhotoDaoBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = AppCompatDelegateImpl.j_2.B(_cursor, "type");
          final int _cursorIndexOfId = AppCompatDelegateImpl.j_2.B(_cursor, "id");
          final int _cursorIndexOfFilePath = AppCompatDelegateImpl.j_2.B(_cursor, "filePath");
          final int _cursorIndexOfFileName = AppCompatDelegateImpl.j_2.B(_cursor, "fileName");
          final int _cursorIndexOfFileTime = AppCompatDelegateImpl.j_2.B(_cursor, "fileTime");
          final int _cursorIndexOfFileSize = AppCompatDelegateImpl.j_2.B(_cursor, "fileSize");
          final int _cursorIndexOfDbId = AppCompatDelegateImpl.j_2.B(_cursor, "dbId");
          final List<PhotoDaoBean> _result = new ArrayList<PhotoDaoBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PhotoDaoBean _item;
            _item = new PhotoDaoBean();
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            _item.setFilePath(_tmpFilePath);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            _item.setFileName(_tmpFileName);
            final Long _tmpFileTime;
            // fileTime, fileSize and dbId are nullable Longs. NULL is checked before getLong so a
            // stored NULL stays null instead of becoming a number.
            if (_cursor.isNull(_cursorIndexOfFileTime)) {
              _tmpFileTime = null;
            } else {
              _tmpFileTime = _cursor.getLong(_cursorIndexOfFileTime);
            }
            _item.setFileTime(_tmpFileTime);
            final Long _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            }
            _item.setFileSize(_tmpFileSize);
            final Long _tmpDbId;
            if (_cursor.isNull(_cursorIndexOfDbId)) {
              _tmpDbId = null;
            } else {
              _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
            }
            _item.setDbId(_tmpDbId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
