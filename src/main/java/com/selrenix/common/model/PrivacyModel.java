/*
 * Holds the user's privacy-consent state, loads it from local storage when constructed, and works
 * out whether the policy prompt and the browse prompt still need to be shown. Three stored flags
 * record whether the policy was shown, whether it was agreed, and whether browse mode was agreed.
 * Each setter writes its flag back to storage, and the two agreement setters also recompute the
 * show flags. Call disposeShow after construction, because the show flags stay false until it
 * runs.
 */
package com.selrenix.common.model;

import com.app.save.FastSaveUtils;
import com.app.tool.Tools;

public class PrivacyModel {

    private boolean isHasShowPolicy;
    private boolean isAgreePolicy;
    private boolean isAgreeBrowse;

    private boolean isNeedShowPolicy;
    private boolean isNeedShowBrowse;

    /**
     * Fixed at construction; the no-argument constructor leaves it false.
     */
    private boolean isLogin;
    /**
     * Only stored and returned here; unlike the consent flags, it is not written to storage.
     */
    private String uuid;

    public PrivacyModel(boolean isLogin) {
        this.isLogin = isLogin;
        init();
    }

    public PrivacyModel() {
        init();
    }

    private void init() {
        // Reads all three flags in one edit session, each defaulting to false when absent, then
        // closes the session with editEnd.
        FastSaveUtils utils = FastSaveUtils.get().editStart(Tools.getContext());
        isHasShowPolicy = utils.getBoolean("HasShowPolicy", false);
        isAgreePolicy = utils.getBoolean("AgreePolicy", false);
        isAgreeBrowse = utils.getBoolean("AgreeBrowse", false);
        utils.editEnd();
    }

    /**
     * An agreed policy hides both prompts. If the policy was shown and only browse was agreed, the
     * policy prompt shows only for logged-in users and browse is hidden. Otherwise both show.
     * Browse consent is ignored until the policy has been shown. Example: shown, not agreed,
     * browse agreed and logged out gives false, false.
     */
    public void disposeShow() {
        if (isHasShowPolicy) {
            if (isAgreePolicy) {
                isNeedShowPolicy = false;
                isNeedShowBrowse = false;
            } else {
                if (isAgreeBrowse) {
                    if (isLogin) {
                        isNeedShowPolicy = true;
                    } else {
                        isNeedShowPolicy = false;
                    }
                    isNeedShowBrowse = false;
                } else {
                    isNeedShowPolicy = true;
                    isNeedShowBrowse = true;
                }
            }
        } else {
            if (isAgreePolicy) {
                isNeedShowPolicy = false;
                isNeedShowBrowse = false;
            } else {
                isNeedShowPolicy = true;
                isNeedShowBrowse = true;
            }
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isHasShowPolicy() {
        return isHasShowPolicy;
    }

    /**
     * Writes the flag to storage but does not recompute the show flags, unlike the agreement
     * setters.
     */
    public void setHasShowPolicy(boolean hasShowPolicy) {
        isHasShowPolicy = hasShowPolicy;
        FastSaveUtils.save(Tools.getContext(), "HasShowPolicy", hasShowPolicy);
    }

    public void setAgreePolicy(boolean agreePolicy) {
        isAgreePolicy = agreePolicy;
        FastSaveUtils.save(Tools.getContext(), "AgreePolicy", agreePolicy);
        disposeShow();
    }

    public void setAgreeBrowse(boolean agreeBrowse) {
        isAgreeBrowse = agreeBrowse;
        FastSaveUtils.save(Tools.getContext(), "AgreeBrowse", agreeBrowse);
        disposeShow();
    }

    public boolean isNeedShowPolicy() {
        return isNeedShowPolicy;
    }

    public boolean isNeedShowBrowse() {
        return isNeedShowBrowse;
    }

    public String getUuid() {
        return uuid;
    }

    public PrivacyModel setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
