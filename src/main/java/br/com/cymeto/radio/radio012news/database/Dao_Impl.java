/*
 * Stores and reads the app's configuration, menu options and banner in three SQLite tables
 * (config_app, menu_option, banner) through Room. The constructor builds one reusable statement
 * object per write: insertion adapters that bind each entity's fields by position, an update
 * adapter for config rows, and three shared DELETE statements that each empty a whole table. Each
 * write method runs its single statement inside a transaction on the shared RoomDatabase. Each
 * read method runs a fixed SELECT, maps cursor rows to entities by column name, and closes the
 * cursor and releases the query in a finally block.
 */
package br.com.cymeto.radio.radio012news.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.cymeto.radio.radio012news.database.entities.Banner;
import br.com.cymeto.radio.radio012news.database.entities.Cmenu;
import br.com.cymeto.radio.radio012news.database.entities.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields below are raw types, so passing a typed entity to insert or handle would
 * otherwise raise unchecked-conversion warnings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Dao_Impl implements Dao {
  // Every adapter and shared statement built in the constructor is tied to this same database, and
  // every transaction and query in the methods below is opened on it.
  private final RoomDatabase __db;

  // Compiles its INSERT once and reuses it for every insertConfig call; the bind method of the
  // anonymous subclass fills the placeholders afresh for each entity.
  private final EntityInsertionAdapter __insertionAdapterOfConfig;

  // Backs insertMenuOption, which is the only insert here that reports the new row id back to the
  // caller.
  private final EntityInsertionAdapter __insertionAdapterOfCmenu;

  private final EntityInsertionAdapter __insertionAdapterOfBanner;

  // Backs updateConfig; its bind method fills both the SET values and the WHERE id from one Config
  // object.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConfig;

  // A SharedSQLiteStatement hands out its compiled statement through acquire and must get it back
  // through release, which deleteConfig does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteConfig;

  // Emptied-table statement for menu_option, acquired and released by deleteAllMenuOptions.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMenuOptions;

  // Emptied-table statement for banner, acquired and released by deleteBanner.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBanner;

  // Only builds the adapters and statements; the SQL text of each one is returned from its
  // createQuery override.
  public Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps one Config onto the 33 placeholders of the INSERT below, in the same order as its
    // column list.
    this.__insertionAdapterOfConfig = new EntityInsertionAdapter<Config>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that breaks a constraint such as a duplicate key is skipped
        // without an exception. nullif(?, 0) turns a bound id of 0 into NULL, so an unset id is
        // never written as the key 0 and the table's own rule for a NULL key decides it.
        return "INSERT OR IGNORE INTO `config_app`(`id`,`str`,`clogo`,`chamburgermenu`,`ccorvol`,`ccormenu`,`ccorbg`,`cbgimg`,`ccordest`,`ccornav`,`ccortop`,`ccorrds`,`ctamrds`,`cplay`,`cstop`,`cvol1`,`cvol2`,`ccontrol`,`cpntitle`,`cpnurl`,`cmbgimage`,`cmbtnvisible`,`sidemenustyle`,`sidemenupos`,`cplayonstart`,`cbapri`,`cbgpush`,`cver`,`cverlink`,`cvertxt`,`cpghome`,`cmbgvideo`,`cpghomelink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Config value) {
        // Example: a fresh Config with id 0 binds 0 here, which the nullif in the SQL turns into
        // NULL; a Config with id 7 binds 7 and inserts under that key, or is ignored if row 7
        // already exists.
        stmt.bindLong(1, value.id);
        // Each nullable String column follows this pattern: bindNull when the field is null,
        // otherwise bindString at the index matching its place in the column list. Moving a column
        // in the SQL without renumbering every later index would store values in the wrong
        // columns.
        if (value.str == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.str);
        }
        if (value.clogo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.clogo);
        }
        if (value.chamburgermenu == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.chamburgermenu);
        }
        if (value.ccorvol == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.ccorvol);
        }
        if (value.ccormenu == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ccormenu);
        }
        if (value.ccorbg == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ccorbg);
        }
        if (value.cbgimg == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.cbgimg);
        }
        if (value.ccordest == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.ccordest);
        }
        if (value.ccornav == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.ccornav);
        }
        if (value.ccortop == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.ccortop);
        }
        if (value.ccorrds == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ccorrds);
        }
        // ctamrds is a primitive double, so it has no null branch and an unset value is stored as
        // 0.0.
        stmt.bindDouble(13, value.ctamrds);
        if (value.cplay == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.cplay);
        }
        if (value.cstop == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.cstop);
        }
        if (value.cvol1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.cvol1);
        }
        if (value.cvol2 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.cvol2);
        }
        if (value.ccontrol == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.ccontrol);
        }
        if (value.cpntitle == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.cpntitle);
        }
        if (value.cpnurl == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.cpnurl);
        }
        if (value.cmbgimage == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.cmbgimage);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as the integer 1 for true and 0 for
        // false; getConfig reads it back with != 0.
        _tmp = value.cmbtnvisible ? 1 : 0;
        stmt.bindLong(22, _tmp);
        if (value.sidemenustyle == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.sidemenustyle);
        }
        if (value.sidemenupos == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.sidemenupos);
        }
        final int _tmp_1;
        // Same 1/0 encoding as cmbtnvisible, at position 25 to match the column order.
        _tmp_1 = value.cplayonstart ? 1 : 0;
        stmt.bindLong(25, _tmp_1);
        if (value.cbapri == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.cbapri);
        }
        if (value.cbgpush == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.cbgpush);
        }
        if (value.cver == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.cver);
        }
        if (value.cverlink == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.cverlink);
        }
        if (value.cvertxt == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.cvertxt);
        }
        if (value.cpghome == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.cpghome);
        }
        if (value.cmbgvideo == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.cmbgvideo);
        }
        if (value.cpghomelink == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.cpghomelink);
        }
      }
    };
    // Maps one Cmenu onto the 16 placeholders of the menu_option INSERT, following the same null
    // and boolean rules as the Config adapter.
    this.__insertionAdapterOfCmenu = new EntityInsertionAdapter<Cmenu>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE and nullif(?, 0) behave as in the config insert: conflicting rows are skipped
        // and an id of 0 is sent as NULL.
        return "INSERT OR IGNORE INTO `menu_option`(`id`,`mtype`,`micon`,`mname`,`murl`,`mdesc`,`mtam`,`mfeatured`,`mcor`,`mastop`,`mviewcolor`,`mvisible`,`mvname`,`mvicon`,`mvurl`,`mvtype`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cmenu value) {
        // Example: an option with id 0 binds 0, which becomes NULL in the SQL, so the returned id
        // of insertMenuOption is whatever key the table assigns.
        stmt.bindLong(1, value.id);
        if (value.mtype == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mtype);
        }
        if (value.micon == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.micon);
        }
        if (value.mname == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mname);
        }
        if (value.murl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.murl);
        }
        if (value.mdesc == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mdesc);
        }
        // mtam is a primitive double and is bound directly, never as NULL.
        stmt.bindDouble(7, value.mtam);
        // mfeatured and mastop are ints bound with bindLong; they can never be NULL in the table
        // through this path.
        stmt.bindLong(8, value.mfeatured);
        if (value.mcor == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mcor);
        }
        stmt.bindLong(10, value.mastop);
        if (value.mviewcolor == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.mviewcolor);
        }
        final int _tmp;
        // mvisible is written as 1 or 0; getMenuOptions turns any nonzero value back into true.
        _tmp = value.mvisible ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.mvname == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.mvname);
        }
        if (value.mvicon == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.mvicon);
        }
        if (value.mvurl == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.mvurl);
        }
        if (value.mvtype == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.mvtype);
        }
      }
    };
    // Maps one Banner onto the five placeholders of the banner INSERT; only id is primitive, the
    // four text fields may be NULL.
    this.__insertionAdapterOfBanner = new EntityInsertionAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // As with the other inserts, a conflicting row is silently skipped and an id of 0 is
        // replaced by NULL.
        return "INSERT OR IGNORE INTO `banner`(`id`,`parid`,`parimg`,`pardesc`,`parlink`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
        // A 0 here reaches the nullif in the SQL; any other value is used as the key as given.
        stmt.bindLong(1, value.id);
        if (value.parid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.parid);
        }
        if (value.parimg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.parimg);
        }
        if (value.pardesc == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pardesc);
        }
        if (value.parlink == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.parlink);
        }
      }
    };
    // Rewrites every column of the config_app row whose id equals the entity's id; it adds no
    // rows.
    this.__updateAdapterOfConfig = new EntityDeletionOrUpdateAdapter<Config>(__db) {
      @Override
      public String createQuery() {
        // The statement has 34 placeholders: 33 for the SET list and a final one for the WHERE
        // clause. OR IGNORE skips a row whose new values would break a constraint instead of
        // throwing.
        return "UPDATE OR IGNORE `config_app` SET `id` = ?,`str` = ?,`clogo` = ?,`chamburgermenu` = ?,`ccorvol` = ?,`ccormenu` = ?,`ccorbg` = ?,`cbgimg` = ?,`ccordest` = ?,`ccornav` = ?,`ccortop` = ?,`ccorrds` = ?,`ctamrds` = ?,`cplay` = ?,`cstop` = ?,`cvol1` = ?,`cvol2` = ?,`ccontrol` = ?,`cpntitle` = ?,`cpnurl` = ?,`cmbgimage` = ?,`cmbtnvisible` = ?,`sidemenustyle` = ?,`sidemenupos` = ?,`cplayonstart` = ?,`cbapri` = ?,`cbgpush` = ?,`cver` = ?,`cverlink` = ?,`cvertxt` = ?,`cpghome` = ?,`cmbgvideo` = ?,`cpghomelink` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Config value) {
        // id is set to its own current value, so the key of the matched row stays as it was.
        stmt.bindLong(1, value.id);
        if (value.str == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.str);
        }
        if (value.clogo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.clogo);
        }
        if (value.chamburgermenu == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.chamburgermenu);
        }
        if (value.ccorvol == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.ccorvol);
        }
        if (value.ccormenu == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ccormenu);
        }
        if (value.ccorbg == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ccorbg);
        }
        if (value.cbgimg == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.cbgimg);
        }
        if (value.ccordest == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.ccordest);
        }
        if (value.ccornav == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.ccornav);
        }
        if (value.ccortop == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.ccortop);
        }
        if (value.ccorrds == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ccorrds);
        }
        stmt.bindDouble(13, value.ctamrds);
        if (value.cplay == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.cplay);
        }
        if (value.cstop == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.cstop);
        }
        if (value.cvol1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.cvol1);
        }
        if (value.cvol2 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.cvol2);
        }
        if (value.ccontrol == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.ccontrol);
        }
        if (value.cpntitle == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.cpntitle);
        }
        if (value.cpnurl == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.cpnurl);
        }
        if (value.cmbgimage == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.cmbgimage);
        }
        final int _tmp;
        _tmp = value.cmbtnvisible ? 1 : 0;
        stmt.bindLong(22, _tmp);
        if (value.sidemenustyle == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.sidemenustyle);
        }
        if (value.sidemenupos == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.sidemenupos);
        }
        final int _tmp_1;
        _tmp_1 = value.cplayonstart ? 1 : 0;
        stmt.bindLong(25, _tmp_1);
        if (value.cbapri == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.cbapri);
        }
        if (value.cbgpush == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.cbgpush);
        }
        if (value.cver == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.cver);
        }
        if (value.cverlink == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.cverlink);
        }
        if (value.cvertxt == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.cvertxt);
        }
        if (value.cpghome == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.cpghome);
        }
        if (value.cmbgvideo == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.cmbgvideo);
        }
        if (value.cpghomelink == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.cpghomelink);
        }
        // Position 34 feeds WHERE id = ?. Example: a Config with id 5 binds 5 at both positions 1
        // and 34, rewriting row 5; if no row 5 exists, nothing changes and no error is raised.
        stmt.bindLong(34, value.id);
      }
    };
    // No WHERE clause: executing this removes every row of config_app, not a single configuration.
    this.__preparedStmtOfDeleteConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM config_app";
        return _query;
      }
    };
    // Removes every row of menu_option; callers that reload options typically pair this with
    // repeated insertMenuOption calls.
    this.__preparedStmtOfDeleteAllMenuOptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menu_option";
        return _query;
      }
    };
    // Removes every row of banner, so a later getBanner returns null until a new banner is
    // inserted.
    this.__preparedStmtOfDeleteBanner = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM banner";
        return _query;
      }
    };
  }

  // Runs the insert in its own transaction; if the database is already inside a transaction this
  // one nests in it and commits only with the outer one.
  @Override
  public void insertConfig(final Config config) {
    __db.beginTransaction();
    try {
      // A row dropped by OR IGNORE ends here normally, so the caller cannot tell an ignored insert
      // from a stored one.
      __insertionAdapterOfConfig.insert(config);
      // Without this mark, endTransaction in the finally block would roll the insert back; an
      // exception from insert skips it and so undoes the write.
      __db.setTransactionSuccessful();
    } finally {
      // Always reached, so the transaction is closed even when insert throws.
      __db.endTransaction();
    }
  }

  // Returns the row id of the inserted option; when OR IGNORE skips the row, Android's insert
  // reports -1 instead of an id.
  @Override
  public long insertMenuOption(final Cmenu option) {
    __db.beginTransaction();
    try {
      // The value is captured before the commit mark, and is returned only after endTransaction in
      // the finally block has run.
      long _result = __insertionAdapterOfCmenu.insertAndReturnId(option);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insertConfig: one insert, committed only if it does not throw.
  @Override
  public void insertBanner(final Banner banner) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBanner.insert(banner);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle binds the Config and runs the UPDATE; the count of changed rows it yields is discarded,
  // so a missing id goes unnoticed.
  @Override
  public void updateConfig(final Config config) {
    __db.beginTransaction();
    try {
      // An entity with id 0 matches no row here, since the update does not use the nullif mapping
      // of the inserts.
      __updateAdapterOfConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Acquires the shared statement before the transaction and hands it back only after the
  // transaction ends, keeping it out of other callers' hands while it runs.
  @Override
  public void deleteConfig() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConfig.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which is ignored here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes last, after endTransaction, so the statement is returned even if the delete
      // or the commit throws.
      __preparedStmtOfDeleteConfig.release(_stmt);
    }
  }

  // Same acquire, transaction, release order as deleteConfig, applied to menu_option.
  @Override
  public void deleteAllMenuOptions() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMenuOptions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMenuOptions.release(_stmt);
    }
  }

  // Same acquire, transaction, release order as deleteConfig, applied to banner.
  @Override
  public void deleteBanner() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBanner.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBanner.release(_stmt);
    }
  }

  // Returns the config_app row with the highest id, or null when the table is empty.
  @Override
  public Config getConfig() {
    final String _sql = "SELECT * FROM config_app ORDER BY id DESC LIMIT 1";
    // The 0 is the number of bind arguments, since this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before reading the row; a missing column
      // throws IllegalArgumentException here instead of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStr = _cursor.getColumnIndexOrThrow("str");
      final int _cursorIndexOfClogo = _cursor.getColumnIndexOrThrow("clogo");
      final int _cursorIndexOfChamburgermenu = _cursor.getColumnIndexOrThrow("chamburgermenu");
      final int _cursorIndexOfCcorvol = _cursor.getColumnIndexOrThrow("ccorvol");
      final int _cursorIndexOfCcormenu = _cursor.getColumnIndexOrThrow("ccormenu");
      final int _cursorIndexOfCcorbg = _cursor.getColumnIndexOrThrow("ccorbg");
      final int _cursorIndexOfCbgimg = _cursor.getColumnIndexOrThrow("cbgimg");
      final int _cursorIndexOfCcordest = _cursor.getColumnIndexOrThrow("ccordest");
      final int _cursorIndexOfCcornav = _cursor.getColumnIndexOrThrow("ccornav");
      final int _cursorIndexOfCcortop = _cursor.getColumnIndexOrThrow("ccortop");
      final int _cursorIndexOfCcorrds = _cursor.getColumnIndexOrThrow("ccorrds");
      final int _cursorIndexOfCtamrds = _cursor.getColumnIndexOrThrow("ctamrds");
      final int _cursorIndexOfCplay = _cursor.getColumnIndexOrThrow("cplay");
      final int _cursorIndexOfCstop = _cursor.getColumnIndexOrThrow("cstop");
      final int _cursorIndexOfCvol1 = _cursor.getColumnIndexOrThrow("cvol1");
      final int _cursorIndexOfCvol2 = _cursor.getColumnIndexOrThrow("cvol2");
      final int _cursorIndexOfCcontrol = _cursor.getColumnIndexOrThrow("ccontrol");
      final int _cursorIndexOfCpntitle = _cursor.getColumnIndexOrThrow("cpntitle");
      final int _cursorIndexOfCpnurl = _cursor.getColumnIndexOrThrow("cpnurl");
      final int _cursorIndexOfCmbgimage = _cursor.getColumnIndexOrThrow("cmbgimage");
      final int _cursorIndexOfCmbtnvisible = _cursor.getColumnIndexOrThrow("cmbtnvisible");
      final int _cursorIndexOfSidemenustyle = _cursor.getColumnIndexOrThrow("sidemenustyle");
      final int _cursorIndexOfSidemenupos = _cursor.getColumnIndexOrThrow("sidemenupos");
      final int _cursorIndexOfCplayonstart = _cursor.getColumnIndexOrThrow("cplayonstart");
      final int _cursorIndexOfCbapri = _cursor.getColumnIndexOrThrow("cbapri");
      final int _cursorIndexOfCbgpush = _cursor.getColumnIndexOrThrow("cbgpush");
      final int _cursorIndexOfCver = _cursor.getColumnIndexOrThrow("cver");
      final int _cursorIndexOfCverlink = _cursor.getColumnIndexOrThrow("cverlink");
      final int _cursorIndexOfCvertxt = _cursor.getColumnIndexOrThrow("cvertxt");
      final int _cursorIndexOfCpghome = _cursor.getColumnIndexOrThrow("cpghome");
      final int _cursorIndexOfCmbgvideo = _cursor.getColumnIndexOrThrow("cmbgvideo");
      final int _cursorIndexOfCpghomelink = _cursor.getColumnIndexOrThrow("cpghomelink");
      final Config _result;
      // moveToFirst returns false on an empty result, which yields null instead of a Config with
      // default values.
      if(_cursor.moveToFirst()) {
        final String _tmpStr;
        _tmpStr = _cursor.getString(_cursorIndexOfStr);
        final String _tmpClogo;
        _tmpClogo = _cursor.getString(_cursorIndexOfClogo);
        final String _tmpChamburgermenu;
        _tmpChamburgermenu = _cursor.getString(_cursorIndexOfChamburgermenu);
        final String _tmpCcorvol;
        _tmpCcorvol = _cursor.getString(_cursorIndexOfCcorvol);
        final String _tmpCcormenu;
        _tmpCcormenu = _cursor.getString(_cursorIndexOfCcormenu);
        final String _tmpCcorbg;
        _tmpCcorbg = _cursor.getString(_cursorIndexOfCcorbg);
        final String _tmpCbgimg;
        _tmpCbgimg = _cursor.getString(_cursorIndexOfCbgimg);
        final String _tmpCcordest;
        _tmpCcordest = _cursor.getString(_cursorIndexOfCcordest);
        final String _tmpCcornav;
        _tmpCcornav = _cursor.getString(_cursorIndexOfCcornav);
        final String _tmpCcortop;
        _tmpCcortop = _cursor.getString(_cursorIndexOfCcortop);
        final String _tmpCcorrds;
        _tmpCcorrds = _cursor.getString(_cursorIndexOfCcorrds);
        final double _tmpCtamrds;
        // A NULL ctamrds comes back from getDouble as 0.0, the same value an unset primitive would
        // hold.
        _tmpCtamrds = _cursor.getDouble(_cursorIndexOfCtamrds);
        final String _tmpCplay;
        _tmpCplay = _cursor.getString(_cursorIndexOfCplay);
        final String _tmpCstop;
        _tmpCstop = _cursor.getString(_cursorIndexOfCstop);
        final String _tmpCvol1;
        _tmpCvol1 = _cursor.getString(_cursorIndexOfCvol1);
        final String _tmpCvol2;
        _tmpCvol2 = _cursor.getString(_cursorIndexOfCvol2);
        final String _tmpCcontrol;
        _tmpCcontrol = _cursor.getString(_cursorIndexOfCcontrol);
        final String _tmpCpntitle;
        _tmpCpntitle = _cursor.getString(_cursorIndexOfCpntitle);
        final String _tmpCpnurl;
        _tmpCpnurl = _cursor.getString(_cursorIndexOfCpnurl);
        final String _tmpCmbgimage;
        _tmpCmbgimage = _cursor.getString(_cursorIndexOfCmbgimage);
        final boolean _tmpCmbtnvisible;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCmbtnvisible);
        // Any nonzero stored value becomes true; a NULL column reads as 0 and so becomes false.
        _tmpCmbtnvisible = _tmp != 0;
        final String _tmpSidemenustyle;
        _tmpSidemenustyle = _cursor.getString(_cursorIndexOfSidemenustyle);
        final String _tmpSidemenupos;
        _tmpSidemenupos = _cursor.getString(_cursorIndexOfSidemenupos);
        final boolean _tmpCplayonstart;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCplayonstart);
        _tmpCplayonstart = _tmp_1 != 0;
        final String _tmpCbapri;
        _tmpCbapri = _cursor.getString(_cursorIndexOfCbapri);
        final String _tmpCbgpush;
        _tmpCbgpush = _cursor.getString(_cursorIndexOfCbgpush);
        final String _tmpCver;
        _tmpCver = _cursor.getString(_cursorIndexOfCver);
        final String _tmpCverlink;
        _tmpCverlink = _cursor.getString(_cursorIndexOfCverlink);
        final String _tmpCvertxt;
        _tmpCvertxt = _cursor.getString(_cursorIndexOfCvertxt);
        final String _tmpCpghome;
        _tmpCpghome = _cursor.getString(_cursorIndexOfCpghome);
        final String _tmpCmbgvideo;
        _tmpCmbgvideo = _cursor.getString(_cursorIndexOfCmbgvideo);
        final String _tmpCpghomelink;
        _tmpCpghomelink = _cursor.getString(_cursorIndexOfCpghomelink);
        // The Config constructor takes every column except id, so the key is assigned to the field
        // right after construction.
        _result = new Config(_tmpStr,_tmpClogo,_tmpChamburgermenu,_tmpCcorvol,_tmpCcormenu,_tmpCcorbg,_tmpCbgimg,_tmpCcordest,_tmpCcornav,_tmpCcortop,_tmpCcorrds,_tmpCtamrds,_tmpCplay,_tmpCstop,_tmpCvol1,_tmpCvol2,_tmpCcontrol,_tmpCpntitle,_tmpCpnurl,_tmpCmbgimage,_tmpCmbtnvisible,_tmpSidemenustyle,_tmpSidemenupos,_tmpCplayonstart,_tmpCbapri,_tmpCbgpush,_tmpCver,_tmpCverlink,_tmpCvertxt,_tmpCpghome,_tmpCmbgvideo,_tmpCpghomelink);
        // Without this line the returned Config would carry id 0, and a later updateConfig with it
        // would match no row.
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if a column lookup throws, so the
      // cursor is not leaked and the query object returns to its shared pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns at most two config rows, highest id first; an empty table gives an empty list, never
  // null.
  @Override
  public List<Config> getAllConfig() {
    final String _sql = "SELECT * FROM config_app ORDER BY id DESC LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStr = _cursor.getColumnIndexOrThrow("str");
      final int _cursorIndexOfClogo = _cursor.getColumnIndexOrThrow("clogo");
      final int _cursorIndexOfChamburgermenu = _cursor.getColumnIndexOrThrow("chamburgermenu");
      final int _cursorIndexOfCcorvol = _cursor.getColumnIndexOrThrow("ccorvol");
      final int _cursorIndexOfCcormenu = _cursor.getColumnIndexOrThrow("ccormenu");
      final int _cursorIndexOfCcorbg = _cursor.getColumnIndexOrThrow("ccorbg");
      final int _cursorIndexOfCbgimg = _cursor.getColumnIndexOrThrow("cbgimg");
      final int _cursorIndexOfCcordest = _cursor.getColumnIndexOrThrow("ccordest");
      final int _cursorIndexOfCcornav = _cursor.getColumnIndexOrThrow("ccornav");
      final int _cursorIndexOfCcortop = _cursor.getColumnIndexOrThrow("ccortop");
      final int _cursorIndexOfCcorrds = _cursor.getColumnIndexOrThrow("ccorrds");
      final int _cursorIndexOfCtamrds = _cursor.getColumnIndexOrThrow("ctamrds");
      final int _cursorIndexOfCplay = _cursor.getColumnIndexOrThrow("cplay");
      final int _cursorIndexOfCstop = _cursor.getColumnIndexOrThrow("cstop");
      final int _cursorIndexOfCvol1 = _cursor.getColumnIndexOrThrow("cvol1");
      final int _cursorIndexOfCvol2 = _cursor.getColumnIndexOrThrow("cvol2");
      final int _cursorIndexOfCcontrol = _cursor.getColumnIndexOrThrow("ccontrol");
      final int _cursorIndexOfCpntitle = _cursor.getColumnIndexOrThrow("cpntitle");
      final int _cursorIndexOfCpnurl = _cursor.getColumnIndexOrThrow("cpnurl");
      final int _cursorIndexOfCmbgimage = _cursor.getColumnIndexOrThrow("cmbgimage");
      final int _cursorIndexOfCmbtnvisible = _cursor.getColumnIndexOrThrow("cmbtnvisible");
      final int _cursorIndexOfSidemenustyle = _cursor.getColumnIndexOrThrow("sidemenustyle");
      final int _cursorIndexOfSidemenupos = _cursor.getColumnIndexOrThrow("sidemenupos");
      final int _cursorIndexOfCplayonstart = _cursor.getColumnIndexOrThrow("cplayonstart");
      final int _cursorIndexOfCbapri = _cursor.getColumnIndexOrThrow("cbapri");
      final int _cursorIndexOfCbgpush = _cursor.getColumnIndexOrThrow("cbgpush");
      final int _cursorIndexOfCver = _cursor.getColumnIndexOrThrow("cver");
      final int _cursorIndexOfCverlink = _cursor.getColumnIndexOrThrow("cverlink");
      final int _cursorIndexOfCvertxt = _cursor.getColumnIndexOrThrow("cvertxt");
      final int _cursorIndexOfCpghome = _cursor.getColumnIndexOrThrow("cpghome");
      final int _cursorIndexOfCmbgvideo = _cursor.getColumnIndexOrThrow("cmbgvideo");
      final int _cursorIndexOfCpghomelink = _cursor.getColumnIndexOrThrow("cpghomelink");
      // The list is sized from the row count, which is at most 2 because of the LIMIT in the SQL.
      final List<Config> _result = new ArrayList<Config>(_cursor.getCount());
      // A fresh cursor starts before the first row, so moveToNext visits every row exactly once
      // and the loop does not run for an empty result.
      while(_cursor.moveToNext()) {
        final Config _item;
        final String _tmpStr;
        _tmpStr = _cursor.getString(_cursorIndexOfStr);
        final String _tmpClogo;
        _tmpClogo = _cursor.getString(_cursorIndexOfClogo);
        final String _tmpChamburgermenu;
        _tmpChamburgermenu = _cursor.getString(_cursorIndexOfChamburgermenu);
        final String _tmpCcorvol;
        _tmpCcorvol = _cursor.getString(_cursorIndexOfCcorvol);
        final String _tmpCcormenu;
        _tmpCcormenu = _cursor.getString(_cursorIndexOfCcormenu);
        final String _tmpCcorbg;
        _tmpCcorbg = _cursor.getString(_cursorIndexOfCcorbg);
        final String _tmpCbgimg;
        _tmpCbgimg = _cursor.getString(_cursorIndexOfCbgimg);
        final String _tmpCcordest;
        _tmpCcordest = _cursor.getString(_cursorIndexOfCcordest);
        final String _tmpCcornav;
        _tmpCcornav = _cursor.getString(_cursorIndexOfCcornav);
        final String _tmpCcortop;
        _tmpCcortop = _cursor.getString(_cursorIndexOfCcortop);
        final String _tmpCcorrds;
        _tmpCcorrds = _cursor.getString(_cursorIndexOfCcorrds);
        final double _tmpCtamrds;
        _tmpCtamrds = _cursor.getDouble(_cursorIndexOfCtamrds);
        final String _tmpCplay;
        _tmpCplay = _cursor.getString(_cursorIndexOfCplay);
        final String _tmpCstop;
        _tmpCstop = _cursor.getString(_cursorIndexOfCstop);
        final String _tmpCvol1;
        _tmpCvol1 = _cursor.getString(_cursorIndexOfCvol1);
        final String _tmpCvol2;
        _tmpCvol2 = _cursor.getString(_cursorIndexOfCvol2);
        final String _tmpCcontrol;
        _tmpCcontrol = _cursor.getString(_cursorIndexOfCcontrol);
        final String _tmpCpntitle;
        _tmpCpntitle = _cursor.getString(_cursorIndexOfCpntitle);
        final String _tmpCpnurl;
        _tmpCpnurl = _cursor.getString(_cursorIndexOfCpnurl);
        final String _tmpCmbgimage;
        _tmpCmbgimage = _cursor.getString(_cursorIndexOfCmbgimage);
        final boolean _tmpCmbtnvisible;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCmbtnvisible);
        _tmpCmbtnvisible = _tmp != 0;
        final String _tmpSidemenustyle;
        _tmpSidemenustyle = _cursor.getString(_cursorIndexOfSidemenustyle);
        final String _tmpSidemenupos;
        _tmpSidemenupos = _cursor.getString(_cursorIndexOfSidemenupos);
        final boolean _tmpCplayonstart;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCplayonstart);
        _tmpCplayonstart = _tmp_1 != 0;
        final String _tmpCbapri;
        _tmpCbapri = _cursor.getString(_cursorIndexOfCbapri);
        final String _tmpCbgpush;
        _tmpCbgpush = _cursor.getString(_cursorIndexOfCbgpush);
        final String _tmpCver;
        _tmpCver = _cursor.getString(_cursorIndexOfCver);
        final String _tmpCverlink;
        _tmpCverlink = _cursor.getString(_cursorIndexOfCverlink);
        final String _tmpCvertxt;
        _tmpCvertxt = _cursor.getString(_cursorIndexOfCvertxt);
        final String _tmpCpghome;
        _tmpCpghome = _cursor.getString(_cursorIndexOfCpghome);
        final String _tmpCmbgvideo;
        _tmpCmbgvideo = _cursor.getString(_cursorIndexOfCmbgvideo);
        final String _tmpCpghomelink;
        _tmpCpghomelink = _cursor.getString(_cursorIndexOfCpghomelink);
        _item = new Config(_tmpStr,_tmpClogo,_tmpChamburgermenu,_tmpCcorvol,_tmpCcormenu,_tmpCcorbg,_tmpCbgimg,_tmpCcordest,_tmpCcornav,_tmpCcortop,_tmpCcorrds,_tmpCtamrds,_tmpCplay,_tmpCstop,_tmpCvol1,_tmpCvol2,_tmpCcontrol,_tmpCpntitle,_tmpCpnurl,_tmpCmbgimage,_tmpCmbtnvisible,_tmpSidemenustyle,_tmpSidemenupos,_tmpCplayonstart,_tmpCbapri,_tmpCbgpush,_tmpCver,_tmpCverlink,_tmpCvertxt,_tmpCpghome,_tmpCmbgvideo,_tmpCpghomelink);
        // As in getConfig, the id is set after construction because the constructor has no
        // parameter for it.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every menu option; the SQL has no ORDER BY, so the order of the list is whatever
  // SQLite yields.
  @Override
  public List<Cmenu> getMenuOptions() {
    final String _sql = "SELECT * FROM menu_option";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMtype = _cursor.getColumnIndexOrThrow("mtype");
      final int _cursorIndexOfMicon = _cursor.getColumnIndexOrThrow("micon");
      final int _cursorIndexOfMname = _cursor.getColumnIndexOrThrow("mname");
      final int _cursorIndexOfMurl = _cursor.getColumnIndexOrThrow("murl");
      final int _cursorIndexOfMdesc = _cursor.getColumnIndexOrThrow("mdesc");
      final int _cursorIndexOfMtam = _cursor.getColumnIndexOrThrow("mtam");
      final int _cursorIndexOfMfeatured = _cursor.getColumnIndexOrThrow("mfeatured");
      final int _cursorIndexOfMcor = _cursor.getColumnIndexOrThrow("mcor");
      final int _cursorIndexOfMastop = _cursor.getColumnIndexOrThrow("mastop");
      final int _cursorIndexOfMviewcolor = _cursor.getColumnIndexOrThrow("mviewcolor");
      final int _cursorIndexOfMvisible = _cursor.getColumnIndexOrThrow("mvisible");
      final int _cursorIndexOfMvname = _cursor.getColumnIndexOrThrow("mvname");
      final int _cursorIndexOfMvicon = _cursor.getColumnIndexOrThrow("mvicon");
      final int _cursorIndexOfMvurl = _cursor.getColumnIndexOrThrow("mvurl");
      final int _cursorIndexOfMvtype = _cursor.getColumnIndexOrThrow("mvtype");
      // An empty menu_option table produces an empty list, never null.
      final List<Cmenu> _result = new ArrayList<Cmenu>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Cmenu _item;
        final String _tmpMtype;
        _tmpMtype = _cursor.getString(_cursorIndexOfMtype);
        final String _tmpMicon;
        _tmpMicon = _cursor.getString(_cursorIndexOfMicon);
        final String _tmpMname;
        _tmpMname = _cursor.getString(_cursorIndexOfMname);
        final String _tmpMurl;
        _tmpMurl = _cursor.getString(_cursorIndexOfMurl);
        final String _tmpMdesc;
        _tmpMdesc = _cursor.getString(_cursorIndexOfMdesc);
        final double _tmpMtam;
        // mtam, mfeatured and mastop read as 0 when their column is NULL, matching the defaults of
        // their primitive fields.
        _tmpMtam = _cursor.getDouble(_cursorIndexOfMtam);
        final int _tmpMfeatured;
        _tmpMfeatured = _cursor.getInt(_cursorIndexOfMfeatured);
        final String _tmpMcor;
        _tmpMcor = _cursor.getString(_cursorIndexOfMcor);
        final int _tmpMastop;
        _tmpMastop = _cursor.getInt(_cursorIndexOfMastop);
        final String _tmpMviewcolor;
        _tmpMviewcolor = _cursor.getString(_cursorIndexOfMviewcolor);
        final boolean _tmpMvisible;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMvisible);
        // Nonzero means visible; a stored 0 or NULL becomes false.
        _tmpMvisible = _tmp != 0;
        final String _tmpMvname;
        _tmpMvname = _cursor.getString(_cursorIndexOfMvname);
        final String _tmpMvicon;
        _tmpMvicon = _cursor.getString(_cursorIndexOfMvicon);
        final String _tmpMvurl;
        _tmpMvurl = _cursor.getString(_cursorIndexOfMvurl);
        final String _tmpMvtype;
        _tmpMvtype = _cursor.getString(_cursorIndexOfMvtype);
        // The fifteen values are passed in the constructor's parameter order, not in the order of
        // the column list, and id is assigned separately just below.
        _item = new Cmenu(_tmpMtype,_tmpMicon,_tmpMname,_tmpMurl,_tmpMdesc,_tmpMtam,_tmpMfeatured,_tmpMcor,_tmpMastop,_tmpMviewcolor,_tmpMvisible,_tmpMvname,_tmpMvicon,_tmpMvurl,_tmpMvtype);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the banner row with the lowest id, or null when the table is empty; ascending order is
  // the reverse of the descending order getConfig uses.
  @Override
  public Banner getBanner() {
    final String _sql = "SELECT * FROM banner ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParid = _cursor.getColumnIndexOrThrow("parid");
      final int _cursorIndexOfParimg = _cursor.getColumnIndexOrThrow("parimg");
      final int _cursorIndexOfPardesc = _cursor.getColumnIndexOrThrow("pardesc");
      final int _cursorIndexOfParlink = _cursor.getColumnIndexOrThrow("parlink");
      final Banner _result;
      // Only the first row of the result is read; the LIMIT 1 in the SQL ensures there is no
      // other.
      if(_cursor.moveToFirst()) {
        final String _tmpParid;
        _tmpParid = _cursor.getString(_cursorIndexOfParid);
        final String _tmpParimg;
        _tmpParimg = _cursor.getString(_cursorIndexOfParimg);
        final String _tmpPardesc;
        _tmpPardesc = _cursor.getString(_cursorIndexOfPardesc);
        final String _tmpParlink;
        _tmpParlink = _cursor.getString(_cursorIndexOfParlink);
        // The Banner constructor takes the four text columns, and the id is copied in afterwards
        // from the cursor.
        _result = new Banner(_tmpParid,_tmpParimg,_tmpPardesc,_tmpParlink);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including an empty result and a
      // throwing column lookup.
      _cursor.close();
      _statement.release();
    }
  }
}
