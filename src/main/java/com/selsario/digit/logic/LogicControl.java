/*
 * Keeps a local cache of articles, categories, comments, blocks, groups, forums, threads, thread
 * types, cookies, notices, private messages and pictures in database tables, through static
 * methods that all share the dbHelper inherited from LogicBase. Each method builds one ORMLite
 * query or delete, runs it, swallows any SQLException and calls dbHelper.closeConnection in a
 * finally block, so failures reach callers only as false, null or an empty string. Most insert
 * methods first look up rows with the same key, delete them and then create the new row, which
 * makes inserting act as replace-by-key. Several list readers fetch at most 41 rows newest first
 * and delete every row past the twentieth, so reading is also what trims those tables. Drafts
 * share the article and comment tables and are told apart by the is_draft column.
 */
package com.selsario.digit.logic;

import android.text.TextUtils;

import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.Group;
import com.selsario.digit.modle.MyCookie;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.modle.Pm;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.modle.WhalePicture;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every member is static and works through the inherited dbHelper, so
 * callers use the class name directly.
 */
public class LogicControl extends LogicBase {

	/**
	 * Private, so the class can only be used through its static methods; super() runs LogicBase's
	 * constructor and is never reached from outside.
	 */
	private LogicControl() {
		super();
	}

	/**
	 * Unlike the closeConnection calls made inside every method, this closes the helper object
	 * itself, which all methods here share.
	 */
	public static void close() {
		dbHelper.close();
	}
	
	/**
	 * Upserts by aid among non-draft rows. getArticlesWithAid finds the existing rows; the first
	 * match is passed with the new article to Article.copy and saved through updateArticle, and
	 * every further match is deleted. A row is created only when no non-draft row has this aid.
	 * Example: three stored rows with aid 7 give rows two and three deleted, row one updated, and
	 * true returned without a create. A draft with the same aid is not matched by that lookup, so
	 * it stays and the new article is added beside it.
	 */
	public static boolean insertArticle(Article article) {
		boolean iflag = false;
		if (article != null) {
			ArrayList<Article> alArticle = getArticlesWithAid(article.getAid());
			for (int i = 0; alArticle != null && i < alArticle.size(); i++) {
				if (i > 0) {
					deleteArticle(alArticle.get(i));
				} else {
					Article.copy(alArticle.get(0), article);
					updateArticle(alArticle.get(0));
				}
			}
			
			// True here only means that matches existed; the result of updateArticle on the first
			// match is not checked.
			if (alArticle != null && alArticle.size() > 0) {
				iflag = true;
			} else {
				try {
					// create reports how many rows it added; only exactly 1 counts as success.
					int iCode = dbHelper.getArticleDao().create(article);
					iflag = (iCode == 1 ? true : false);
				} catch (SQLException e) {
					
				} finally {
					// closeConnection runs whether create succeeded or threw; the lookup, update
					// and delete helpers called above have each already run their own.
					dbHelper.closeConnection();	
				}
			}
		}
		return iflag;
	}
	
