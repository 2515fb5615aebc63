/*
 * Static create, read, update and delete wrappers over the Draft DAO from the shared
 * DatabaseOpenHelper. Each wrapper turns an SQLException into a printed stack trace and a false,
 * null or empty-list result.
 */
package com.selsario.digit.db;

import com.selsario.digit.modle.Draft;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DraftDao {
    /**
     * Fetched once when the class loads. If that fetch throws, the field stays null, and later
     * calls fail with NullPointerException, which the SQLException handlers do not catch.
     */
    private static Dao<Draft, String> draftDao;

    static {
        try {
            draftDao = DatabaseOpenHelper.getHelper().getDraftDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean create(Draft draft) {
        try {
            // ORMLite returns the number of affected rows, so true means at least one row was
            // written; the same rule holds for delete and update.
            return draftDao.create(draft) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean delete(Draft draft) {
        try {
            return draftDao.delete(draft) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean update(Draft draft) {
        try {
            return draftDao.update(draft) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static Draft query(String draftId) {
        try {
            return draftDao.queryForId(draftId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Draft> query() {
        try {
            return draftDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<Draft>();
    }

    /**
     * Checks by draftId first, so this costs two database calls. A lookup error makes query return
     * null, which is treated as absent and leads to create.
     */
    public static boolean createOrUpdate(Draft draft) {
        Draft d = query(draft.getDraftId());
        if (d != null) {
            return update(draft);
        } else {
            return create(draft);
        }
    }

}
