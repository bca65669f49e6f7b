/*
 * Stores and reads course modules in a Room SQLite database, along with their per-module state,
 * their audios, and their course with its author. Write methods run the insertion, deletion or
 * shared-statement adapters inside an explicit transaction, which CoroutinesRoom.execute runs for
 * the suspending caller. The two dependency reads query the Module row first and collect the keys
 * of its relations into LongSparseArray maps. They then call the private loaders to fill those
 * maps with batched IN queries, and rewind the cursor to assemble the result. The loaders nest:
 * the audio loader fetches each audio's module and audio file, and the course loader fetches each
 * course's author. All of them share the one RoomDatabase and the one Converters instance that
 * turns stored Long timestamps into Date values.
 */
package br.com.bravenia.io.data.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.bravenia.io.data.database.Converters;
import br.com.bravenia.io.data.database.model.Audio;
import br.com.bravenia.io.data.database.model.AudioFile;
import br.com.bravenia.io.data.database.model.Author;
import br.com.bravenia.io.data.database.model.Course;
import br.com.bravenia.io.data.database.model.Module;
import br.com.bravenia.io.data.database.model.ModuleState;
import br.com.bravenia.io.data.database.model.query.AudioWithDependencies;
import br.com.bravenia.io.data.database.model.query.CourseWithAuthor;
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements ModuleDao; every public query method returns Object and takes a Continuation, the
 * form a Kotlin suspend function has when called from Java.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ModuleDao_Impl implements ModuleDao {
  // Database that every adapter, query and transaction in this class runs against; it is set once
  // in the constructor and never replaced.
  private final RoomDatabase __db;

  // Used only by the relation loaders to turn the createdIn and modifiedIn Long columns of Audio,
  // AudioFile, Author and Course rows into Date objects; this DAO creates and owns its own
  // instance.
  private final Converters __converters = new Converters();

  // Writes whole Module rows for persistModule, replacing any row that conflicts on a key instead
  // of failing.
  private final EntityInsertionAdapter<Module> __insertionAdapterOfModule;

  // Writes ModuleState rows for persistModuleState, with the same replace-on-conflict rule as the
  // Module adapter.
  private final EntityInsertionAdapter<ModuleState> __insertionAdapterOfModuleState;

  // Deletes Module rows for deleteModule, matching on idModule alone, so only that field of each
  // passed Module matters.
  private final EntityDeletionOrUpdateAdapter<Module> __deletionAdapterOfModule;

  // Reusable DELETE statement for deleteModulesOfCourse; callers must acquire it, bind, execute
  // and then release it so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteModulesOfCourse;

  // Builds each adapter and the shared statement once per DAO, all tied to the given database; the
  // other methods only use these objects and never create new adapters.
  public ModuleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModule = new EntityInsertionAdapter<Module>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders are bound by position in bind below, so the column order here
        // must stay in step with the indexes 1 to 16 there. With OR REPLACE, persisting a module
        // whose key already exists removes the old row and inserts the new one rather than
        // throwing a constraint error.
        return "INSERT OR REPLACE INTO `Module` (`idModule`,`name`,`title`,`description`,`free`,`color`,`order`,`idCourseModule`,`duration`,`userProgress`,`link1`,`link2`,`link3`,`link4`,`podcastMode`,`image`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Module value) {
        // idModule is a primitive long, so it is bound directly with no null branch.
        stmt.bindLong(1, value.getIdModule());
        // Each nullable String column follows this pattern: a null field is bound as SQL NULL and
        // any other value as text, so bindString is never handed null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        final int _tmp;
        // SQLite has no boolean type, so free is stored as an integer: true binds 1 and false
        // binds 0. The read paths turn any nonzero value back into true.
        _tmp = value.getFree() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColor());
        }
        // order, idCourseModule, duration and userProgress are primitives and are bound as
        // integers without null checks.
        stmt.bindLong(7, value.getOrder());
        stmt.bindLong(8, value.getIdCourseModule());
        stmt.bindLong(9, value.getDuration());
        stmt.bindLong(10, value.getUserProgress());
        if (value.getLink1() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLink1());
        }
        if (value.getLink2() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLink2());
        }
        if (value.getLink3() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLink3());
        }
        if (value.getLink4() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLink4());
        }
        // podcastMode is a nullable Boolean and keeps three states: null binds SQL NULL, true
        // binds 1 and false binds 0. The read paths reverse this, so a stored NULL comes back as
        // null, not false.
        final Integer _tmp_1;
        if (value.getPodcastMode() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getPodcastMode() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getImage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getImage());
        }
      }
    };
    this.__insertionAdapterOfModuleState = new EntityInsertionAdapter<ModuleState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ModuleState` (`idModule`,`download`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleState value) {
        // ModuleState has only the key and the download flag; the flag is stored as 1 or 0, the
        // same encoding getModuleStates binds when it filters on download.
        stmt.bindLong(1, value.getIdModule());
        final int _tmp;
        _tmp = value.getDownload() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__deletionAdapterOfModule = new EntityDeletionOrUpdateAdapter<Module>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so a Module whose other fields differ from the stored row still
        // deletes that row.
        return "DELETE FROM `Module` WHERE `idModule` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Module value) {
        stmt.bindLong(1, value.getIdModule());
      }
    };
    this.__preparedStmtOfDeleteModulesOfCourse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every module whose idCourseModule equals the bound course id; the lowercase
        // table name still resolves because SQLite compares identifiers without regard to case.
        final String _query = "DELETE FROM module WHERE idCourseModule = ?";
        return _query;
      }
    };
  }

  // Inserts all given modules through the replace adapter in a single transaction and completes
  // the coroutine with Unit; the second argument true tells CoroutinesRoom that the block runs a
  // transaction.
  @Override
  public Object persistModule(final Module[] modules, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction makes the batch all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row written so
        // far.
        __db.beginTransaction();
        try {
          // insert on an array binds and executes the same compiled statement once per element, in
          // array order; an empty array writes nothing and still commits.
          __insertionAdapterOfModule.insert(modules);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs in finally so the transaction is closed even when the insert
          // throws; the exception then reaches the caller through the continuation.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Upserts one ModuleState row inside its own transaction, using the same commit-or-roll-back
  // pattern as persistModule.
  @Override
  public Object persistModuleState(final ModuleState moduleState,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfModuleState.insert(moduleState);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes each given module by idModule in one transaction; handleMultiple returns the number of
  // rows removed, which this method drops.
  @Override
  public Object deleteModule(final Module[] modules, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfModule.handleMultiple(modules);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes every module of one course in one transaction; the rows of other tables are not
  // touched here.
  @Override
  public Object deleteModulesOfCourse(final long idCourse, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and its single parameter bound before the transaction begins.
        // Release sits in the finally block after endTransaction, so the statement is handed back
        // even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteModulesOfCourse.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, idCourse);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the count of deleted rows; zero matching modules is not an
          // error and still commits.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteModulesOfCourse.release(_stmt);
        }
      }
    }, continuation);
  }

  // Loads one module by id together with its audios, its course with author, and its ModuleState,
  // completing with null when no row has that id.
  @Override
  public Object getModule(final long id,
      final Continuation<? super ModuleWithDependencies> continuation) {
    final String _sql = "SELECT * FROM module WHERE idModule = ?";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument; it must be
    // released, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The cancellation signal is passed to CoroutinesRoom so that cancelling the calling coroutine
    // can abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The argument false means no wrapping transaction is requested here, unlike the write
    // methods.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ModuleWithDependencies>() {
      @Override
      public ModuleWithDependencies call() throws Exception {
        // The third argument, maybeCopy, is true here and false in getModuleNoDependencies; this
        // cursor is walked twice, and the relation loaders run their own queries between the two
        // walks.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          // getColumnIndexOrThrow fails at once if SELECT * does not return a column that the
          // Module constructor needs, rather than reading a wrong index later.
          final int _cursorIndexOfIdModule = CursorUtil.getColumnIndexOrThrow(_cursor, "idModule");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfIdCourseModule = CursorUtil.getColumnIndexOrThrow(_cursor, "idCourseModule");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfUserProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "userProgress");
          final int _cursorIndexOfLink1 = CursorUtil.getColumnIndexOrThrow(_cursor, "link1");
          final int _cursorIndexOfLink2 = CursorUtil.getColumnIndexOrThrow(_cursor, "link2");
          final int _cursorIndexOfLink3 = CursorUtil.getColumnIndexOrThrow(_cursor, "link3");
          final int _cursorIndexOfLink4 = CursorUtil.getColumnIndexOrThrow(_cursor, "link4");
          final int _cursorIndexOfPodcastMode = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastMode");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          // These maps are keyed by the value each relation joins on. Audios hold a list per
          // module id, course holds one CourseWithAuthor per idCourseModule, and state holds one
          // ModuleState per idModule. The loaders fill the values in place.
          final LongSparseArray<ArrayList<AudioWithDependencies>> _collectionAudios = new LongSparseArray<ArrayList<AudioWithDependencies>>();
          final LongSparseArray<CourseWithAuthor> _collectionCourse = new LongSparseArray<CourseWithAuthor>();
          final LongSparseArray<ModuleState> _collectionState = new LongSparseArray<ModuleState>();
          // First pass over the rows only gathers keys; no Module objects are built yet.
          while (_cursor.moveToNext()) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfIdModule);
            ArrayList<AudioWithDependencies> _tmpAudiosCollection = _collectionAudios.get(_tmpKey);
            // The audio list is created here, before the loader runs, because the audio loader
            // appends into the lists it finds in the map instead of creating them.
            if (_tmpAudiosCollection == null) {
              _tmpAudiosCollection = new ArrayList<AudioWithDependencies>();
              _collectionAudios.put(_tmpKey, _tmpAudiosCollection);
            }
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfIdCourseModule);
            // Course and state keys get null values as placeholders; their loaders overwrite them
            // when a matching row exists, and keys with no row stay null.
            _collectionCourse.put(_tmpKey_1, null);
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfIdModule);
            _collectionState.put(_tmpKey_2, null);
          }
          // Rewinds the cursor after the key-gathering pass; the result is then read from
          // moveToFirst, so only the first row is ever turned into a ModuleWithDependencies.
          _cursor.moveToPosition(-1);
          // All three loaders must finish before the result is built, because the lookups below
          // read the values they put into the maps.
          __fetchRelationshipaudioAsbrComBraveniaIoDataDatabaseModelQueryAudioWithDependencies(_collectionAudios);
          __fetchRelationshipcourseAsbrComBraveniaIoDataDatabaseModelQueryCourseWithAuthor(_collectionCourse);
          __fetchRelationshipmoduleStateAsbrComBraveniaIoDataDatabaseModelModuleState(_collectionState);
          final ModuleWithDependencies _result;
          if (_cursor.moveToFirst()) {
            final Module _tmpModule;
            final boolean _tmp;
            // Each column is checked for NULL so that a row with every column NULL yields a null
            // Module, while a row with any non-null column is fully read.
            _tmp = _cursor.isNull(_cursorIndexOfIdModule);
            final boolean _tmp_1;
            _tmp_1 = _cursor.isNull(_cursorIndexOfName);
            final boolean _tmp_2;
            _tmp_2 = _cursor.isNull(_cursorIndexOfTitle);
            final boolean _tmp_3;
            _tmp_3 = _cursor.isNull(_cursorIndexOfDescription);
            final boolean _tmp_4;
            _tmp_4 = _cursor.isNull(_cursorIndexOfFree);
            final boolean _tmp_5;
            _tmp_5 = _cursor.isNull(_cursorIndexOfColor);
            final boolean _tmp_6;
            _tmp_6 = _cursor.isNull(_cursorIndexOfOrder);
            final boolean _tmp_7;
            _tmp_7 = _cursor.isNull(_cursorIndexOfIdCourseModule);
            final boolean _tmp_8;
            _tmp_8 = _cursor.isNull(_cursorIndexOfDuration);
            final boolean _tmp_9;
            _tmp_9 = _cursor.isNull(_cursorIndexOfUserProgress);
            final boolean _tmp_10;
            _tmp_10 = _cursor.isNull(_cursorIndexOfLink1);
            final boolean _tmp_11;
            _tmp_11 = _cursor.isNull(_cursorIndexOfLink2);
            final boolean _tmp_12;
            _tmp_12 = _cursor.isNull(_cursorIndexOfLink3);
            final boolean _tmp_13;
            _tmp_13 = _cursor.isNull(_cursorIndexOfLink4);
            final boolean _tmp_14;
            _tmp_14 = _cursor.isNull(_cursorIndexOfPodcastMode);
            final boolean _tmp_15;
            _tmp_15 = _cursor.isNull(_cursorIndexOfImage);
            // Example: if only title is non-null, the check fails and a Module is built with title
            // set, the other strings null and the primitive fields read as numbers.
            if (_tmp && _tmp_1 && _tmp_2 && _tmp_3 && _tmp_4 && _tmp_5 && _tmp_6 && _tmp_7 && _tmp_8 && _tmp_9 && _tmp_10 && _tmp_11 && _tmp_12 && _tmp_13 && _tmp_14 && _tmp_15) {
              _tmpModule = null;
            } else {
              final long _tmpIdModule;
              _tmpIdModule = _cursor.getLong(_cursorIndexOfIdModule);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpTitle;
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final boolean _tmpFree;
              final int _tmp_16;
              // free is stored as an integer and any nonzero value becomes true: a stored 1 gives
              // true and 0 gives false.
              _tmp_16 = _cursor.getInt(_cursorIndexOfFree);
              _tmpFree = _tmp_16 != 0;
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              final int _tmpOrder;
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
              final long _tmpIdCourseModule;
              _tmpIdCourseModule = _cursor.getLong(_cursorIndexOfIdCourseModule);
              final long _tmpDuration;
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
              final long _tmpUserProgress;
              _tmpUserProgress = _cursor.getLong(_cursorIndexOfUserProgress);
              final String _tmpLink1;
              if (_cursor.isNull(_cursorIndexOfLink1)) {
                _tmpLink1 = null;
              } else {
                _tmpLink1 = _cursor.getString(_cursorIndexOfLink1);
              }
              final String _tmpLink2;
              if (_cursor.isNull(_cursorIndexOfLink2)) {
                _tmpLink2 = null;
              } else {
                _tmpLink2 = _cursor.getString(_cursorIndexOfLink2);
              }
              final String _tmpLink3;
              if (_cursor.isNull(_cursorIndexOfLink3)) {
                _tmpLink3 = null;
              } else {
                _tmpLink3 = _cursor.getString(_cursorIndexOfLink3);
              }
              final String _tmpLink4;
              if (_cursor.isNull(_cursorIndexOfLink4)) {
                _tmpLink4 = null;
              } else {
                _tmpLink4 = _cursor.getString(_cursorIndexOfLink4);
              }
              final Boolean _tmpPodcastMode;
              final Integer _tmp_17;
              // podcastMode is read as a nullable Integer first, so a NULL column stays null
              // instead of turning into false; a stored 0 gives false and 1 gives true.
              if (_cursor.isNull(_cursorIndexOfPodcastMode)) {
                _tmp_17 = null;
              } else {
                _tmp_17 = _cursor.getInt(_cursorIndexOfPodcastMode);
              }
              _tmpPodcastMode = _tmp_17 == null ? null : _tmp_17 != 0;
              final String _tmpImage;
              if (_cursor.isNull(_cursorIndexOfImage)) {
                _tmpImage = null;
              } else {
                _tmpImage = _cursor.getString(_cursorIndexOfImage);
              }
              // Constructor arguments follow the same field order the insertion adapter binds,
              // idModule through image.
              _tmpModule = new Module(_tmpIdModule,_tmpName,_tmpTitle,_tmpDescription,_tmpFree,_tmpColor,_tmpOrder,_tmpIdCourseModule,_tmpDuration,_tmpUserProgress,_tmpLink1,_tmpLink2,_tmpLink3,_tmpLink4,_tmpPodcastMode,_tmpImage);
            }
            // The audio list is looked up by idModule again, and a fresh empty list stands in if
            // none is found, so the result's audio list is never null.
            ArrayList<AudioWithDependencies> _tmpAudiosCollection_1 = null;
            final long _tmpKey_3;
            _tmpKey_3 = _cursor.getLong(_cursorIndexOfIdModule);
            _tmpAudiosCollection_1 = _collectionAudios.get(_tmpKey_3);
            if (_tmpAudiosCollection_1 == null) {
              _tmpAudiosCollection_1 = new ArrayList<AudioWithDependencies>();
            }
            final CourseWithAuthor _tmpCourse;
            final long _tmpKey_4;
            _tmpKey_4 = _cursor.getLong(_cursorIndexOfIdCourseModule);
            // Null here means no Course row matched idCourseModule; the placeholder put in the
            // first pass was never overwritten.
            _tmpCourse = _collectionCourse.get(_tmpKey_4);
            final ModuleState _tmpState;
            final long _tmpKey_5;
            _tmpKey_5 = _cursor.getLong(_cursorIndexOfIdModule);
            // State is null when the module has no ModuleState row, for example before
            // persistModuleState has been called for it.
            _tmpState = _collectionState.get(_tmpKey_5);
            _result = new ModuleWithDependencies(_tmpModule,_tmpAudiosCollection_1,_tmpCourse,_tmpState);
          } else {
            // No row for the id gives a null result, with no relation queries having found
            // anything to attach.
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement happen in finally, so both run
          // when a read or a loader throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Same SQL, the same key gathering, relation loading and assembly as getModule, completing with
  // null when no module has the id; only the method name and the interface declaration it
  // overrides differ.
  @Override
  public Object getModuleOptional(final long id,
      final Continuation<? super ModuleWithDependencies> continuation) {
    final String _sql = "SELECT * FROM module WHERE idModule = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ModuleWithDependencies>() {
      @Override
      public ModuleWithDependencies call() throws Exception {
        // maybeCopy is true for the same reason as in getModule: the cursor is walked twice with
        // the loaders' queries in between.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfIdModule = CursorUtil.getColumnIndexOrThrow(_cursor, "idModule");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfIdCourseModule = CursorUtil.getColumnIndexOrThrow(_cursor, "idCourseModule");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfUserProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "userProgress");
          final int _cursorIndexOfLink1 = CursorUtil.getColumnIndexOrThrow(_cursor, "link1");
          final int _cursorIndexOfLink2 = CursorUtil.getColumnIndexOrThrow(_cursor, "link2");
          final int _cursorIndexOfLink3 = CursorUtil.getColumnIndexOrThrow(_cursor, "link3");
          final int _cursorIndexOfLink4 = CursorUtil.getColumnIndexOrThrow(_cursor, "link4");
          final int _cursorIndexOfPodcastMode = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastMode");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final LongSparseArray<ArrayList<AudioWithDependencies>> _collectionAudios = new LongSparseArray<ArrayList<AudioWithDependencies>>();
          final LongSparseArray<CourseWithAuthor> _collectionCourse = new LongSparseArray<CourseWithAuthor>();
          final LongSparseArray<ModuleState> _collectionState = new LongSparseArray<ModuleState>();
          // Gathers the relation keys from every row before any loader runs, exactly as in
          // getModule.
          while (_cursor.moveToNext()) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfIdModule);
            ArrayList<AudioWithDependencies> _tmpAudiosCollection = _collectionAudios.get(_tmpKey);
            if (_tmpAudiosCollection == null) {
              _tmpAudiosCollection = new ArrayList<AudioWithDependencies>();
              _collectionAudios.put(_tmpKey, _tmpAudiosCollection);
            }
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfIdCourseModule);
            _collectionCourse.put(_tmpKey_1, null);
            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfIdModule);
            _collectionState.put(_tmpKey_2, null);
          }
          // Rewinds after key gathering; the result below is built from the first row only.
          _cursor.moveToPosition(-1);
          __fetchRelationshipaudioAsbrComBraveniaIoDataDatabaseModelQueryAudioWithDependencies(_collectionAudios);
          __fetchRelationshipcourseAsbrComBraveniaIoDataDatabaseModelQueryCourseWithAuthor(_collectionCourse);
          __fetchRelationshipmoduleStateAsbrComBraveniaIoDataDatabaseModelModuleState(_collectionState);
          final ModuleWithDependencies _result;
          if (_cursor.moveToFirst()) {
            final Module _tmpModule;
            final boolean _tmp;
            _tmp = _cursor.isNull(_cursorIndexOfIdModule);
            final boolean _tmp_1;
            _tmp_1 = _cursor.isNull(_cursorIndexOfName);
            final boolean _tmp_2;
            _tmp_2 = _cursor.isNull(_cursorIndexOfTitle);
            final boolean _tmp_3;
            _tmp_3 = _cursor.isNull(_cursorIndexOfDescription);
            final boolean _tmp_4;
            _tmp_4 = _cursor.isNull(_cursorIndexOfFree);
            final boolean _tmp_5;
            _tmp_5 = _cursor.isNull(_cursorIndexOfColor);
            final boolean _tmp_6;
            _tmp_6 = _cursor.isNull(_cursorIndexOfOrder);
            final boolean _tmp_7;
            _tmp_7 = _cursor.isNull(_cursorIndexOfIdCourseModule);
            final boolean _tmp_8;
            _tmp_8 = _cursor.isNull(_cursorIndexOfDuration);
            final boolean _tmp_9;
            _tmp_9 = _cursor.isNull(_cursorIndexOfUserProgress);
            final boolean _tmp_10;
            _tmp_10 = _cursor.isNull(_cursorIndexOfLink1);
            final boolean _tmp_11;
            _tmp_11 = _cursor.isNull(_cursorIndexOfLink2);
            final boolean _tmp_12;
            _tmp_12 = _cursor.isNull(_cursorIndexOfLink3);
            final boolean _tmp_13;
            _tmp_13 = _cursor.isNull(_cursorIndexOfLink4);
            final boolean _tmp_14;
            _tmp_14 = _cursor.isNull(_cursorIndexOfPodcastMode);
            final boolean _tmp_15;
            _tmp_15 = _cursor.isNull(_cursorIndexOfImage);
            // A row whose sixteen columns are all NULL yields a null Module, while the relations
            // are still attached.
            if (_tmp && _tmp_1 && _tmp_2 && _tmp_3 && _tmp_4 && _tmp_5 && _tmp_6 && _tmp_7 && _tmp_8 && _tmp_9 && _tmp_10 && _tmp_11 && _tmp_12 && _tmp_13 && _tmp_14 && _tmp_15) {
              _tmpModule = null;
            } else {
              final long _tmpIdModule;
              _tmpIdModule = _cursor.getLong(_cursorIndexOfIdModule);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpTitle;
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final boolean _tmpFree;
              final int _tmp_16;
              _tmp_16 = _cursor.getInt(_cursorIndexOfFree);
              _tmpFree = _tmp_16 != 0;
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              final int _tmpOrder;
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
              final long _tmpIdCourseModule;
              _tmpIdCourseModule = _cursor.getLong(_cursorIndexOfIdCourseModule);
              final long _tmpDuration;
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
              final long _tmpUserProgress;
              _tmpUserProgress = _cursor.getLong(_cursorIndexOfUserProgress);
              final String _tmpLink1;
              if (_cursor.isNull(_cursorIndexOfLink1)) {
                _tmpLink1 = null;
              } else {
                _tmpLink1 = _cursor.getString(_cursorIndexOfLink1);
              }
              final String _tmpLink2;
              if (_cursor.isNull(_cursorIndexOfLink2)) {
                _tmpLink2 = null;
              } else {
                _tmpLink2 = _cursor.getString(_cursorIndexOfLink2);
              }
              final String _tmpLink3;
              if (_cursor.isNull(_cursorIndexOfLink3)) {
                _tmpLink3 = null;
              } else {
                _tmpLink3 = _cursor.getString(_cursorIndexOfLink3);
              }
              final String _tmpLink4;
              if (_cursor.isNull(_cursorIndexOfLink4)) {
                _tmpLink4 = null;
              } else {
                _tmpLink4 = _cursor.getString(_cursorIndexOfLink4);
              }
              final Boolean _tmpPodcastMode;
              final Integer _tmp_17;
              if (_cursor.isNull(_cursorIndexOfPodcastMode)) {
                _tmp_17 = null;
              } else {
                _tmp_17 = _cursor.getInt(_cursorIndexOfPodcastMode);
              }
              // A NULL podcastMode stays null; otherwise any nonzero integer is true.
              _tmpPodcastMode = _tmp_17 == null ? null : _tmp_17 != 0;
              final String _tmpImage;
              if (_cursor.isNull(_cursorIndexOfImage)) {
                _tmpImage = null;
              } else {
                _tmpImage = _cursor.getString(_cursorIndexOfImage);
              }
              _tmpModule = new Module(_tmpIdModule,_tmpName,_tmpTitle,_tmpDescription,_tmpFree,_tmpColor,_tmpOrder,_tmpIdCourseModule,_tmpDuration,_tmpUserProgress,_tmpLink1,_tmpLink2,_tmpLink3,_tmpLink4,_tmpPodcastMode,_tmpImage);
            }
            // An empty list replaces a missing audio list, so callers never receive a null audio
            // list.
            ArrayList<AudioWithDependencies> _tmpAudiosCollection_1 = null;
            final long _tmpKey_3;
            _tmpKey_3 = _cursor.getLong(_cursorIndexOfIdModule);
            _tmpAudiosCollection_1 = _collectionAudios.get(_tmpKey_3);
            if (_tmpAudiosCollection_1 == null) {
              _tmpAudiosCollection_1 = new ArrayList<AudioWithDependencies>();
            }
            final CourseWithAuthor _tmpCourse;
            final long _tmpKey_4;
            _tmpKey_4 = _cursor.getLong(_cursorIndexOfIdCourseModule);
            _tmpCourse = _collectionCourse.get(_tmpKey_4);
            final ModuleState _tmpState;
            final long _tmpKey_5;
            _tmpKey_5 = _cursor.getLong(_cursorIndexOfIdModule);
            _tmpState = _collectionState.get(_tmpKey_5);
            _result = new ModuleWithDependencies(_tmpModule,_tmpAudiosCollection_1,_tmpCourse,_tmpState);
          } else {
            // No matching row gives a null result.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reads one Module by id with no relation queries, completing with null when no row has the id.
  @Override
  public Object getModuleNoDependencies(final long id,
      final Continuation<? super Module> continuation) {
    final String _sql = "SELECT * FROM module WHERE idModule = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Module>() {
      @Override
      public Module call() throws Exception {
        // maybeCopy is false, because this cursor is read once and no other query runs while it is
        // open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdModule = CursorUtil.getColumnIndexOrThrow(_cursor, "idModule");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfIdCourseModule = CursorUtil.getColumnIndexOrThrow(_cursor, "idCourseModule");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfUserProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "userProgress");
          final int _cursorIndexOfLink1 = CursorUtil.getColumnIndexOrThrow(_cursor, "link1");
          final int _cursorIndexOfLink2 = CursorUtil.getColumnIndexOrThrow(_cursor, "link2");
          final int _cursorIndexOfLink3 = CursorUtil.getColumnIndexOrThrow(_cursor, "link3");
          final int _cursorIndexOfLink4 = CursorUtil.getColumnIndexOrThrow(_cursor, "link4");
          final int _cursorIndexOfPodcastMode = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastMode");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final Module _result;
          // Only the first row is read; unlike getModule there is no all-NULL check, so any
          // returned row yields a non-null Module.
          if (_cursor.moveToFirst()) {
            final long _tmpIdModule;
            _tmpIdModule = _cursor.getLong(_cursorIndexOfIdModule);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpFree;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFree);
            // Any nonzero stored free value becomes true.
            _tmpFree = _tmp != 0;
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final long _tmpIdCourseModule;
            _tmpIdCourseModule = _cursor.getLong(_cursorIndexOfIdCourseModule);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpUserProgress;
            _tmpUserProgress = _cursor.getLong(_cursorIndexOfUserProgress);
            final String _tmpLink1;
            if (_cursor.isNull(_cursorIndexOfLink1)) {
              _tmpLink1 = null;
            } else {
              _tmpLink1 = _cursor.getString(_cursorIndexOfLink1);
            }
            final String _tmpLink2;
            if (_cursor.isNull(_cursorIndexOfLink2)) {
              _tmpLink2 = null;
            } else {
              _tmpLink2 = _cursor.getString(_cursorIndexOfLink2);
            }
            final String _tmpLink3;
            if (_cursor.isNull(_cursorIndexOfLink3)) {
              _tmpLink3 = null;
            } else {
              _tmpLink3 = _cursor.getString(_cursorIndexOfLink3);
            }
            final String _tmpLink4;
            if (_cursor.isNull(_cursorIndexOfLink4)) {
              _tmpLink4 = null;
            } else {
              _tmpLink4 = _cursor.getString(_cursorIndexOfLink4);
            }
            final Boolean _tmpPodcastMode;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPodcastMode)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfPodcastMode);
            }
            // NULL stays null and other values become true when nonzero, matching how the
            // insertion adapter stores podcastMode.
            _tmpPodcastMode = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            _result = new Module(_tmpIdModule,_tmpName,_tmpTitle,_tmpDescription,_tmpFree,_tmpColor,_tmpOrder,_tmpIdCourseModule,_tmpDuration,_tmpUserProgress,_tmpLink1,_tmpLink2,_tmpLink3,_tmpLink4,_tmpPodcastMode,_tmpImage);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Lists every ModuleState whose download flag equals the argument; the boolean is bound as 1 or
  // 0, the same encoding the insertion adapter writes.
  @Override
  public Object getModuleStates(final boolean downloaded,
      final Continuation<? super List<ModuleState>> continuation) {
    final String _sql = "SELECT * FROM modulestate WHERE download = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // Example: downloaded=true binds 1, matching rows persisted with download=true; false binds 0.
    _tmp = downloaded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ModuleState>>() {
      @Override
      public List<ModuleState> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdModule = CursorUtil.getColumnIndexOrThrow(_cursor, "idModule");
          final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
          // The list is presized to the row count, and no rows give an empty list rather than
          // null.
          final List<ModuleState> _result = new ArrayList<ModuleState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ModuleState _item;
            final long _tmpIdModule;
            _tmpIdModule = _cursor.getLong(_cursorIndexOfIdModule);
            final boolean _tmpDownload;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDownload);
            // Any nonzero download value becomes true.
            _tmpDownload = _tmp != 0;
            _item = new ModuleState(_tmpIdModule,_tmpDownload);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty, immutable list of converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills a map keyed by idModule with the matching Module rows; the audio loader uses it to
  // attach each audio's module. Keys with no row keep their existing value, which callers set to
  // null.
  private void __fetchRelationshipmoduleAsbrComBraveniaIoDataDatabaseModelModule(
      final LongSparseArray<Module> _map) {
    // An empty map returns at once, so no SQL with an empty IN list is built.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big for one query.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively fetch
      LongSparseArray<Module> _tmpInnerMap = new LongSparseArray<Module>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      // When there are more keys than MAX_BIND_PARAMETER_CNT, the keys are split into chunks of at
      // most that many, each loaded by a recursive call. Example with a limit of 999 and 2100
      // keys: calls for 999, 999 and 102 keys.
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Each chunk map gets the key with a null value; the recursive call, which no longer
        // exceeds the limit, fills it.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _tmpIndex++;
        _mapIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmoduleAsbrComBraveniaIoDataDatabaseModelModule(_tmpInnerMap);
          // Copies the loaded chunk back into the caller's map. The keys already exist there, so
          // the map's size and the index order used by keyAt stay the same while the loop
          // continues.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<Module>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // load rest
      if (_tmpIndex > 0) {
        __fetchRelationshipmoduleAsbrComBraveniaIoDataDatabaseModelModule(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    // Builds an IN list with one placeholder per key; for 3 keys the query ends with IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `idModule`,`name`,`title`,`description`,`free`,`color`,`order`,`idCourseModule`,`duration`,`userProgress`,`link1`,`link2`,`link3`,`link4`,`podcastMode`,`image` FROM `Module` WHERE `idModule` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bind argument per key and no others; the keys are bound in the map's key order starting
    // at index 1.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 when the column is absent; the method then returns, leaving
      // every value in the map as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "idModule");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed indexes follow the explicit column list in the SELECT above, so the two must change
      // together.
      final int _cursorIndexOfIdModule = 0;
      final int _cursorIndexOfName = 1;
      final int _cursorIndexOfTitle = 2;
      final int _cursorIndexOfDescription = 3;
      final int _cursorIndexOfFree = 4;
      final int _cursorIndexOfColor = 5;
      final int _cursorIndexOfOrder = 6;
      final int _cursorIndexOfIdCourseModule = 7;
      final int _cursorIndexOfDuration = 8;
      final int _cursorIndexOfUserProgress = 9;
      final int _cursorIndexOfLink1 = 10;
      final int _cursorIndexOfLink2 = 11;
      final int _cursorIndexOfLink3 = 12;
      final int _cursorIndexOfLink4 = 13;
      final int _cursorIndexOfPodcastMode = 14;
      final int _cursorIndexOfImage = 15;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only keys the caller asked for are stored; with the IN filter each returned row matches
        // one.
        if (_map.containsKey(_tmpKey)) {
          final Module _item_1;
          final long _tmpIdModule;
          _tmpIdModule = _cursor.getLong(_cursorIndexOfIdModule);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final boolean _tmpFree;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFree);
          _tmpFree = _tmp != 0;
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final int _tmpOrder;
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
          final long _tmpIdCourseModule;
          _tmpIdCourseModule = _cursor.getLong(_cursorIndexOfIdCourseModule);
          final long _tmpDuration;
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
          final long _tmpUserProgress;
          _tmpUserProgress = _cursor.getLong(_cursorIndexOfUserProgress);
          final String _tmpLink1;
          if (_cursor.isNull(_cursorIndexOfLink1)) {
            _tmpLink1 = null;
          } else {
            _tmpLink1 = _cursor.getString(_cursorIndexOfLink1);
          }
          final String _tmpLink2;
          if (_cursor.isNull(_cursorIndexOfLink2)) {
            _tmpLink2 = null;
          } else {
            _tmpLink2 = _cursor.getString(_cursorIndexOfLink2);
          }
          final String _tmpLink3;
          if (_cursor.isNull(_cursorIndexOfLink3)) {
            _tmpLink3 = null;
          } else {
            _tmpLink3 = _cursor.getString(_cursorIndexOfLink3);
          }
          final String _tmpLink4;
          if (_cursor.isNull(_cursorIndexOfLink4)) {
            _tmpLink4 = null;
          } else {
            _tmpLink4 = _cursor.getString(_cursorIndexOfLink4);
          }
          final Boolean _tmpPodcastMode;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfPodcastMode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfPodcastMode);
          }
          _tmpPodcastMode = _tmp_1 == null ? null : _tmp_1 != 0;
          final String _tmpImage;
          if (_cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
          } else {
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
          }
          _item_1 = new Module(_tmpIdModule,_tmpName,_tmpTitle,_tmpDescription,_tmpFree,_tmpColor,_tmpOrder,_tmpIdCourseModule,_tmpDuration,_tmpUserProgress,_tmpLink1,_tmpLink2,_tmpLink3,_tmpLink4,_tmpPodcastMode,_tmpImage);
          // A later row with the same key would overwrite an earlier one; the map keeps one Module
          // per key.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills a map keyed by idAudio with AudioFile rows, chunking oversized key sets the same way as
  // the module loader; keys with no row keep their null value.
  private void __fetchRelationshipaudioFileAsbrComBraveniaIoDataDatabaseModelAudioFile(
      final LongSparseArray<AudioFile> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big for one query.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively fetch
      LongSparseArray<AudioFile> _tmpInnerMap = new LongSparseArray<AudioFile>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _tmpIndex++;
        _mapIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipaudioFileAsbrComBraveniaIoDataDatabaseModelAudioFile(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<AudioFile>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // load rest
      if (_tmpIndex > 0) {
        __fetchRelationshipaudioFileAsbrComBraveniaIoDataDatabaseModelAudioFile(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `idAudio`,`filePath`,`modifiedIn`,`audioDuration` FROM `AudioFile` WHERE `idAudio` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If idAudio is missing from the result, the method returns and leaves every entry null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "idAudio");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfIdAudio = 0;
      final int _cursorIndexOfFilePath = 1;
      final int _cursorIndexOfModifiedIn = 2;
      final int _cursorIndexOfAudioDuration = 3;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final AudioFile _item_1;
          final long _tmpIdAudio;
          _tmpIdAudio = _cursor.getLong(_cursorIndexOfIdAudio);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          final Date _tmpModifiedIn;
          // modifiedIn is read as a nullable Long so that a NULL column reaches the converter as
          // null instead of 0.
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfModifiedIn)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfModifiedIn);
          }
          // The shared Converters instance turns the Long into a Date, or into whatever it maps
          // null to when the column was NULL.
          _tmpModifiedIn = __converters.toDate(_tmp);
          // Here audioDuration is a nullable Long, unlike the primitive audioDuration read for
          // Audio rows, so a NULL column stays null.
          final Long _tmpAudioDuration;
          if (_cursor.isNull(_cursorIndexOfAudioDuration)) {
            _tmpAudioDuration = null;
          } else {
            _tmpAudioDuration = _cursor.getLong(_cursorIndexOfAudioDuration);
          }
          _item_1 = new AudioFile(_tmpIdAudio,_tmpFilePath,_tmpModifiedIn,_tmpAudioDuration);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills the per-module audio lists in a map keyed by module id, appending each Audio row to the
  // list of its idModuleAudio. It is a one-to-many loader, so it adds to existing lists instead of
  // replacing map values.
  private void __fetchRelationshipaudioAsbrComBraveniaIoDataDatabaseModelQueryAudioWithDependencies(
      final LongSparseArray<ArrayList<AudioWithDependencies>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big for one query.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively fetch
      LongSparseArray<ArrayList<AudioWithDependencies>> _tmpInnerMap = new LongSparseArray<ArrayList<AudioWithDependencies>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk map shares the caller's list objects rather than null placeholders; items
        // appended by the recursive call land directly in the caller's lists, which is why this
        // branch has no putAll.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _tmpIndex++;
        _mapIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipaudioAsbrComBraveniaIoDataDatabaseModelQueryAudioWithDependencies(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AudioWithDependencies>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // load rest
      if (_tmpIndex > 0) {
        __fetchRelationshipaudioAsbrComBraveniaIoDataDatabaseModelQueryAudioWithDependencies(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches on idModuleAudio, the column that links an audio to its module; the query has no
    // ORDER BY, so each list follows the order SQLite returns the rows in.
    _stringBuilder.append("SELECT `idAudio`,`title`,`createdIn`,`modifiedIn`,`audioDuration`,`subtitle`,`audioFile`,`order`,`played`,`idModuleAudio`,`userProgress` FROM `Audio` WHERE `idModuleAudio` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // maybeCopy is true because this cursor is walked twice, and the module and audio-file loaders
    // run their queries between the walks.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // If idModuleAudio is absent, no audios are attached and the caller's lists stay as they
      // were, empty when freshly created.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "idModuleAudio");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfIdAudio = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfCreatedIn = 2;
      final int _cursorIndexOfModifiedIn = 3;
      final int _cursorIndexOfAudioDuration = 4;
      final int _cursorIndexOfSubtitle = 5;
      final int _cursorIndexOfAudioFile = 6;
      final int _cursorIndexOfOrder = 7;
      final int _cursorIndexOfPlayed = 8;
      final int _cursorIndexOfIdModuleAudio = 9;
      final int _cursorIndexOfUserProgress = 10;
      // Second-level maps: each audio's module is keyed by idModuleAudio and its audio file by
      // idAudio, and both are filled before any AudioWithDependencies is built.
      final LongSparseArray<Module> _collectionModule = new LongSparseArray<Module>();
      final LongSparseArray<AudioFile> _collectionAudioFile = new LongSparseArray<AudioFile>();
      // First pass only gathers keys; duplicate keys collapse, so each module or audio file is
      // queried once however many audios refer to it.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_cursorIndexOfIdModuleAudio);
        _collectionModule.put(_tmpKey, null);
        final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfIdAudio);
        _collectionAudioFile.put(_tmpKey_1, null);
      }
      // Rewinding is required here because the second pass uses moveToNext; without it the loop
      // would start past the last row and attach nothing.
      _cursor.moveToPosition(-1);
      __fetchRelationshipmoduleAsbrComBraveniaIoDataDatabaseModelModule(_collectionModule);
      __fetchRelationshipaudioFileAsbrComBraveniaIoDataDatabaseModelAudioFile(_collectionAudioFile);
      while (_cursor.moveToNext()) {
        final long _tmpKey_2 = _cursor.getLong(_itemKeyIndex);
        // Rows are attached only to modules the caller asked for; a missing list means the module
        // was not requested, and the row is skipped.
        final ArrayList<AudioWithDependencies> _tmpRelation = _map.get(_tmpKey_2);
        if (_tmpRelation != null) {
          final AudioWithDependencies _item_1;
          final Audio _tmpAudio;
          final boolean _tmp;
          _tmp = _cursor.isNull(_cursorIndexOfIdAudio);
          final boolean _tmp_1;
          _tmp_1 = _cursor.isNull(_cursorIndexOfTitle);
          final boolean _tmp_2;
          _tmp_2 = _cursor.isNull(_cursorIndexOfCreatedIn);
          final boolean _tmp_3;
          _tmp_3 = _cursor.isNull(_cursorIndexOfModifiedIn);
          final boolean _tmp_4;
          _tmp_4 = _cursor.isNull(_cursorIndexOfAudioDuration);
          final boolean _tmp_5;
          _tmp_5 = _cursor.isNull(_cursorIndexOfSubtitle);
          final boolean _tmp_6;
          _tmp_6 = _cursor.isNull(_cursorIndexOfAudioFile);
          final boolean _tmp_7;
          _tmp_7 = _cursor.isNull(_cursorIndexOfOrder);
          final boolean _tmp_8;
          _tmp_8 = _cursor.isNull(_cursorIndexOfPlayed);
          final boolean _tmp_9;
          _tmp_9 = _cursor.isNull(_cursorIndexOfIdModuleAudio);
          final boolean _tmp_10;
          _tmp_10 = _cursor.isNull(_cursorIndexOfUserProgress);
          // An Audio is null only when all eleven columns are NULL; otherwise every column is read
          // into a new Audio.
          if (_tmp && _tmp_1 && _tmp_2 && _tmp_3 && _tmp_4 && _tmp_5 && _tmp_6 && _tmp_7 && _tmp_8 && _tmp_9 && _tmp_10) {
            _tmpAudio = null;
          } else {
            final long _tmpIdAudio;
            _tmpIdAudio = _cursor.getLong(_cursorIndexOfIdAudio);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final Date _tmpCreatedIn;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfCreatedIn)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfCreatedIn);
            }
            // createdIn and modifiedIn are read as nullable Longs and converted to Date by the
            // shared Converters instance.
            _tmpCreatedIn = __converters.toDate(_tmp_11);
            final Date _tmpModifiedIn;
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfModifiedIn)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfModifiedIn);
            }
            _tmpModifiedIn = __converters.toDate(_tmp_12);
            final long _tmpAudioDuration;
            // audioDuration is read as a primitive long for Audio, unlike the nullable duration
            // read for AudioFile.
            _tmpAudioDuration = _cursor.getLong(_cursorIndexOfAudioDuration);
            final String _tmpSubtitle;
            if (_cursor.isNull(_cursorIndexOfSubtitle)) {
              _tmpSubtitle = null;
            } else {
              _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            }
            final String _tmpAudioFile;
            if (_cursor.isNull(_cursorIndexOfAudioFile)) {
              _tmpAudioFile = null;
            } else {
              _tmpAudioFile = _cursor.getString(_cursorIndexOfAudioFile);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpPlayed;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfPlayed);
            // Any nonzero played value becomes true.
            _tmpPlayed = _tmp_13 != 0;
            final long _tmpIdModuleAudio;
            _tmpIdModuleAudio = _cursor.getLong(_cursorIndexOfIdModuleAudio);
            final long _tmpUserProgress;
            _tmpUserProgress = _cursor.getLong(_cursorIndexOfUserProgress);
            _tmpAudio = new Audio(_tmpIdAudio,_tmpTitle,_tmpCreatedIn,_tmpModifiedIn,_tmpAudioDuration,_tmpSubtitle,_tmpAudioFile,_tmpOrder,_tmpPlayed,_tmpIdModuleAudio,_tmpUserProgress);
          }
          final Module _tmpModule;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfIdModuleAudio);
          // The module comes from the nested loader and is null if no Module row had that id.
          _tmpModule = _collectionModule.get(_tmpKey_3);
          final AudioFile _tmpAudioFile_1;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfIdAudio);
          // The audio file is looked up by the audio's own id and is null when no AudioFile row
          // exists for it, for example when nothing is stored locally.
          _tmpAudioFile_1 = _collectionAudioFile.get(_tmpKey_4);
          _item_1 = new AudioWithDependencies(_tmpAudio,_tmpModule,_tmpAudioFile_1);
          // Each row becomes one list entry, so a module with three Audio rows ends up with three
          // AudioWithDependencies in its list.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills a map keyed by idAuthor with Author rows; the course loader uses it to attach each
  // course's author, and keys without a row keep their null value.
  private void __fetchRelationshipauthorAsbrComBraveniaIoDataDatabaseModelAuthor(
      final LongSparseArray<Author> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big for one query.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively fetch
      LongSparseArray<Author> _tmpInnerMap = new LongSparseArray<Author>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _tmpIndex++;
        _mapIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipauthorAsbrComBraveniaIoDataDatabaseModelAuthor(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<Author>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // load rest
      if (_tmpIndex > 0) {
        __fetchRelationshipauthorAsbrComBraveniaIoDataDatabaseModelAuthor(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `idAuthor`,`createdIn`,`modifiedIn`,`name`,`image` FROM `Author` WHERE `idAuthor` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing idAuthor column leaves every entry null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "idAuthor");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfIdAuthor = 0;
      final int _cursorIndexOfCreatedIn = 1;
      final int _cursorIndexOfModifiedIn = 2;
      final int _cursorIndexOfName = 3;
      final int _cursorIndexOfImage = 4;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final Author _item_1;
          final long _tmpIdAuthor;
          _tmpIdAuthor = _cursor.getLong(_cursorIndexOfIdAuthor);
          final Date _tmpCreatedIn;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedIn)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfCreatedIn);
          }
          // Both date columns are nullable Longs passed through the shared Converters instance.
          _tmpCreatedIn = __converters.toDate(_tmp);
          final Date _tmpModifiedIn;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfModifiedIn)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedIn);
          }
          _tmpModifiedIn = __converters.toDate(_tmp_1);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpImage;
          if (_cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
          } else {
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
          }
          _item_1 = new Author(_tmpIdAuthor,_tmpCreatedIn,_tmpModifiedIn,_tmpName,_tmpImage);
          // One Author is stored per requested key; a duplicate row for the same key would
          // overwrite the earlier one.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills a map keyed by idCourse with CourseWithAuthor values, loading each course's author first
  // through the author loader; keys with no course row keep their null value.
  private void __fetchRelationshipcourseAsbrComBraveniaIoDataDatabaseModelQueryCourseWithAuthor(
      final LongSparseArray<CourseWithAuthor> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big for one query.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively fetch
      LongSparseArray<CourseWithAuthor> _tmpInnerMap = new LongSparseArray<CourseWithAuthor>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _tmpIndex++;
        _mapIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipcourseAsbrComBraveniaIoDataDatabaseModelQueryCourseWithAuthor(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<CourseWithAuthor>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // load rest
      if (_tmpIndex > 0) {
        __fetchRelationshipcourseAsbrComBraveniaIoDataDatabaseModelQueryCourseWithAuthor(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `idCourse`,`title`,`createdIn`,`modifiedIn`,`idAuthorCourse` FROM `Course` WHERE `idCourse` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // maybeCopy is true because the cursor is walked twice, with the author query between the two
    // walks.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // A missing idCourse column means no course is attached and the caller's placeholders stay
      // null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "idCourse");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfIdCourse = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfCreatedIn = 2;
      final int _cursorIndexOfModifiedIn = 3;
      final int _cursorIndexOfIdAuthorCourse = 4;
      // Author keys come from idAuthorCourse; courses sharing one author cause a single author
      // lookup.
      final LongSparseArray<Author> _collectionAuthor = new LongSparseArray<Author>();
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_cursorIndexOfIdAuthorCourse);
        _collectionAuthor.put(_tmpKey, null);
      }
      // The rewind is required because the second pass starts with moveToNext.
      _cursor.moveToPosition(-1);
      __fetchRelationshipauthorAsbrComBraveniaIoDataDatabaseModelAuthor(_collectionAuthor);
      while (_cursor.moveToNext()) {
        final long _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
        // Only courses the caller requested are stored.
        if (_map.containsKey(_tmpKey_1)) {
          final CourseWithAuthor _item_1;
          final Course _tmpCourse;
          final boolean _tmp;
          _tmp = _cursor.isNull(_cursorIndexOfIdCourse);
          final boolean _tmp_1;
          _tmp_1 = _cursor.isNull(_cursorIndexOfTitle);
          final boolean _tmp_2;
          _tmp_2 = _cursor.isNull(_cursorIndexOfCreatedIn);
          final boolean _tmp_3;
          _tmp_3 = _cursor.isNull(_cursorIndexOfModifiedIn);
          final boolean _tmp_4;
          _tmp_4 = _cursor.isNull(_cursorIndexOfIdAuthorCourse);
          // The Course is null only when all five columns are NULL; a CourseWithAuthor is still
          // created around it.
          if (_tmp && _tmp_1 && _tmp_2 && _tmp_3 && _tmp_4) {
            _tmpCourse = null;
          } else {
            final long _tmpIdCourse;
            _tmpIdCourse = _cursor.getLong(_cursorIndexOfIdCourse);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final Date _tmpCreatedIn;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreatedIn)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedIn);
            }
            _tmpCreatedIn = __converters.toDate(_tmp_5);
            final Date _tmpModifiedIn;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfModifiedIn)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfModifiedIn);
            }
            _tmpModifiedIn = __converters.toDate(_tmp_6);
            final long _tmpIdAuthorCourse;
            _tmpIdAuthorCourse = _cursor.getLong(_cursorIndexOfIdAuthorCourse);
            _tmpCourse = new Course(_tmpIdCourse,_tmpTitle,_tmpCreatedIn,_tmpModifiedIn,_tmpIdAuthorCourse);
          }
          final Author _tmpAuthor;
          final long _tmpKey_2;
          _tmpKey_2 = _cursor.getLong(_cursorIndexOfIdAuthorCourse);
          // The author is null when no Author row matched idAuthorCourse.
          _tmpAuthor = _collectionAuthor.get(_tmpKey_2);
          _item_1 = new CourseWithAuthor(_tmpCourse,_tmpAuthor);
          // Replaces the caller's null placeholder for this course id with the assembled value.
          _map.put(_tmpKey_1, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills a map keyed by idModule with ModuleState rows, chunking oversized key sets as the other
  // single-value loaders do; modules without a state row keep their null value.
  private void __fetchRelationshipmoduleStateAsbrComBraveniaIoDataDatabaseModelModuleState(
      final LongSparseArray<ModuleState> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big for one query.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively fetch
      LongSparseArray<ModuleState> _tmpInnerMap = new LongSparseArray<ModuleState>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _tmpIndex++;
        _mapIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmoduleStateAsbrComBraveniaIoDataDatabaseModelModuleState(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ModuleState>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // load rest
      if (_tmpIndex > 0) {
        __fetchRelationshipmoduleStateAsbrComBraveniaIoDataDatabaseModelModuleState(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `idModule`,`download` FROM `ModuleState` WHERE `idModule` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing idModule column leaves every state null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "idModule");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfIdModule = 0;
      final int _cursorIndexOfDownload = 1;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final ModuleState _item_1;
          final long _tmpIdModule;
          _tmpIdModule = _cursor.getLong(_cursorIndexOfIdModule);
          final boolean _tmpDownload;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfDownload);
          // Any nonzero download value becomes true, the reverse of the 1/0 the insertion adapter
          // writes.
          _tmpDownload = _tmp != 0;
          _item_1 = new ModuleState(_tmpIdModule,_tmpDownload);
          // Stores the state under the requested module id, so getModule and getModuleOptional can
          // look it up by their own idModule.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
