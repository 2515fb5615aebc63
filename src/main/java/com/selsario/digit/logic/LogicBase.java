/*
 * Prepares the one database helper shared by every subclass of this class, and brings older
 * on-device schemas up to date before any of them can use it. The static initializer runs once,
 * when the class is first loaded: it builds the helper from the application instance and then
 * calls updateDatabase. updateDatabase works through the thread, article, comment, notice,
 * hotArticle, block, myCookie and group tables in that order. For each column it reads the table's
 * stored CREATE statement from SQLITE_MASTER, and if the column name is not in that text it adds
 * the column with ALTER TABLE.
 */
package com.selsario.digit.logic;

import com.selsario.digit.DigitApp;
import com.selsario.digit.db.DatabaseOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.io.File;

/**
 * Base for logic classes that reach the database through the inherited static helper; with only a
 * protected constructor, instances come from subclasses.
 */
public class LogicBase {

	
	/**
	 * Set once in the static initializer below and shared by every subclass, since it is static.
	 * It must be assigned before updateDatabase runs, because every step there goes through it.
	 */
	protected static DatabaseOpenHelper dbHelper ;
	
	
	static{
		// Absolute path of the database file inside the app's private data directory; it is used
		// only for the existence check below.
		File file = new File("/data/data/com.selsario.digit/databases/dgtel.sqlite");
		
		// Whether or not the file exists, the helper is built with the application instance, so
		// the check does not change what gets created.
		if(!file.exists()){
			 dbHelper = new DatabaseOpenHelper(DigitApp.getInstance());
		}else{
		    	dbHelper = new DatabaseOpenHelper(DigitApp.getInstance());
		}
		 // Runs after dbHelper is assigned, so the schema checks have a helper to use. An
		 // exception thrown by the helper's constructor above is not caught here and would surface
		 // as a class initialization error, while failures inside updateDatabase are caught within
		 // it.
		 updateDatabase();
	}
	
	/**
	 * Protected, so the class is only instantiated through subclasses; all shared state is static
	 * and is ready before any constructor runs.
	 */
	protected LogicBase(){}
	
