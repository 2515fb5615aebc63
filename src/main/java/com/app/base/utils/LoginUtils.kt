/*
 * A lazily created singleton holds the token and user info in memory, loading both from the last
 * LitePal rows when it is first created. saveUserToken writes the token to the database and to the
 * Authorization setting. The instance's token is assigned separately, and isHasLogin turns true
 * only after that assignment. The static helpers read the singleton, and the check methods open
 * ARouter screens when login or a bound phone is missing.
 */
package com.app.base.utils

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.AuthorInfo
import com.app.base.bean.ProfileBean
import com.app.base.db.LoginToken
import com.app.base.db.LoginUserInfo
import com.app.base.router.RouterPath
import com.app.tool.Tools
import com.google.gson.Gson
import org.litepal.LitePal

/**
 * The login state: the token (JWT) the server gave at login and the logged-in user's info.
 *
 * Both are kept: the token as the last [LoginToken] row (read back at the next start) and as the
 * "Authorization" setting, the user info as JSON in the last [LoginUserInfo] row. [logout] clears
 * all of it.
 */
class LoginUtils private constructor() {

    /** The logged-in user as the server's user-info answer describes it. */
    class UserInfo {
        var id: String? = null
        var username: String? = null
        var profile: ProfileBean = ProfileBean()
        var group: Int = 0

        /** Staff (group 1) and testers (group 201) may publish videos. */
        fun isVideoGroup(): Boolean = group == KERNEL_GROUP || group == TEST_GROUP
    }

    /** The JWT of the logged-in user, null when logged out. Setting it does not store it; see [saveUserToken]. */
    var token: String? = null
        /**
         * The JVM setter is renamed to assignToken because the explicit setToken below would
         * otherwise clash with the property's generated setter.
         */
        @JvmName("assignToken") set

    /** The same as assigning [token] (callers use both forms). */
    fun setToken(token: String?) {
        this.token = token
    }

    private var user: UserInfo? = null
    /**
     * Kept only in memory, so after a restart it is null and checkBindPhone lets the user through
     * until setBindPhone is called.
     */
    private var bindPhone: Boolean? = null

    init {
        // Runs once per process, inside getInstance. A missing row or unreadable JSON leaves the
        // value null, so the app starts logged out.
        token = LitePal.findLast(LoginToken::class.java)?.token
        user = parse(LitePal.findLast(LoginUserInfo::class.java)?.userinfo)
    }

    /** The logged-in user, null when logged out or not loaded yet. */
    val userInfo: UserInfo?
        get() = user

    /** The logged-in user; an empty one when there is none. */
    val myUserInfo: UserInfo
        get() = user ?: UserInfo()

    val userId: String?
        get() = user?.id

    /** Takes the server's user-info JSON as the logged-in user's info and stores it. */
    fun setUserInfo(json: String?) {
        // Empty or unparseable JSON is ignored and keeps the current user. A valid one replaces
        // the single stored row, which keeps the raw JSON as given.
        val info = parse(json) ?: return
        user = info
        LitePal.deleteAll(LoginUserInfo::class.java)
        LoginUserInfo().setUserinfo(json).save()
    }

    /** Whether the user has bound a phone; null while not known. */
    fun isBindPhone(): Boolean? = bindPhone

    fun setBindPhone(bound: Boolean) {
        bindPhone = bound
    }

    /** Sets the user's new avatar in the kept user info. */
    fun updateHeader(avatarUrl: String?) {
        val info = user ?: return
        // The in-memory profile is changed in place and the whole user is serialized again, so the
        // stored row matches memory.
        info.profile.avatar_path = avatarUrl
        LitePal.deleteAll(LoginUserInfo::class.java)
        LoginUserInfo().setUserinfo(Gson().toJson(info)).save()
    }

    /** The logged-in user as an author (id, name, avatar, verification). */
    fun toAuthorInfo(): AuthorInfo {
        val info = myUserInfo
        return AuthorInfo().setId(info.id)
            .setUsername(info.username)
            .setAvatar_path(info.profile.avatar_path)
            .setIdentification(info.profile.identification)
    }

