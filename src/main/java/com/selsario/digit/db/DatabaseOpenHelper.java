/*
 * Opens the app's SQLite database through ORMLite, creates all 18 entity tables on a fresh
 * install, and adds tables when the schema version rises. getHelper provides one shared instance
 * built from the application context. Each DAO getter builds its DAO on first use and caches it in
 * a field until close clears all of them. The class also has routines that probe for a database
 * file at a fixed path and copy a bundled asset database to that path.
 */
package com.selsario.digit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.selsario.digit.DigitApp;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.Group;
import com.selsario.digit.modle.HotApp;
import com.selsario.digit.modle.HotArticle;
import com.selsario.digit.modle.HotExpert;
import com.selsario.digit.modle.HotNews;
import com.selsario.digit.modle.Member;
import com.selsario.digit.modle.MyCookie;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.modle.Pm;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.modle.WhalePicture;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Path inside the APK's assets folder that copyDataBase opens as its source.
     */
    public static final String DB_ASSET_PATH = "database/dgtel.sqlite";
    /**
     * checkDataBase and copyDataBase both join this with DATABASE_NAME to address the database
     * file, so the package name written here ties them to one install location.
     */
    public static final String DATABASE_PATH = "/data/data/com.selsario.digit/databases/";

    // name of the database file
    public static final String DATABASE_NAME = "dgtel.sqlite";
    // any time you make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 8;

    // the DAO object we use to access the sqlite table
    private Dao<Article, String> articleDao = null;
    /**
     * Like articleDao, each DAO field starts null, is filled on the first call of its getter, and
     * is reset to null by close, so a later getter call asks getDao again.
     */
    private Dao<Category, String> categoryDao = null;
    private Dao<Member, String> memberDao = null;
    private Dao<Comment, String> commentDao = null;
    private Dao<Group, String> groupDao = null;
    private Dao<Block, String> blockDao = null;
    private Dao<MyCookie, String> myCookieDao = null;
    private Dao<Forum, String> forumDao = null;
    private Dao<Thread2, String> threadDao = null;
    private Dao<ThreadType, String> threadTypeDao = null;
    private Dao<Notice, String> noticeDao = null;
    private Dao<Pm, String> pmDao = null;
    private Dao<HotArticle, String> hotArticleDao = null;
    private Dao<HotNews, String> hotNewsDao = null;
    private Dao<HotApp, String> hotAppDao = null;
    private Dao<HotExpert, String> hotExpertDao = null;
    private Dao<Draft, String> draftDao;
    private Dao<WhalePicture, String> whalePictureDao;

    /**
     * close closes this handle only when it is non-null.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Used by copyDataBase to reach the asset manager.
     */
    private final Context context;

    public DatabaseOpenHelper(Context context) {
        // The null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns true only if a database can be opened read-only at the fixed path. A missing or
     * unreadable file raises SQLiteException, which leaves checkDB null and yields false. A handle
     * that does open is closed at once, so the call only tests whether the file can be opened.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            // database does't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB == null ? false : true;
    }

    /**
     * Streams the bundled asset into the fixed database path, replacing any file already there. An
     * IOException from opening or reading propagates to the caller.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = context.getAssets().open(DB_ASSET_PATH);

        String outFileName = DATABASE_PATH + DATABASE_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each pass writes only the bytes
        // actually read, so a 2348-byte asset goes out as 1024, 1024 and then 300 bytes with no
        // padding.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Flushes buffered bytes before the output stream is closed, so the copied file is
        // complete on disk.
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void openDataBase() throws SQLException {

    }

    /**
     * Synchronized to match the superclass close. The raw handle is closed first, then the ORMLite
     * helper, and then every cached DAO is dropped so the next getter call builds a new one.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

        articleDao = null;
        categoryDao = null;
        memberDao = null;
        commentDao = null;
        groupDao = null;
        blockDao = null;
        threadTypeDao = null;
        myCookieDao = null;
        threadDao = null;
        forumDao = null;
        noticeDao = null;
        pmDao = null;
        hotArticleDao = null;
        hotNewsDao = null;
        hotAppDao = null;
        hotExpertDao = null;
        draftDao = null;
        whalePictureDao = null;
    }

    /**
     * SQLiteOpenHelper calls this only when no database exists yet. All tables share one try
     * block, so if one createTable throws, the tables after it in this list are not created. The
     * error is only logged, and the helper goes on with whatever tables exist.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        try {
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, Block.class);
            TableUtils.createTable(connectionSource, Group.class);
            TableUtils.createTable(connectionSource, Article.class);
            TableUtils.createTable(connectionSource, Comment.class);
            TableUtils.createTable(connectionSource, Member.class);
            TableUtils.createTable(connectionSource, Forum.class);
            TableUtils.createTable(connectionSource, Thread2.class);
            TableUtils.createTable(connectionSource, ThreadType.class);
            TableUtils.createTable(connectionSource, MyCookie.class);
            TableUtils.createTable(connectionSource, Notice.class);
            TableUtils.createTable(connectionSource, Pm.class);
            TableUtils.createTable(connectionSource, HotArticle.class);
            TableUtils.createTable(connectionSource, HotNews.class);
            TableUtils.createTable(connectionSource, HotApp.class);
            TableUtils.createTable(connectionSource, HotExpert.class);
            TableUtils.createTable(connectionSource, Draft.class);
            TableUtils.createTable(connectionSource, WhalePicture.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("db", "创建数据库失败", e);
            Log.d("digit", "创建数据库失败", e);
        }
    }

    /**
     * Each step runs whenever the upgrade crosses its version, so an upgrade spanning several
     * versions, such as 5 to 8, runs every step in order. Adding version 9 needs both its
     * own step here and the matching table in onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each step has its own try block, so a failed step is only logged and later steps still
        // run. Example: an upgrade from 6 to 8 skips the Group step, creates Draft, then creates
        // WhalePicture.
        if (oldVersion < 6 && newVersion >= 6) {
            try {
                TableUtils.createTable(connectionSource, Group.class);
            } catch (SQLException e) {
                e.printStackTrace();
                Log.d("db", "数据库升级失败(ver.5->6)", e);
                Log.d("digit", "数据库升级失败(ver.5->6)", e);
            }
        }
        if (oldVersion < 7 && newVersion >= 7) {
            try {
                TableUtils.createTable(connectionSource, Draft.class);
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e("digit", "数据库升级失败(ver.6->7)", e);
            }
        }
        if (oldVersion < 8 && newVersion >= 8) {
            try {
                TableUtils.createTable(connectionSource, WhalePicture.class);
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e("digit", "数据库升级失败(ver.7->8)", e);
            }
        }
    }

    public void closeConnection() {

    }

    /**
     * get article object dao
     */
    public Dao<Article, String> getArticleDao() throws SQLException {
        // Gets the DAO from the base helper's getDao on first call and returns the cached one
        // afterwards. If getDao throws SQLException the field stays null, so the next call tries
        // again.
        if (articleDao == null) {
            articleDao = getDao(Article.class);
        }
        return articleDao;
    }

    /**
     * get category table dao
     */
    public Dao<Category, String> getCategoryDao() throws SQLException {
        if (categoryDao == null) {
            categoryDao = getDao(Category.class);
        }
        return categoryDao;
    }

    /**
     * get member table dao
     */
    public Dao<Member, String> getMemberDao() throws SQLException {
        if (memberDao == null) {
            memberDao = getDao(Member.class);
        }
        return memberDao;
    }

    /**
     * get comment table dao
     */
    public Dao<Comment, String> getCommentDao() throws SQLException {
        if (commentDao == null) {
            commentDao = getDao(Comment.class);
        }
        return commentDao;
    }

    /**
     * get group table dao
     */
    public Dao<Group, String> getGroupDao() throws SQLException {
        if (groupDao == null) {
            groupDao = getDao(Group.class);
        }
        return groupDao;
    }

    /**
     * get block table dao
     */
    public Dao<Block, String> getBlockDao() throws SQLException {
        if (blockDao == null) {
            blockDao = getDao(Block.class);
        }
        return blockDao;
    }

    /**
     * The getters below follow the same cache-or-create pattern as getArticleDao, each backed by
     * the matching field that close resets.
     */
    public Dao<MyCookie, String> getMyCookieDao() throws SQLException {
        if (myCookieDao == null) {
            myCookieDao = getDao(MyCookie.class);
        }
        return myCookieDao;
    }


    public Dao<Forum, String> getForumDao() throws SQLException {
        if (forumDao == null) {
            forumDao = getDao(Forum.class);
        }
        return forumDao;
    }

    /**
     * Serves Thread2 entities under the getThreadDao name and caches them in threadDao.
     */
    public Dao<Thread2, String> getThreadDao() throws SQLException {
        if (threadDao == null) {
            threadDao = getDao(Thread2.class);
        }
        return threadDao;
    }

    public Dao<ThreadType, String> getThreadTypeDao() throws SQLException {
        if (threadTypeDao == null) {
            threadTypeDao = getDao(ThreadType.class);
        }
        return threadTypeDao;
    }

    public Dao<Notice, String> getNoticeDao() throws SQLException {
        if (noticeDao == null) {
            noticeDao = getDao(Notice.class);
        }
        return noticeDao;
    }

    public Dao<Pm, String> getPmDao() throws SQLException {
        if (pmDao == null) {
            pmDao = getDao(Pm.class);
        }
        return pmDao;
    }

    public Dao<HotArticle, String> getHotArticleDao() throws SQLException {
        if (hotArticleDao == null) {
            hotArticleDao = getDao(HotArticle.class);
        }
        return hotArticleDao;
    }

    public Dao<HotNews, String> getHotNewsDao() throws SQLException {
        if (hotNewsDao == null) {
            hotNewsDao = getDao(HotNews.class);
        }
        return hotNewsDao;
    }

    public Dao<HotApp, String> getHotAppDao() throws SQLException {
        if (hotAppDao == null) {
            hotAppDao = getDao(HotApp.class);
        }
        return hotAppDao;
    }

    public Dao<HotExpert, String> getHotExpertDao() throws SQLException {
        if (hotExpertDao == null) {
            hotExpertDao = getDao(HotExpert.class);
        }
        return hotExpertDao;
    }

    /**
     * DraftDao's static initializer calls this once to get the DAO it holds.
     */
    public Dao<Draft, String> getDraftDao() throws SQLException {
        if (draftDao == null) {
            draftDao = getDao(Draft.class);
        }
        return draftDao;
    }

    /**
     * The WhalePicture table exists only when onCreate ran at version 8 or the version-8 upgrade
     * step succeeded.
     */
    public Dao<WhalePicture, String> getWhalePictureDao() throws SQLException {
        if (whalePictureDao == null) {
            whalePictureDao = getDao(WhalePicture.class);
        }
        return whalePictureDao;
    }

    /**
     * Shared helper returned by getHelper. It is created on first request and kept for the life of
     * the process.
     */
    private static DatabaseOpenHelper instance = null;

    /**
     * The method is itself synchronized on the class, so the inner block takes the same monitor
     * again. The first call builds the helper from DigitApp's application context, so
     * DigitApp.getInstance() must already return the app.
     */
    public static synchronized DatabaseOpenHelper getHelper() {
        if (instance == null) {
            synchronized (DatabaseOpenHelper.class) {
                if (instance == null)
                    instance = new DatabaseOpenHelper(
                            DigitApp.getInstance().getApplicationContext());
            }
        }
        return instance;
    }
}
