/*
 * Keeps the signed-in user's group membership in static memory and keeps it in step with the group
 * rows stored through LogicControl and with a custom group order saved in app settings.
 * myGroupFidList holds the joined fids and is read by the join, leave, look and listing methods.
 * localFidList holds the user's saved order and sortGroups the last ordered list. Network results
 * pass through updateMyGroupFidListAndSortGroup and user edits through saveEditMyGroup. Logout
 * runs as a background task that clears groups and credentials, then clears cookies on the main
 * thread and broadcasts "logout".
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Group;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UserDataUtil {
    /**
     * Fids of the groups the user has joined, shared by every method here. updateMyGroupFidList
     * replaces the reference outright, so anyone still holding the old list keeps the previous
     * contents.
     */
    private static ArrayList<String> myGroupFidList = new ArrayList<String>();
    /**
     * Loaded once during class initialization from the saved "-"-joined setting, so DigitApp's
     * instance must be ready before this class is first touched. saveEditMyGroup rewrites it in
     * place.
     */
    private static ArrayList<String> localFidList = getLocalFidList();
    /**
     * 群組排序
     */
    private static ArrayList<Group> sortGroups = new ArrayList<Group>();
    /**
     * Set while the logout task runs, so loginOutDate does not start a second one.
     */
    private static boolean isLogOuting = false;

    /**
     * 取得目前我所加入的群組的fid
     *
     * @return myGroupFidList ：目前我所加入的群組的fid
     */
    public static ArrayList<String> getMyGroupFidList() {
        return myGroupFidList;
    }

    /**
     * 更新目前我所加入的群組的fid(等同於取得：我的群組列表)
     *
     * @param newMyGroupFidList (將Group中的fid取出來)
     */
    public static void updateMyGroupFidList(ArrayList<String> newMyGroupFidList) {
        // Stores the passed list itself rather than a copy, so later changes to that list also
        // change the joined set.
        myGroupFidList = newMyGroupFidList;
    }

    /**
     * 更新目前我所加入的群組的fid，以api所取得的我的群組列表為準
     */
    public static void updateMyGroupFidListByGroup(ArrayList<Group> groups) {
        // Rebuilds the list from scratch and skips groups with an empty fid.
        myGroupFidList.clear();
        for (Group group : groups) {
            if (!group.getFid().equals("")) {
                myGroupFidList.add(group.getFid());
            }
        }
    }

    /**
     * 更新群組，並將網路資料依本機自訂順序排序後傳回
     */
    public static ArrayList<Group> updateMyGroupFidListAndSortGroup(ArrayList<Group> groups) {
        myGroupFidList.clear();
        HashMap<String, Group> fidToGroup = new HashMap<String, Group>();
        ArrayList<Group> newGroups = new ArrayList<Group>();
        // With no saved order, the network list is kept as given. With a saved order, groups
        // missing from it come first and the rest follow the saved order. Example: saved "b-a" and
        // network [a, b, c] give [c, b, a].
        boolean hasLocalData = true;
        if (localFidList.size() == 0) {
            hasLocalData = false;
        }
        for (Group group : groups) {
            if (!group.getFid().equals("")) {
                myGroupFidList.add(group.getFid());
                if (hasLocalData) {
                    fidToGroup.put(group.getFid(), group);
                }
                // Groups not yet placed in the saved order are collected first, so newly joined
                // groups appear at the top.
                if (hasLocalData) {
                    if (!localFidList.contains(group.getFid())) {
                        newGroups.add(group);
                    }
                }
            }
        }
        // With no saved order, sortGroups copies the input and the input itself is returned,
        // including any entries with an empty fid.
        if (hasLocalData == false) {
            sortGroups.clear();
            sortGroups.addAll(groups);
        } else {
            // Saved fids that the network no longer returns have no map entry and are dropped.
            for (int i = 0; i < localFidList.size(); i++) {
                String localFid = localFidList.get(i);
                if (fidToGroup.containsKey(localFid)) {
                    newGroups.add(fidToGroup.get(localFid));
                }
            }
            sortGroups.clear();
            sortGroups.addAll(newGroups);
            groups = newGroups;
        }
        return groups;
    }

    /**
     * 加入我的群組至myGroupFidList中，並更新db中的群組狀態
     *
     * @param fid 群組fid
     */
    public static void joinGroup(String fid) {
        // Acts only on a fid not already joined. The stored row, if found, is marked joined and
        // not looked at.
        if (!myGroupFidList.contains(fid)) {
            myGroupFidList.add(fid);
            ArrayList<Group> groups = LogicControl.getGroupWithId(fid);
            if (groups != null) {
                if (groups.size() > 0) {
                    Group group = groups.get(0);
                    group.setIsjoin("1");
                    group.setIslooked("0");
                    LogicControl.updateGroup(group);
                }
            }
        }
    }

    /**
     * 將群組從myGroupFidList中移除
     *
     * @param fid 群組fid
     */

    public static void outGroup(String fid) {
        // Reverse of joinGroup: the row is marked not joined and looked at, so after leaving, the
        // group shows up in getLookedGroups.
        if (myGroupFidList.contains(fid)) {
            myGroupFidList.remove(fid);
            ArrayList<Group> groups = LogicControl.getGroupWithId(fid);
            if (groups != null) {
                if (groups.size() > 0) {
                    Group group = groups.get(0);
                    group.setIsjoin("0");
                    group.setIslooked("1");
                    LogicControl.updateGroup(group);
                }
            }
        }
    }

    /**
     * 看群時
     *
     * @param fid          群fid
     * @param needDownload 是否從網路下載
     */
    public static void lookGroup(String fid, boolean needDownload) {
        // Joined groups are left alone. A stored row is flagged as looked at. When no row exists
        // (null or empty result) and needDownload is true, GetDataGroupInfo fetches the group and
        // stores it.
        if (!myGroupFidList.contains(fid)) {
            ArrayList<Group> groups = LogicControl.getGroupWithId(fid);
            if (groups != null) {
                if (groups.size() > 0) {
                    Group group = groups.get(0);
                    group.setIslooked("1");
                    LogicControl.updateGroup(group);
                } else {
                    if (needDownload) {
                        new GetDataGroupInfo(fid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } else {
                if (needDownload) {
                    new GetDataGroupInfo(fid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * 該使用者點編輯並排序完要返回時，將排序後的fid以"-"串接存入設定的mygroup_sortfid中
     */
    public static void saveEditMyGroup(ArrayList<Group> groups) {
        // Both the in-memory order and the saved setting are rebuilt from the edited list, leaving
        // out entries with an empty fid.
        sortGroups.clear();
        sortGroups.addAll(groups);
        localFidList.clear();
        String localFidListString = "";
        for (int i = 0; i < groups.size(); i++) {
            if (!groups.get(i).getFid().equals("")) {
                // The last element gets no trailing "-", so fids a, b and c are stored as "a-b-c".
                if (i == (groups.size() - 1)) {
                    localFidListString += groups.get(i).getFid();
                } else {
                    localFidListString += groups.get(i).getFid() + "-";
                }
                localFidList.add(groups.get(i).getFid());
            }
        }
        // Settings are reloaded, the single field is set, then everything is saved, the same
        // pattern the logout task uses.
        DigitApp.getInstance().persistLoad();
        DigitApp.getInstance().appSettings.mygroup_sortfid = localFidListString;
        DigitApp.getInstance().persistSave();
    }

    /**
     * 開機時從localstorage中取出自訂的我的群組fid 並放入此資料中
     */
    private static ArrayList<String> getLocalFidList() {
        ArrayList<String> localFidList = new ArrayList<String>();
        DigitApp.getInstance().persistLoad();
        String myGroupFidString = DigitApp.getInstance().appSettings.mygroup_sortfid;
        // A null or empty setting yields an empty list, which tells
        // updateMyGroupFidListAndSortGroup there is no saved order. A setting of "b-a" becomes [b,
        // a].
        if (myGroupFidString != null && !myGroupFidString.equals("")) {
            String[] array = myGroupFidString.split("-");
            for (int i = 0; i < array.length; i++) {
                localFidList.add(array[i]);
            }
        }
        return localFidList;
    }

    /**
     * 取得所有我看過的群組
     *
     * @return ArrayList<Group> 我看過的群組列表
     */
    public static ArrayList<Group> getLookedGroups() {
        ArrayList<Group> lookedGroups = new ArrayList<Group>();
        // Reads every stored group and filters against the in-memory joined set, not the DB isjoin
        // flag.
        ArrayList<Group> allGroupList = LogicControl.getAllGroup();
        if (allGroupList != null) {
            for (Group group : allGroupList) {
                //如果他不是我的群組並且他是我看過的群
                if (!myGroupFidList.contains(group.getFid()) && group.getIslooked().equals("1")) {
                    lookedGroups.add(group);
                }
            }
        }
        return lookedGroups;
    }

    /**
     * 取得已排序群組
     */
    public static ArrayList<Group> getSortGroups() {
        // Returns the shared list itself, so any change the caller makes alters the stored order.
        return sortGroups;
    }

    /**
     * 此群我是否已加入 也就是說我若已加入必為我的群組中有等於此fid
     *
     * @param fid 群組fid
     * @return true 我已是本群群員
     */
    public static boolean isJoinGroup(String fid) {
        return myGroupFidList.contains(fid);
    }

    /**
     * 清空我的群組，並將db中所有群組設為未加入、未看過
     */
    public static void CleanMyGroup() {
        // Clears memory first, then resets the flags of every stored group. The logout task calls
        // this before credentials are wiped.
        myGroupFidList.clear();
        ArrayList<Group> allGroupList = LogicControl.getAllGroup();
        if (allGroupList != null) {
            if (allGroupList.size() > 0) {
                for (int i = 0; i < allGroupList.size(); i++) {
                    Group group = allGroupList.get(i);
                    group.setIsjoin("0");
                    group.setIslooked("0");
                    LogicControl.updateGroup(group);
                }
            }
        }
    }

    /**
     * 取得目前我所加入的群組的list
     *
     * @return myGroupFidList ：目前我所加入的群組的fid
     */
    public static ArrayList<String> getMyGroupFidListFromDB() {
        // Unlike getMyGroupFidList, this builds from the DB isjoin flag and leaves the in-memory
        // list untouched. The local variable shadows the static field.
        ArrayList<String> myGroupFidList = new ArrayList<String>();
        ArrayList<Group> allGroupList = LogicControl.getAllGroup();
        if (allGroupList != null) {
            if (allGroupList.size() > 0) {
                for (int i = 0; i < allGroupList.size(); i++) {
                    Group group = allGroupList.get(i);
                    if (group.getIsjoin().equals("1")) {
                        myGroupFidList.add(group.getFid());
                    }
                }
            }
        }
        return myGroupFidList;
    }

    /**
     * 登出處使用，清空Cookie等資寮
     */
    public static void logout() {
        // Clears app cookie storage, WebView cookies and the HTTP cookie jar. It then wipes
        // logout-related settings and reloads them so appSettings reflects the cleared state.
        DigitApp.getInstance().clearCookie();
        CookieSyncManager.createInstance(DigitApp.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // 设置接受Cookie
        cookieManager.removeAllCookie(); // 删除所有Cookie
        cookieManager.removeSessionCookie(); // 移除Session Cookie
        DigitApp.getInstance().getCookieJar().clear();
        DigitApp.getInstance().persistLogoutClear();
        // 刷新一下
        DigitApp.getInstance().persistLoad();
    }

    /**
     * Starts logout unless one is already running. The guard flag is set only once the background
     * work begins.
     */
    public static void loginOutDate(Context context) {
        if (!isLogOuting) {
            new GetDataTaskLogout(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 使用者點選登出時，執行登出邏輯
     */
    private static class GetDataTaskLogout extends AsyncTask<Object, Object, String> {

        Context context;

        public GetDataTaskLogout(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Background part: resets group flags, blanks login and uid in settings, and calls the
            // server logout. Cookies are cleared afterwards on the main thread.
            isLogOuting = true;
            UserDataUtil.CleanMyGroup();
            DigitApp.getInstance().persistLoad();
            DigitApp.getInstance().appSettings.login = "";
            DigitApp.getInstance().appSettings.uid = "";
            DigitApp.getInstance().persistSave();
            ApiCaller.logout();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the server call. It clears cookies and the local
            // session, resets the guard flag, then broadcasts "logout" to listeners.
            UserDataUtil.logout();
            isLogOuting = false;
            context.sendBroadcast(new Intent("logout"));
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the joined-group list from the API and, on a non-null result, replaces
     * myGroupFidList with its fids. Unlike updateMyGroupFidListByGroup, it keeps empty fids. A
     * null result leaves the list as it was.
     */
    private static class GetDataTaskMyGroupFid extends
            AsyncTask<Object, Object, ArrayList<Group>> {

        @Override
        protected ArrayList<Group> doInBackground(Object... params) {
            ArrayList<Group> result = ApiCaller.getMygroupList();
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Group> result) {
            if (result != null) {
				/*
				 * 對myGroupFidList進行更新
				 */
                myGroupFidList.clear();
                for (int i = 0; i < result.size(); i++) {
                    Group group = result.get(i);
                    myGroupFidList.add(group.getFid());
                }
            }
            super.onPostExecute(result);
        }
    }

    private static class GetDataGroupInfo extends
            AsyncTask<Object, Object, Group> {

        String fid = "";

        public GetDataGroupInfo(String fid) {
            this.fid = fid;
        }

        @Override
        protected Group doInBackground(Object... params) {
            Group result = ApiCaller.getGroupInfo(fid);
            return result;
        }

        @Override
        protected void onPostExecute(Group result) {
            // On the main thread, a downloaded group the user has not joined is flagged as looked
            // at. If a row already exists, it is passed with the download to Group.copy and saved;
            // otherwise the download is inserted.
            if (result != null) {
                if (!isJoinGroup(fid)) {
                    result.setIslooked("1");
                }
                ArrayList<Group> groups = LogicControl.getGroupWithId(fid);
                if (groups != null) {
                    if (groups.size() > 0) {
                        Group group = groups.get(0);
                        Group.copy(group, result);
                        LogicControl.updateGroup(group);
                    } else {
                        LogicControl.insertGroup(result);
                    }
                } else {
					/*
					 * 儲存這筆群的資料到db中
					 */
                    LogicControl.insertGroup(result);
                }
            }
        }
    }

    /**
     * 刪除使用者頭貼的Glide 圖片快取
     */
    public static void deleteUserAvatarGlideCache() {
        //delete original size
        String avatarUrl = Define.avatarbig + DigitApp.getInstance().appSettings.uid;
        //delete from Glide cache
        File avatarFile = GlideDiskCacheAccessor.getCacheFile(avatarUrl);
        // Each URL is built from the uid currently in settings, so the call only reaches this
        // user's files while that uid is still set. Each size is deleted only if Glide has an
        // existing cache file for it.
        if (avatarFile != null && avatarFile.exists()) {
            avatarFile.delete();
        }
        avatarUrl = Define.avatarmiddle + DigitApp.getInstance().appSettings.uid;
        avatarFile = GlideDiskCacheAccessor.getCacheFile(avatarUrl);
        if (avatarFile != null && avatarFile.exists()) {
            avatarFile.delete();
        }
        avatarUrl = Define.avatarsmall + DigitApp.getInstance().appSettings.uid;
        avatarFile = GlideDiskCacheAccessor.getCacheFile(avatarUrl);
        if (avatarFile != null && avatarFile.exists()) {
            avatarFile.delete();
        }
    }


}