	/* Adds the columns that older database schemas are missing. */
	public static void updateDatabase(){
		
		
		
		// Every check below is wrapped in one try block. The first exception skips all the
		// remaining checks, and nothing here opens a transaction, so columns added before the
		// failure stay in place.
		try {
		
		// Reused by every ALTER statement below; it is only read after being set inside a branch.
		String sql = "";
		// Holds the SQLITE_MASTER lookup for the thread table; it is built once and reused by
		// every thread check below.
		StringBuilder sb = new StringBuilder();
		
		// SQLITE_MASTER stores the CREATE text of each table in its SQL column. Selecting it by
		// TBL_NAME gives the current column list as one string, which is why a plain substring
		// test can tell whether a column exists.
		sb.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='thread'");
		// Reads the single SQL column as a string, so each row comes back as an Object array of
		// length one and result[0] holds the whole statement.
		GenericRawResults<Object[]> gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			// Yields null when no row matches, for example when the thread table has not been
			// created; in that case the check is skipped and no column is added.
			Object[] result = gen.getFirstResult();
			// Rows whose SQL column is NULL, such as SQLite's automatic indexes that share the
			// table name, are skipped by the second test rather than cast.
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				// The test is a substring match on the entire CREATE text, not on parsed column
				// names. Any occurrence of the word anywhere in the statement counts as present.
				// For example, a statement containing `Ppic` VARCHAR means this ALTER is not run.
				if(!str_result.contains("Ppic")){
					// SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is
					// given. The empty-string default also fills the new column in every existing
					// row. After the ALTER, SQLite rewrites the stored CREATE text to include the
					// column, so the next launch finds Ppic and skips this step.
					sql = "ALTER TABLE `thread` ADD COLUMN `Ppic` VARCHAR(500) NOT NULL DEFAULT \"\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		// Releases the query's resources before the same lookup is issued again for the next
		// column.
		gen.close();
		
		// Each column check repeats the same lookup on a fresh result set and closes it
		// afterwards. The blocks are therefore independent, and adding a column means copying one
		// block and changing the name, type and default.
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("PTradeTarget")){
					sql = "ALTER TABLE `thread` ADD COLUMN `PTradeTarget` VARCHAR(150) NOT NULL DEFAULT \"\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("forumname")){
					sql = "ALTER TABLE `thread` ADD COLUMN `forumname` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("favouritedateline")){
					sql = "ALTER TABLE `thread` ADD COLUMN `favouritedateline` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("threadsort_data")){
					sql = "ALTER TABLE `thread` ADD COLUMN `threadsort_data` VARCHAR(150) NOT NULL DEFAULT \"\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("recommends")){
					// This default is the string "0" rather than empty, so existing rows read as
					// zero in this column after the upgrade.
					sql = "ALTER TABLE `thread` ADD COLUMN `recommends` VARCHAR(50) NOT NULL DEFAULT \"0\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("stamp")){
					sql = "ALTER TABLE `thread` ADD COLUMN `stamp` VARCHAR(50) NOT NULL DEFAULT \"0\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("PAdd")){
					sql = "ALTER TABLE `thread` ADD COLUMN `PAdd` VARCHAR(50) NOT NULL DEFAULT \"0\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("title")){
					// This column also defaults to "0", so rows that existed before the upgrade
					// get "0" as their title value.
					sql = "ALTER TABLE `thread` ADD COLUMN `title` VARCHAR(150) NOT NULL DEFAULT \"0\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("cat_name")){
					sql = "ALTER TABLE `thread` ADD COLUMN `cat_name` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getThreadDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("attach_count")){
					sql = "ALTER TABLE `thread` ADD COLUMN `attach_count` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getThreadDao().executeRaw(sql);
				}
			}
		}
		// Last thread column. The same pattern now repeats for the article table, using the
		// article DAO for both the lookup and the ALTER.
		gen.close();
		
		
		/* thread table update end */
		
		
		StringBuilder sb2 = new StringBuilder();
		