    /** Ends the login: forgets and deletes the token and the user info. */
    fun logout() {
        token = null
        user = null
        // Clearing bindPhone makes it unknown again, so a later login does not inherit the last
        // answer.
        bindPhone = null
        LitePal.deleteAll(LoginToken::class.java)
        LitePal.deleteAll(LoginUserInfo::class.java)
        Tools.Sp.remove(AUTHORIZATION)
    }

    companion object {
        private const val AUTHORIZATION = "Authorization"
        private const val KERNEL_GROUP = 1
        private const val TEST_GROUP = 201

        @Volatile
        private var instance: LoginUtils? = null

        @JvmStatic
        fun getInstance(): LoginUtils {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside stops two threads from each building one.
            return instance ?: synchronized(LoginUtils::class.java) {
                instance ?: LoginUtils().also { instance = it }
            }
        }

        private fun parse(json: String?): UserInfo? {
            if (json.isNullOrEmpty()) return null
            return try {
                // Gson fills an instance made by the no-argument constructor, so fields missing
                // from the JSON keep their defaults; malformed JSON gives null.
                Gson().fromJson(json, UserInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }

        /** Stores the token of a new login (the one row the next start reads back). */
        @JvmStatic
        fun saveUserToken(token: String?) {
            // An empty token is ignored, so the stored token is never replaced by a blank one.
            if (token.isNullOrEmpty()) return
            LitePal.deleteAll(LoginToken::class.java)
            LoginToken(token).save()
            // The setting carries the Bearer prefix, while the LitePal row keeps the bare token.
            Tools.Sp.save(AUTHORIZATION, "Bearer $token")
        }

        /** The Authorization header value, null when logged out. */
        @JvmStatic
        fun getAuthorization(): String? {
            val token = getInstance().token
            // Built from the in-memory token, not the stored setting: a token abc gives "Bearer
            // abc".
            return if (token.isNullOrEmpty()) null else "Bearer $token"
        }

        @JvmStatic
        fun isHasLogin(): Boolean = !getInstance().token.isNullOrEmpty()

        @JvmStatic
        fun isNotLogin(): Boolean = !isHasLogin()

        /** True when logged in; otherwise opens the login screen and returns false. */
        @JvmStatic
        fun checkIsLogin(context: Context?): Boolean {
            if (isHasLogin()) return true
            ARouter.getInstance().build(RouterPath.LOGIN_HOME_PATH).navigation(context)
            return false
        }

        /** True when logged in; otherwise opens the login screen and returns false. */
        @JvmStatic
        fun ifGoLogin(): Boolean {
            if (isHasLogin()) return true
            ARouter.getInstance().build(RouterPath.LOGIN_HOME_PATH).navigation()
            return false
        }

        /** False, opening the bind-phone screen, when the user is known to have no phone bound. */
        @JvmStatic
        fun checkBindPhone(context: Context?): Boolean {
            // Only an explicit false blocks; null (unknown) and true both pass.
            if (getInstance().bindPhone != false) return true
            ARouter.getInstance().build(RouterPath.BIND_PHONE_PATH).navigation(context)
            return false
        }

        /** Whether the id is the logged-in user's. */
        @JvmStatic
        fun isMe(userId: String?): Boolean {
            // Ids are compared as strings, so isMe(42) matches a user id of "42". Without a token
            // the result is false even if user info is still held.
            return isHasLogin() && userId != null && userId == getInstance().userId
        }

        @JvmStatic
        fun isMe(userId: Int): Boolean = isMe(userId.toString())

        /** The logged-in user is staff (group 1). */
        @JvmStatic
        fun isKernelGroup(): Boolean = getInstance().user?.group == KERNEL_GROUP

        /** The logged-in user may publish videos. */
        @JvmStatic
        fun isVideoGroup(): Boolean = getInstance().user?.isVideoGroup() == true

        val isVideoGroup: Boolean
            /**
             * Renamed on the JVM because its getter would otherwise be isVideoGroup(), clashing
             * with the function above.
             */
            @JvmName("videoGroup") get() = isVideoGroup()
    }
}