	/**
	 * Writes every field of the stored row whose id equals the article's id; returns true only
	 * when exactly one row changed, and false for null, for no matching row or for a SQLException.
	 */
	public static boolean updateArticle(Article article) {
		boolean iflag = false;
		if (article != null) {
			try {
				int iCode = dbHelper.getArticleDao().update(article);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	/**
	 * Removes the row matching the article's id; false for null, for no match or for a
	 * SQLException. The trimming readers call this once for each surplus row.
	 */
	public static boolean deleteArticle(Article article) {
		boolean iflag = false;
		if (article != null) {
			try {
				int iCode = dbHelper.getArticleDao().delete(article);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	/**
	 * Bulk-deletes one category's cached articles while keeping drafts and rows marked for offline
	 * download. is_draft must be exactly "0" to be removed, so a row with any other is_draft value
	 * survives here even though the readers below hide only "1". Returns true whenever the
	 * statement runs, even if it removed nothing.
	 */
	public static boolean deleteAllArticle(String catid) {
		boolean iflag = false;
		try {
			DeleteBuilder<Article, String> deleteBuilder = dbHelper.getArticleDao().deleteBuilder();
			deleteBuilder.setWhere(deleteBuilder.where().eq("catid", catid).and().eq("is_draft", "0").and().ne("offlinedownload", "1"));
			dbHelper.getArticleDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return iflag;
	}
	
	/**
	 * Same clearance across every non-group article, those whose isgroup is the empty string,
	 * regardless of category.
	 */
	public static boolean deleteAllArticle() {
		boolean iflag = false;
		try {
			DeleteBuilder<Article, String> deleteBuilder = dbHelper.getArticleDao().deleteBuilder();
			deleteBuilder.setWhere(deleteBuilder.where().eq("isgroup", "").and().eq("is_draft", "0").and().ne("offlinedownload","1"));
			dbHelper.getArticleDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return iflag;
	}
	
	/**
	 * All non-draft rows with this aid; since they all share the aid, the orderBy gives no defined
	 * order among them. Returns null on a SQLException and an empty list when nothing matches.
	 * insertArticle relies on this to find rows to merge into.
	 */
	public static ArrayList<Article> getArticlesWithAid(String aid) {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.orderBy("aid", false);
			queryBuilder.setWhere(queryBuilder.where().eq("aid", aid).and().ne("is_draft", "1"));
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Narrows the aid lookup by idtype, so the same aid stored under different idtype values is
	 * kept apart.
	 */
	public static ArrayList<Article> getArticles(String aid, String idType) {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.orderBy("aid", false);
			queryBuilder.setWhere(queryBuilder.where().eq("aid", aid).and().eq("idtype", idType).and().ne("is_draft", "1"));
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Lookup by aid within a single category, without ordering.
	 */
	public static ArrayList<Article> getArticlesWithAid(String aid, String catid) {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("aid", aid).and().eq("catid", catid).and().ne("is_draft", "1"));
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Every non-draft article across all categories and types, group articles included, in table
	 * order.
	 */
	public static ArrayList<Article> getArticles() {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().ne("is_draft", "1"));
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Home feed reader that also prunes the table: only articletype "home" rows with an empty
	 * isgroup are read, newest dateline first.
	 */
	public static ArrayList<Article> getArticlesHome(String catid) {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			// A null or empty catid drops the category filter, returning and trimming the home
			// feed across all categories at once.
			if (catid != null && !catid.equals("") && !catid.equals("")) {
				queryBuilder.setWhere(queryBuilder.where().eq("articletype", "home").and().eq("isgroup", "").and().eq("catid", catid).and().ne("is_draft", "1"));
			} else {
				queryBuilder.setWhere(queryBuilder.where().eq("articletype", "home").and().eq("isgroup", "").and().ne("is_draft", "1"));
			}
			// 41 bounds both how many rows one call reads and how many it can prune: at most 21
			// rows past the 20 that are kept.
			queryBuilder.limit(41L);
			queryBuilder.orderBy("dateline", false);
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
			// Rows arrive newest first, so removing from the end drops the oldest. Example: 30
			// matching rows leave 10 oldest deleted and 20 returned; with 60 matching, only 41 are
			// read, 21 are deleted, and the 19 oldest stay until a later call. Each row leaves the
			// returned list before deleteArticle runs, so a failed delete still shortens the list.
			while (list != null && list.size() > 20) {
				deleteArticle(list.remove(list.size() - 1));
			}
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Offline-downloaded home articles, newest first, without the 20-row trim of the home reader,
	 * so this set is never pruned by reading.
	 */
	public static ArrayList<Article> getArticlesDownload() {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("articletype", "home").and().eq("isgroup", "").and().eq("offlinedownload", "1").and().ne("is_draft", "1"));
			queryBuilder.orderBy("dateline", false);
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Clears the offline-download set, the rows both deleteAllArticle methods skip; drafts stay
	 * because is_draft must be "0".
	 */
	public static boolean deleteDownloadArticle() {
		boolean iflag = false;
		try {
			DeleteBuilder<Article, String> deleteBuilder = dbHelper.getArticleDao().deleteBuilder();
			deleteBuilder.setWhere(deleteBuilder.where().eq("offlinedownload", "1").and().eq("is_draft", "0"));
			dbHelper.getArticleDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return iflag;
	}
	
	/**
	 * Replaces by catid: every stored row with the same catid is deleted before the new one is
	 * created. If create then fails, the old rows are already gone and false is returned.
	 */
	public static boolean insertCategory(Category category) {
		boolean iflag = false;
		if (category != null) {
			ArrayList<Category> alCategory = getCategoryWithId(category.getCatid());
			for (int i = 0; alCategory != null && i < alCategory.size(); i++) {
				deleteCategory(alCategory.get(i));
			}
			try {
				int iCode = dbHelper.getCategoryDao().create(category);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	/**
	 * Returns true only when exactly one row with the category's id was rewritten.
	 */
	public static boolean updateCategory(Category category) {
		boolean iflag = false;
		if (category != null) {
			try {
				int iCode = dbHelper.getCategoryDao().update(category);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}

	public static boolean deleteCategory(Category category) {
		boolean iflag = false;
		if (category != null) {
			try {
				int iCode = dbHelper.getCategoryDao().delete(category);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}
	
	/**
	 * Every category row with this catid, in table order; insertCategory uses it to find rows to
	 * replace.
	 */
	public static ArrayList<Category> getCategoryWithId(String catid) {
		ArrayList<Category> list = null;
		try {
			QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("catid", catid));
			list = (ArrayList<Category>) dbHelper.getCategoryDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Returns the catid of the first category whose catname matches; the empty string covers both
	 * no match and a SQLException, so callers cannot tell them apart.
	 */
	public static String getCategoryIdWithName(String name) {
		String catid = "";
		try {
			QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("catname", name));
			ArrayList<Category> list = (ArrayList<Category>) dbHelper.getCategoryDao().query(queryBuilder.prepare());
			if (list != null && list.size() != 0) {
				catid = list.get(0).getCatid();
			}
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return catid;
	}
	
	/**
	 * Collects the catids of the children of one parent upid, skipping children whose catid is
	 * empty. Returns null when the parent has no children or the query fails, but a non-null empty
	 * list when every child had an empty catid. The finally block still runs closeConnection after
	 * the returns inside try and catch.
	 */
	public static ArrayList<String> getCategoryIdWithUpid(String upid) {
		try {
			ArrayList<String> alCatid = new ArrayList<String>();
			QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("upid", upid));
			ArrayList<Category> list = (ArrayList<Category>) dbHelper.getCategoryDao().query(queryBuilder.prepare());
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					if (!list.get(i).getCatid().equals("")) {
						alCatid.add(list.get(i).getCatid());
					}				
				}
			} else {
				return null;
			}
			return alCatid;
		} catch (SQLException e) {
			return null;
		} finally {
			dbHelper.closeConnection();	
		}
	}
	
	/**
	 * All categories, parents and children mixed, sorted by displayorder ascending.
	 */
	public static ArrayList<Category> getCategorys() {
		ArrayList<Category> list = null;
		try {
			QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
			queryBuilder.orderBy("displayorder", true);
			list = (ArrayList<Category>) dbHelper.getCategoryDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Top-level categories are those whose upid is "0", sorted by displayorder ascending.
	 */
	public static ArrayList<Category> getParentCategorys() {
		ArrayList<Category> list = null;
		try {
			QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("upid", "0"));
			queryBuilder.orderBy("displayorder", true);
			list = (ArrayList<Category>) dbHelper.getCategoryDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Replaces by the comment's tid through getCommentsWithId, which compares it against the id
	 * column and skips drafts. A null or empty tid makes that lookup return null, so the comment
	 * is simply added with no prior delete.
	 */
	public static boolean insertComment(Comment comment) {
		boolean iflag = false;
		if (comment != null) {
			ArrayList<Comment> alComment = getCommentsWithId(comment.getTid());
			for (int i = 0; alComment != null && i < alComment.size(); i++) {
				deleteComment(alComment.get(i));
			}
			try {
				int iCode = dbHelper.getCommentDao().create(comment);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean updateComment(Comment comment) {
		boolean iflag = false;
		if (comment != null) {
			try {
				int iCode = dbHelper.getCommentDao().update(comment);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean deleteComment(Comment comment) {
		boolean iflag = false;
		if (comment != null) {
			try {
				int iCode = dbHelper.getCommentDao().delete(comment);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	/**
	 * Returns null without touching the database when tid is null or empty.
	 */
	public static ArrayList<Comment> getCommentsWithId(String tid) {
		ArrayList<Comment> list = null;
		if (tid != null && !tid.equals("")) {
			try {
				QueryBuilder<Comment, String> queryBuilder = dbHelper.getCommentDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("id", tid).and().ne("is_draft", "1"));
				list = (ArrayList<Comment>) dbHelper.getCommentDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}

	/**
	 * Every comment row, drafts included, in table order.
	 */
	public static ArrayList<Comment> getComments() {
		ArrayList<Comment> list = null;
		try {
			QueryBuilder<Comment, String> queryBuilder = dbHelper.getCommentDao().queryBuilder();
			list = (ArrayList<Comment>) dbHelper.getCommentDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Non-draft comments whose tid column equals aid, ordered by position ascending.
	 */
	public static ArrayList<Comment> getCommentsWithAid(String aid, long iOffset) {
		ArrayList<Comment> list = null;
		try {
			QueryBuilder<Comment, String> queryBuilder = dbHelper.getCommentDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("tid", aid).and().ne("is_draft", "1"));
			queryBuilder.orderBy("position", true);
			list = (ArrayList<Comment>) dbHelper.getCommentDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Draft comments are keyed by the aid column, whereas the published comments above are read by
	 * tid.
	 */
	public static ArrayList<Comment> getCommentDraftsWithAid(String aid) {
		ArrayList<Comment> list = null;
		try {
			QueryBuilder<Comment, String> queryBuilder = dbHelper.getCommentDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("aid", aid).and().eq("is_draft", "1"));
			queryBuilder.orderBy("position", true);
			list = (ArrayList<Comment>) dbHelper.getCommentDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * All draft comments sorted by aid descending, so drafts for the same aid come out together.
	 */
	public static ArrayList<Comment> getAllCommentDraft() {
		ArrayList<Comment> list = null;
		try {
			QueryBuilder<Comment, String> queryBuilder = dbHelper.getCommentDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("is_draft", "1"));
			queryBuilder.orderBy("aid", false);
			list = (ArrayList<Comment>) dbHelper.getCommentDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Replaces by id; an empty id makes getBlockWithId return null, so the block is created with
	 * no prior delete.
	 */
	public static boolean insertBlock(Block block) {
		boolean iflag = false;
		if (block != null) {
			ArrayList<Block> alBlock = getBlockWithId(block.getId());
			for (int i = 0; alBlock != null && i < alBlock.size(); i++) {
				deleteBlock(alBlock.get(i));
			}
			try {
				int iCode = dbHelper.getBlockDao().create(block);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean updateBlock(Block block) {
		boolean iflag = false;
		if (block != null) {
			try {
				int iCode = dbHelper.getBlockDao().update(block);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}

	public static boolean deleteBlock(Block block) {
		boolean iflag = false;
		if (block != null) {
			try {
				int iCode = dbHelper.getBlockDao().delete(block);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}
	
	/**
	 * TextUtils.isEmpty is true for null and for a zero-length string, and both return null before
	 * any query.
	 */
	public static ArrayList<Block> getBlockWithId(String id) {
		ArrayList<Block> list = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		} else {
			try {
				QueryBuilder<Block, String> queryBuilder = dbHelper.getBlockDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("id", id));
				list = (ArrayList<Block>) dbHelper.getBlockDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}

	/**
	 * All blocks sharing one bid, unordered; several blocks can have the same bid.
	 */
	public static ArrayList<Block> getBlocks(String bid) {
		ArrayList<Block> list = null;
		try {
			QueryBuilder<Block, String> queryBuilder = dbHelper.getBlockDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("bid", bid));
			list = (ArrayList<Block>) dbHelper.getBlockDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**群组模块**/
	public static boolean deleteAllGroupArticle() {
		// Removes every non-draft group article, those with isgroup "1"; unlike the non-group
		// clear, offline-download rows are not spared here.
		boolean iflag = false;
		try {
			DeleteBuilder<Article, String> deleteBuilder = dbHelper.getArticleDao().deleteBuilder();
			deleteBuilder.setWhere(deleteBuilder.where().eq("isgroup", "1").and().eq("is_draft", "0"));
			dbHelper.getArticleDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return iflag;
	}
	
	/**
	 * Same group clearance limited to one group's fid.
	 */
	public static boolean deleteAllGroupArticleWithFid(String fid) {
		boolean iflag = false;
		try {
			DeleteBuilder<Article, String> deleteBuilder = dbHelper.getArticleDao().deleteBuilder();
			deleteBuilder.setWhere(deleteBuilder.where().eq("isgroup", "1").and().eq("fid", fid).and().eq("is_draft", "0"));
			dbHelper.getArticleDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return iflag;
	}
	
	/**
	 * Group feed, trimmed like the home feed: the newest 20 are kept and up to 21 older rows are
	 * deleted per call.
	 */
	public static ArrayList<Article> getArticlesGroup() {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("isgroup", "1").and().ne("is_draft", "1"));
			queryBuilder.limit(41L);
			queryBuilder.orderBy("dateline", false);
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
			// The query has no fid filter, so trimming spans all groups at once and a busy group
			// can push another group's older articles out of the table.
			while (list != null && list.size() > 20) {
				deleteArticle(list.remove(list.size() - 1));
			}
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Per-group feed; the trim counts only this fid's rows, so each group keeps its own newest 20
	 * until getArticlesGroup trims across groups.
	 */
	public static ArrayList<Article> getArticlesGroupWithFid(String fid) {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("isgroup", "1").and().eq("fid", fid).and().ne("is_draft", "1"));
			queryBuilder.limit(41L);
			queryBuilder.orderBy("dateline", false);
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
			// Example: 25 articles in this fid lose their 5 oldest, while other groups' rows are
			// untouched by this call.
			while (list != null && list.size() > 20) {
				deleteArticle(list.remove(list.size() - 1));
			}
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Same lookup as the one-argument getArticlesWithAid but unordered; nothing restricts it to
	 * rows with isgroup "1".
	 */
	public static ArrayList<Article> getGroupArticlesWithAid(String aid) {
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("aid", aid).and().ne("is_draft", "1"));
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * All groups, unordered; null on a SQLException.
	 */
	public static ArrayList<Group> getAllGroup() {
		ArrayList<Group> list = null;
		try {
			QueryBuilder<Group, String> queryBuilder = dbHelper.getGroupDao().queryBuilder();
			list = (ArrayList<Group>) dbHelper.getGroupDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();
		}
		return list;
	}

	/**
	 * Replaces by fid; an empty fid makes the lookup return null, so the group is just created.
	 */
	public static boolean insertGroup(Group group) {
		boolean iflag = false;
		if (group != null) {
			ArrayList<Group> alGroup = getGroupWithId(group.getFid());
			for (int i = 0; alGroup != null && i < alGroup.size(); i++) {
				deleteGroup(alGroup.get(i));
			}
			try {
				int iCode = dbHelper.getGroupDao().create(group);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean deleteGroup(Group group) {
		boolean iflag = false;
		if (group != null) {
			try {
				int iCode = dbHelper.getGroupDao().delete(group);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}	
	
	public static boolean updateGroup(Group group) {
		boolean iflag = false;
		if (group != null) {
			try {
				int iCode = dbHelper.getGroupDao().update(group);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}	
	
	/**
	 * The id argument is matched against the fid column.
	 */
	public static ArrayList<Group> getGroupWithId(String id) {
		ArrayList<Group> list = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		} else {
			try {
				QueryBuilder<Group, String> queryBuilder = dbHelper.getGroupDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("fid", id));
				list = (ArrayList<Group>) dbHelper.getGroupDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}
	
	/**
	 * A prepared delete with no where clause clears the whole group table; true only means the
	 * statement ran.
	 */
	public static boolean deleteAllGroup() {
		boolean iflag = false;
		try {
			DeleteBuilder<Group, String> deleteBuilder = dbHelper.getGroupDao().deleteBuilder();
			dbHelper.getGroupDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return iflag;
	}
	
	/**
	 * Replaces by fid like insertGroup, deleting every stored forum with the same fid before
	 * creating.
	 */
	public static boolean insertForum(Forum forum) {
		boolean iflag = false;
		if (forum != null) {
			ArrayList<Forum> alForum = getForumWithId(forum.getFid());
			for (int i = 0; alForum != null && i < alForum.size(); i++) {
				deleteForum(alForum.get(i));
			}
			try {
				int iCode = dbHelper.getForumDao().create(forum);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean updateForum(Forum forum) {
		boolean iflag = false;
		if (forum != null) {
			try {
				int iCode = dbHelper.getForumDao().update(forum);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}	
	
	public static boolean deleteForum(Forum forum) {
		boolean iflag = false;
		if (forum != null) {
			try {
				int iCode = dbHelper.getForumDao().delete(forum);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}
	
	/**
	 * The id argument is matched against the fid column; an empty id returns null without a query.
	 */
	public static ArrayList<Forum> getForumWithId(String id) {
		ArrayList<Forum> list = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		} else {
			try {
				QueryBuilder<Forum, String> queryBuilder = dbHelper.getForumDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("fid", id));
				list = (ArrayList<Forum>) dbHelper.getForumDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}
	
	/**
	 * All forums, unordered.
	 */
	public static ArrayList<Forum> getForums() {
		ArrayList<Forum> list = null;
		try {
			QueryBuilder<Forum, String> queryBuilder = dbHelper.getForumDao().queryBuilder();
			list = (ArrayList<Forum>) dbHelper.getForumDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Replaces by tid; an empty tid skips the lookup and only creates.
	 */
	public static boolean insertThread(Thread2 thread) {
		boolean iflag = false;
		if (thread != null) {
			ArrayList<Thread2> alThread = getThreadWithId(thread.getTid());
			for (int i = 0; alThread != null && i < alThread.size(); i++) {
				deleteThread(alThread.get(i));
			}
			try {
				int iCode = dbHelper.getThreadDao().create(thread);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean updateThread(Thread2 thread) {
		boolean iflag = false;
		if (thread != null) {
			try {
				int iCode = dbHelper.getThreadDao().update(thread);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}	
	
	public static boolean deleteThread(Thread2 thread) {
		boolean iflag = false;
		if (thread != null) {
			try {
				int iCode = dbHelper.getThreadDao().delete(thread);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}
	
	/**
	 * The id argument is matched against the tid column.
	 */
	public static ArrayList<Thread2> getThreadWithId(String id) {
		ArrayList<Thread2> list = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		} else {
			try {
				QueryBuilder<Thread2, String> queryBuilder = dbHelper.getThreadDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("tid", id));
				list = (ArrayList<Thread2>) dbHelper.getThreadDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}
	
	/**
	 * All threads whose fid equals the argument, unordered.
	 */
	public static ArrayList<Thread2> getThreadWithFid(String id) {
		ArrayList<Thread2> list = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		} else {
			try {
				QueryBuilder<Thread2, String> queryBuilder = dbHelper.getThreadDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("fid", id));
				list = (ArrayList<Thread2>) dbHelper.getThreadDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}
	
	/**
	 * Adds a sortid filter only when sortid is non-empty; an empty fid returns null before any
	 * query is built.
	 */
	public static ArrayList<Thread2> getThreadWithFid(String fid, String sortid) {
		ArrayList<Thread2> list = null;
		if (TextUtils.isEmpty(fid)) {
			return null;
		} else {
			try {
				QueryBuilder<Thread2, String> queryBuilder = dbHelper.getThreadDao().queryBuilder();
				if (sortid != null && !sortid.equals("")) {
					queryBuilder.setWhere(queryBuilder.where().eq("fid", fid).and().eq("sortid", sortid));
				} else {
					queryBuilder.setWhere(queryBuilder.where().eq("fid", fid));
				}
				
				list = (ArrayList<Thread2>) dbHelper.getThreadDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}

	/**
	 * Every cached thread in table order.
	 */
	public static ArrayList<Thread2> getThreads() {
		ArrayList<Thread2> list = null;
		try {
			QueryBuilder<Thread2, String> queryBuilder = dbHelper.getThreadDao().queryBuilder();
			list = (ArrayList<Thread2>) dbHelper.getThreadDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Replaces by typeId among types whose forum is not "whalePicture", because
	 * getThreadTypeWithId excludes those, so this never deletes picture types that share the
	 * typeId.
	 */
	public static boolean insertThreadType(ThreadType threadtype) {
		boolean iflag = false;
		if (threadtype != null) {
			ArrayList<ThreadType> alThreadType = getThreadTypeWithId(threadtype.getTypeId());
			for (int i = 0; alThreadType != null && i < alThreadType.size(); i++) {
				deleteThreadType(alThreadType.get(i));
			}
			try {
				int iCode = dbHelper.getThreadTypeDao().create(threadtype);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}

	/**
	 * only whalePicture
	 */
	public static boolean insertThreadTypeByWhalePicture(ThreadType threadtype) {
		// Counterpart for picture types: only rows with this typeId and forum "whalePicture" are
		// deleted first. The stored row's own forum value decides which of the two insert methods
		// will find it on a later call.
		boolean iflag = false;
		if (threadtype != null) {
			ArrayList<ThreadType> alThreadType = getThreadTypeWithIdAndForum(threadtype.getTypeId(),"whalePicture");
			for (int i = 0; alThreadType != null && i < alThreadType.size(); i++) {
				deleteThreadType(alThreadType.get(i));
			}
			try {
				int iCode = dbHelper.getThreadTypeDao().create(threadtype);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {

			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}

	/**
	 * Rewrites the row with the thread type's id; true only when exactly one row changed.
	 */
	public static boolean updateThreadType(ThreadType threadtype) {
		boolean iflag = false;
		if (threadtype != null) {
			try {
				int iCode = dbHelper.getThreadTypeDao().update(threadtype);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}	
	
	public static boolean deleteThreadType(ThreadType threadtype) {
		boolean iflag = false;
		if (threadtype != null) {
			try {
				int iCode = dbHelper.getThreadTypeDao().delete(threadtype);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}
	
	/**
	 * Leaves out types whose forum is "whalePicture", keeping picture types separate from this
	 * lookup by id.
	 */
	public static ArrayList<ThreadType> getThreadTypeWithId(String id) {
		ArrayList<ThreadType> list = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		} else {
			try {
				QueryBuilder<ThreadType, String> queryBuilder = dbHelper.getThreadTypeDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("typeId", id).and().ne("forum", "whalePicture"));
				list = (ArrayList<ThreadType>) dbHelper.getThreadTypeDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}

	/**
	 * An empty forum drops the forum filter and matches typeId across all forums, picture types
	 * included.
	 */
	public static ArrayList<ThreadType> getThreadTypeWithIdAndForum(String id, String forum) {
		ArrayList<ThreadType> list = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		} else {
			try {
				QueryBuilder<ThreadType, String> queryBuilder = dbHelper.getThreadTypeDao().queryBuilder();
				if (TextUtils.isEmpty(forum)) {
					queryBuilder.setWhere(queryBuilder.where().eq("typeId", id));
				}else {
					queryBuilder.setWhere(queryBuilder.where().eq("typeId", id).and().eq("forum", forum));
				}
				list = (ArrayList<ThreadType>) dbHelper.getThreadTypeDao().query(queryBuilder.prepare());
			} catch (SQLException e) {

			} finally {
				dbHelper.closeConnection();
			}
		}
		return list;
	}
	
	/**
	 * The fid argument is compared to the forum column, so this returns every type registered
	 * under that forum.
	 */
	public static ArrayList<ThreadType> getThreadTypeWithFid(String fid) {
		ArrayList<ThreadType> list = null;
		if (TextUtils.isEmpty(fid)) {
			return null;
		} else {
			try {
				QueryBuilder<ThreadType, String> queryBuilder = dbHelper.getThreadTypeDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("forum", fid));
				list = (ArrayList<ThreadType>) dbHelper.getThreadTypeDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}
	
	/**
	 * Every thread type, picture ones included.
	 */
	public static ArrayList<ThreadType> getThreadTypes() {
		ArrayList<ThreadType> list = null;
		try {
			QueryBuilder<ThreadType, String> queryBuilder = dbHelper.getThreadTypeDao().queryBuilder();
			list = (ArrayList<ThreadType>) dbHelper.getThreadTypeDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Replaces by name. The lookup and deletes sit inside this try, but each helper catches its
	 * own SQLException and runs its own closeConnection, so only a failing create reaches this
	 * catch and yields false.
	 */
	public static boolean insertMyCookie(MyCookie myCookie) {
		boolean iflag = false;
		if (myCookie != null) {
			try {
				ArrayList<MyCookie> alMyCookie = (ArrayList<MyCookie>) getMyCookiesWithName(myCookie.getName());
				for (int i = 0; alMyCookie != null && i < alMyCookie.size(); i++) {
					MyCookie cookie = alMyCookie.get(i);
					deleteMyCookie(cookie);
				}
				
				int iCode = dbHelper.getMyCookieDao().create(myCookie);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean updateMyCookie(MyCookie myCookie) {
		boolean iflag = false;
		if (myCookie != null) {
			try {
				int iCode = dbHelper.getMyCookieDao().update(myCookie);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}	
	
	public static boolean deleteMyCookie(MyCookie myCookie) {
		boolean iflag = false;
		if (myCookie != null) {
			try {
				int iCode = dbHelper.getMyCookieDao().delete(myCookie);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}
	
	/**
	 * A delete with no where clause removes every stored cookie; true means the statement ran.
	 */
	public static boolean deleteAllMyCookie() {
		boolean iflag = false;
		try {
			DeleteBuilder<MyCookie, String> deleteBuilder = dbHelper.getMyCookieDao().deleteBuilder();
			dbHelper.getMyCookieDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return iflag;
	}
	
	/**
	 * Bulk form of the delete-by-name step in insertMyCookie; true means the statement ran, even
	 * if no cookie had that name.
	 */
	public static boolean deleteMyCookieWithName(String name) {
		boolean iflag = false;
		try {
			DeleteBuilder<MyCookie, String> deleteBuilder = dbHelper.getMyCookieDao().deleteBuilder();
			deleteBuilder.setWhere(deleteBuilder.where().eq("name", name));
			dbHelper.getMyCookieDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return iflag;
	}
	
	/**
	 * Returns the declared List type directly; null on a SQLException.
	 */
	public static List<MyCookie> getMyCookiesWithName(String username) {
		List<MyCookie> list = null;
		try {
			QueryBuilder<MyCookie, String> queryBuilder = dbHelper.getMyCookieDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("name", username));
			list = dbHelper.getMyCookieDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	public static List<MyCookie> getMyCookies() {
		List<MyCookie> list = null;
		try {
			QueryBuilder<MyCookie, String> queryBuilder = dbHelper.getMyCookieDao().queryBuilder();
			list = dbHelper.getMyCookieDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();
		}
		return list;
	}
	
	/***草稿库操作***/
	public static ArrayList<Article> getAllDraft() {
		// Article drafts, newest dateline first; every non-draft article reader above hides these
		// rows with ne is_draft "1".
		ArrayList<Article> list = null;
		try {
			QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("is_draft", "1"));
			queryBuilder.orderBy("dateline", false);
			list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Drafts with this aid; an empty aid returns null before any query.
	 */
	public static ArrayList<Article> getDraftWithAid(String aid) {
		ArrayList<Article> list = null;
		if (TextUtils.isEmpty(aid)) {
			return null;
		} else {
			try {
				QueryBuilder<Article, String> queryBuilder = dbHelper.getArticleDao().queryBuilder();
				queryBuilder.setWhere(queryBuilder.where().eq("aid", aid).and().eq("is_draft", "1"));
				queryBuilder.orderBy("aid", false);
				list = (ArrayList<Article>) dbHelper.getArticleDao().query(queryBuilder.prepare());
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return list;
	}
	
	public static Article getDraftWithId(int id) {
		Article article = null;
		// -1 is treated as no draft id and returns null without a query; otherwise the int becomes
		// a String because the article DAO is keyed by String, and queryForId gives null when no
		// row has that id.
		if (id == -1) {
			return null;
		} else {
			try {
				article = dbHelper.getArticleDao().queryForId(String.valueOf(id));
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}		
		return article;
	}
	
	/***消息库操作***/
	public static boolean insertNotice(Notice notice) {
		// Replaces by notice id: all rows with the same id are deleted before the new one is
		// created.
		boolean iflag = false;
		if (notice != null) {
			ArrayList<Notice> alNotice = getNoticeWithId(notice.getId());
			for (int i = 0; alNotice != null && i < alNotice.size(); i++) {
				deleteNotice(alNotice.get(i));
			}
			try {
				int iCode = dbHelper.getNoticeDao().create(notice);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean updateNotice(Notice notice) {
		boolean iflag = false;
		if (notice != null) {
			try {
				int iCode = dbHelper.getNoticeDao().update(notice);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}	
	
	public static boolean deleteNotice(Notice notice) {
		boolean iflag = false;
		if (notice != null) {
			try {
				int iCode = dbHelper.getNoticeDao().delete(notice);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}
	
	/**
	 * Every notice whose id column equals noticeid.
	 */
	public static ArrayList<Notice> getNoticeWithId(String noticeid) {
		ArrayList<Notice> list = null;
		try {
			QueryBuilder<Notice, String> queryBuilder = dbHelper.getNoticeDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("id", noticeid));
			list = (ArrayList<Notice>) dbHelper.getNoticeDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}

	/**
	 * Every cached notice, unordered.
	 */
	public static ArrayList<Notice> getNotices() {
		ArrayList<Notice> list = null;
		try {
			QueryBuilder<Notice, String> queryBuilder = dbHelper.getNoticeDao().queryBuilder();
			list = (ArrayList<Notice>) dbHelper.getNoticeDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}
	
	/**
	 * Replaces by pmid: matching messages are deleted before the new one is created.
	 */
	public static boolean insertPm(Pm pm) {
		boolean iflag = false;
		if (pm != null) {
			ArrayList<Pm> alPm = getPmWithId(pm.getPmid());
			for (int i = 0; alPm != null && i < alPm.size(); i++) {
				deletePm(alPm.get(i));
			}
			try {
				int iCode = dbHelper.getPmDao().create(pm);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();	
			}
		}
		return iflag;
	}
	
	public static boolean updatePm(Pm pm) {
		boolean iflag = false;
		if (pm != null) {
			try {
				int iCode = dbHelper.getPmDao().update(pm);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}	
	
	public static boolean deletePm(Pm pm) {
		boolean iflag = false;
		if (pm != null) {
			try {
				int iCode = dbHelper.getPmDao().delete(pm);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}
	
	/**
	 * Every private message whose pmid column equals the argument.
	 */
	public static ArrayList<Pm> getPmWithId(String pmid) {
		ArrayList<Pm> list = null;
		try {
			QueryBuilder<Pm, String> queryBuilder = dbHelper.getPmDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("pmid", pmid));
			list = (ArrayList<Pm>) dbHelper.getPmDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}

	/**
	 * Every cached private message, unordered.
	 */
	public static ArrayList<Pm> getPms() {
		ArrayList<Pm> list = null;
		try {
			QueryBuilder<Pm, String> queryBuilder = dbHelper.getPmDao().queryBuilder();
			list = (ArrayList<Pm>) dbHelper.getPmDao().query(queryBuilder.prepare());
		} catch (SQLException e) {
			
		} finally {
			dbHelper.closeConnection();	
		}
		return list;
	}



	/**
	 * A delete with no where clause clears every cached picture.
	 */
	public static boolean deleteAllWhalePicture() {
		boolean iflag = false;
		try {
			DeleteBuilder<WhalePicture,String> deleteBuilder = dbHelper.getWhalePictureDao().deleteBuilder();
			dbHelper.getWhalePictureDao().delete(deleteBuilder.prepare());
			iflag = true;
		} catch (SQLException e) {
		} finally {
			dbHelper.closeConnection();
		}
		return iflag;
	}
	/**
	 * Removes the picture row by its id; both picture readers call this for each row past their
	 * newest 20.
	 */
	public static boolean deleteWhalePicture(WhalePicture whalePicture) {
		boolean iflag = false;
		if (whalePicture != null) {
			try {
				int iCode = dbHelper.getWhalePictureDao().delete(whalePicture);
				iflag = (iCode == 1 ? true : false);
			} catch (SQLException e) {
			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}

	/**
	 * Upserts by wid, the picture DAO's id: queryForId decides between update and create. Returns
	 * true whenever no SQLException occurs, without checking how many rows changed, unlike the
	 * other insert methods.
	 */
	public static boolean insertWhalePicture(WhalePicture whalePicture) {
		boolean iflag = false;
		if (whalePicture != null) {
			try {
				// getWhalePicturesWithWid runs its own closeConnection before the write below.
				WhalePicture wcheckWhalePicture = getWhalePicturesWithWid(whalePicture.getWid());
				if (wcheckWhalePicture != null) {
					dbHelper.getWhalePictureDao().update(whalePicture);
				}else {
					dbHelper.getWhalePictureDao().create(whalePicture);
				}
				iflag = true;
			} catch (SQLException e) {

			} finally {
				dbHelper.closeConnection();
			}
		}
		return iflag;
	}

	/**
	 * Primary-key lookup; null when no row has this wid or the query fails.
	 */
	public static WhalePicture getWhalePicturesWithWid(String wid) {
		WhalePicture whalePicture = null;
		try {
			whalePicture = dbHelper.getWhalePictureDao().queryForId(wid);
		} catch (SQLException e) {

		} finally {
			dbHelper.closeConnection();
		}
		return whalePicture;
	}

	/**
	 * 返回最新的20条，多余的从库中删除
	 */
	public static ArrayList<WhalePicture> getAllWhalePicture() {
		// Trims the whole picture table to its newest 20 by dateline, deleting up to 21 older rows
		// per call. Example: 25 stored pictures give 5 deleted and 20 returned.
		ArrayList<WhalePicture> list = null;
		try {
			QueryBuilder<WhalePicture,String> queryBuilder = dbHelper.getWhalePictureDao().queryBuilder();
			queryBuilder.limit(41L);
			queryBuilder.orderBy("dateline",false);//降序
			list = (ArrayList<WhalePicture>) dbHelper.getWhalePictureDao().query(queryBuilder.prepare());
			while (list != null && list.size() > 20) {
				deleteWhalePicture(list.remove(list.size() - 1));
			}
		} catch (SQLException e) {

		} finally {
			dbHelper.closeConnection();
		}
		return list;
	}

	/**图片板块**/
	/**
	 * 通过类型id来返回相关类型id的对应对象
	 */
	public static ArrayList<WhalePicture> getWhalePictureWithTypeId(String typeId) {
		// The trim here is per typeid: with 30 pictures of one type and 5 of another, a call for
		// the first type deletes its 10 oldest and leaves the other type's 5 untouched.
		// getAllWhalePicture later trims across all types by dateline.
		ArrayList<WhalePicture> list = null;
		try {
			QueryBuilder<WhalePicture,String> queryBuilder = dbHelper.getWhalePictureDao().queryBuilder();
			queryBuilder.setWhere(queryBuilder.where().eq("typeid", typeId));
			queryBuilder.limit(41L);
			queryBuilder.orderBy("dateline", false);//降序
			list = (ArrayList<WhalePicture>) dbHelper.getWhalePictureDao().query(queryBuilder.prepare());
			while (list != null && list.size() > 20) {
				deleteWhalePicture(list.remove(list.size() - 1));
			}
		} catch (SQLException e) {

		} finally {
			dbHelper.closeConnection();
		}
		return list;
	}


}