		// Same SQLITE_MASTER lookup, keyed on the article table; sb2 is reused by every article
		// check below.
		sb2.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='article'");
		// The lookup runs through the article DAO. It only reads SQLITE_MASTER, so the DAO used
		// decides which handle executes the statement, not which table is read.
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("threadsortshow")){
					sql = "ALTER TABLE `article` ADD COLUMN `threadsortshow` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		
		// Each article block follows the thread pattern: look up, test the name as a substring of
		// the stored statement, run the ALTER if it is absent, then close.
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("special_poll")){
					sql = "ALTER TABLE `article` ADD COLUMN `special_poll` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("favorite_status")){
					sql = "ALTER TABLE `article` ADD COLUMN `favorite_status` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("recommend_status")){
					sql = "ALTER TABLE `article` ADD COLUMN `recommend_status` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("contactString")){
					sql = "ALTER TABLE `article` ADD COLUMN `contactString` VARCHAR(150) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("favouritedateline")){
					sql = "ALTER TABLE `article` ADD COLUMN `favouritedateline` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("typeid")){
					sql = "ALTER TABLE `article` ADD COLUMN `typeid` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("is_draft")){
					// The draft flag on articles defaults to "0", so articles already stored are
					// treated as non-drafts by anything that compares against "0".
					sql = "ALTER TABLE `article` ADD COLUMN `is_draft` VARCHAR(50) NOT NULL DEFAULT \"0\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("recommends")){
					sql = "ALTER TABLE `article` ADD COLUMN `recommends` VARCHAR(50) NOT NULL DEFAULT \"0\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("recommend_add")){
					sql = "ALTER TABLE `article` ADD COLUMN `recommend_add` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("tag_name")){
					sql = "ALTER TABLE `article` ADD COLUMN `tag_name` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("authorid")){
					sql = "ALTER TABLE `article` ADD COLUMN `authorid` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("forum_name")){
					sql = "ALTER TABLE `article` ADD COLUMN `forum_name` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("forum_icon")){
					sql = "ALTER TABLE `article` ADD COLUMN `forum_icon` VARCHAR(150) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("isgroup")){
					sql = "ALTER TABLE `article` ADD COLUMN `isgroup` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("attachlist")){
					sql = "ALTER TABLE `article` ADD COLUMN `attachlist` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("offlinedownload")){
					sql = "ALTER TABLE `article` ADD COLUMN `offlinedownload` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("bio")){
					sql = "ALTER TABLE `article` ADD COLUMN `bio` VARCHAR(200) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		// Reads the SQL column as LONG_STRING instead of STRING; every other lookup here uses
		// STRING, and in both cases result[0] is cast to String below.
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.LONG_STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("string_comment_list")){
					// The only column here declared as TEXT rather than VARCHAR with a length. It
					// still needs the non-null default for the ALTER to be accepted.
					sql = "ALTER TABLE `article` ADD COLUMN `string_comment_list` TEXT NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("related")){
					// The widest VARCHAR declared in this method, 3000.
					sql = "ALTER TABLE `article` ADD COLUMN `related` VARCHAR(3000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getArticleDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("is_follow")){
					sql = "ALTER TABLE `article` ADD COLUMN `is_follow` VARCHAR(10) NOT NULL DEFAULT \"\";";
			    	dbHelper.getArticleDao().executeRaw(sql);
				}
			}
		}
		// End of the article checks. The comment, notice, hotArticle, block, myCookie and group
		// tables follow, each with its own builder and DAO.
		gen.close();
		
		
		
		/* article table update end */
		
		
		
		StringBuilder sb3 = new StringBuilder();
		
		// Comment-table lookup; its three checks use the comment DAO throughout.
		sb3.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='comment'");
		gen = dbHelper.getCommentDao().queryRaw(sb3.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("postcomment")){
					sql = "ALTER TABLE `comment` ADD COLUMN `postcomment` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getCommentDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		
		gen = dbHelper.getCommentDao().queryRaw(sb3.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("comment_count")){
					sql = "ALTER TABLE `comment` ADD COLUMN `comment_count` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getCommentDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getCommentDao().queryRaw(sb3.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("is_draft")){
					// Unlike the article table, where is_draft defaults to "0", the comment
					// table's is_draft defaults to the empty string. Code reading the two tables
					// sees different values for rows that existed before the upgrade.
					sql = "ALTER TABLE `comment` ADD COLUMN `is_draft` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getCommentDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		
		
		/* comment table update end */
		
		
		StringBuilder sb4 = new StringBuilder();
		
		// Notice-table lookup; the seven notice checks below all go through the notice DAO.
		sb4.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='notice'");
		gen = dbHelper.getNoticeDao().queryRaw(sb4.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("retid")){
					sql = "ALTER TABLE `notice` ADD COLUMN `retid` VARCHAR(150) NOT NULL DEFAULT \"\";";
			    	dbHelper.getNoticeDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getNoticeDao().queryRaw(sb4.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("repid")){
					sql = "ALTER TABLE `notice` ADD COLUMN `repid` VARCHAR(150) NOT NULL DEFAULT \"\";";
			    	dbHelper.getNoticeDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		
		gen = dbHelper.getNoticeDao().queryRaw(sb4.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("username")){
					sql = "ALTER TABLE `notice` ADD COLUMN `username` VARCHAR(150) NOT NULL DEFAULT \"\";";
			    	dbHelper.getNoticeDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getNoticeDao().queryRaw(sb4.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("pnoticethread")){
					sql = "ALTER TABLE `notice` ADD COLUMN `pnoticethread` VARCHAR(500) NOT NULL DEFAULT \"\";";
			    	dbHelper.getNoticeDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getNoticeDao().queryRaw(sb4.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("pnoticecomment")){
					sql = "ALTER TABLE `notice` ADD COLUMN `pnoticecomment` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getNoticeDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getNoticeDao().queryRaw(sb4.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("pnoticerecomment")){
					sql = "ALTER TABLE `notice` ADD COLUMN `pnoticerecomment` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getNoticeDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getNoticeDao().queryRaw(sb4.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("pnoticemessage")){
					sql = "ALTER TABLE `notice` ADD COLUMN `pnoticemessage` VARCHAR(1000) NOT NULL DEFAULT \"\";";
			    	dbHelper.getNoticeDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		
		/* notice table update end */
		
		
		StringBuilder sb5 = new StringBuilder();
		
		// The table name is matched with the same capitalisation as in the ALTER statements below.
		sb5.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='hotArticle'");
		gen = dbHelper.getHotArticleDao().queryRaw(sb5.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("replies")){
					sql = "ALTER TABLE `hotArticle` ADD COLUMN `replies` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getHotArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getHotArticleDao().queryRaw(sb5.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("recommend_add")){
					sql = "ALTER TABLE `hotArticle` ADD COLUMN `recommend_add` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getHotArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getHotArticleDao().queryRaw(sb5.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("tag_name")){
					sql = "ALTER TABLE `hotArticle` ADD COLUMN `tag_name` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getHotArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getHotArticleDao().queryRaw(sb5.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				// A substring test, so this condition is false whenever the word appears anywhere
				// in the stored statement, including inside a longer column name.
				if(!str_result.contains("author")){
					sql = "ALTER TABLE `hotArticle` ADD COLUMN `author` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getHotArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getHotArticleDao().queryRaw(sb5.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("authorid")){
					sql = "ALTER TABLE `hotArticle` ADD COLUMN `authorid` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getHotArticleDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		/* hotArticle table update end */
		
		
		StringBuilder sb6 = new StringBuilder();
		
		// Block-table lookup; only one column is checked for this table.
		sb6.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='block'");
		gen = dbHelper.getBlockDao().queryRaw(sb6.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("from_id")){
					sql = "ALTER TABLE `block` ADD COLUMN `from_id` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getBlockDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		/* block table update end */
		
		StringBuilder sb7 = new StringBuilder();
		
		// Cookie-table lookup; both checks below store their flags as strings with an empty
		// default.
		sb7.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='myCookie'");
		gen = dbHelper.getMyCookieDao().queryRaw(sb7.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("hostOnly")){
					sql = "ALTER TABLE `myCookie` ADD COLUMN `hostOnly` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getMyCookieDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		gen = dbHelper.getMyCookieDao().queryRaw(sb7.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("httpOnly")){
					sql = "ALTER TABLE `myCookie` ADD COLUMN `httpOnly` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getMyCookieDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		/* cookie table update end */
		
		
		StringBuilder sb8 = new StringBuilder();
		
		// The table name is written between quotes here and between backticks in the ALTER below,
		// so the SQL keyword is read as a name in both places.
		sb8.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='group'");
		gen = dbHelper.getGroupDao().queryRaw(sb8.toString(), new DataType[]{DataType.STRING});
		if(gen!=null){
			Object[] result = gen.getFirstResult();
			if(result!=null&&result[0]!=null){
				String str_result = (String) result[0];
				if(!str_result.contains("islooked")){
					sql = "ALTER TABLE `group` ADD COLUMN `islooked` VARCHAR(50) NOT NULL DEFAULT \"\";";
			    	dbHelper.getGroupDao().executeRaw(sql);
				}
			}
		}
		gen.close();
		
		/* group table update end */
		
		
		} catch (Exception e) {
			// An exception from any lookup or ALTER ends the whole update here without rethrowing.
			// The static initializer therefore finishes normally, and later checks are retried on
			// the next class load only if their columns are still missing.
			return ; // ERROR: Database update failed.
		}finally{
			// Runs on both the normal and the exception path, so the helper's connection is closed
			// once the checks finish, whatever happened during them.
			dbHelper.closeConnection();
		}
		
	}

}
