/*
 * Builds a picture-selection request bound to an Activity or Fragment and wires permission
 * handling into it. A create overload keeps the host in soft references, and openGallery returns a
 * DGPictureSelectionModel whose permission interceptor sends requests through this selector's
 * EasyPermission instance, with a rationale dialog chosen from the requested permissions. Results
 * travel back in an Intent extra: putIntentResult writes the selected LocalMedia list and
 * obtainSelectorList reads it back. The model reads the host through the package-private
 * getActivity and getFragment, which return null once a soft reference has been cleared.
 */
package com.app.base.ui.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public final class DGPictureSelector {
    private final SoftReference<Activity> mActivity;
    private final SoftReference<Fragment> mFragment;
    /**
     * One EasyPermission builder serves every openGallery call on this selector, so each request
     * overwrites the context, permissions, alert info and result callback set by the previous one.
     */
    private final EasyPermission easyPermission;

    /**
     * Passed to EasyPermission as the request code for every permission request this selector
     * makes.
     */
    static final int REQUEST_CODE_EASY_PERMISSION = 666;

    private DGPictureSelector(Activity activity) {
        this(activity, null);
    }

    private DGPictureSelector(Fragment fragment) {
        // fragment.getActivity() returns null while the fragment is not attached, and the selector
        // then holds a null activity.
        this(fragment.getActivity(), fragment);
    }

    private DGPictureSelector(Activity activity, Fragment fragment) {
        mActivity = new SoftReference<>(activity);
        // For Activity-only selectors this wraps null, so getFragment returns null for them.
        mFragment = new SoftReference<>(fragment);
        easyPermission = EasyPermission.build().setRequestCode(REQUEST_CODE_EASY_PERMISSION).setAutoOpenAppDetails(true);
    }

    /**
     * Start to select media and wait for result.
     *
     * @param context   Activity
     * @return DGPictureSelector
     */
    public static DGPictureSelector create(Context context) {
        // The cast throws ClassCastException when the Context is not an Activity, for example an
        // Application context.
        return new DGPictureSelector((Activity) context);
    }

    /**
     * Start to select media and wait for result.
     *
     * @param activity Activity
     * @return DGPictureSelector
     */
    public static DGPictureSelector create(AppCompatActivity activity) {
        return new DGPictureSelector(activity);
    }

    /**
     * Start to select media and wait for result.
     *
     * @param activity Activity
     * @return DGPictureSelector
     */
    public static DGPictureSelector create(FragmentActivity activity) {
        return new DGPictureSelector(activity);
    }

    /**
     * Start to select media and wait for result.
     *
     * @param fragment Fragment
     * @return DGPictureSelector
     */
    public static DGPictureSelector create(Fragment fragment) {
        return new DGPictureSelector(fragment);
    }

    public DGPictureSelectionModel openGallery(int chooseMode) {
        DGPictureSelectionModel dgPictureSelectionModel = new DGPictureSelectionModel(this, chooseMode);
        dgPictureSelectionModel.setPermissionsInterceptListener(new OnPermissionsInterceptListener() {
            @Override
            public void requestPermission(Fragment fragment, String[] permissionArray, OnRequestPermissionListener call) {
                //申请权限
                String text = null, title = null;
                // Uses the rationale of the first CAMERA or READ_EXTERNAL_STORAGE entry in the
                // array and stops there, so for {READ_EXTERNAL_STORAGE, CAMERA} the storage text
                // is shown.
                for(String perm :permissionArray)
                {
                    switch (perm)
                    {
                        case Manifest.permission.CAMERA:
                            title="数字尾巴需要申请系统相机权限";
                            text = "数字尾巴需要申请系统相机权限以便您能在应用中使用系统相机拍摄照片。拒绝或取消授权不影响使用其他服务";
                            break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            title="数字尾巴需要申请存储权限";
                            text = "数字尾巴需要申请存储权限以便您能在使用发布评论、动态、文章、壁纸、闲置或更换头像、反馈帮助服务时选择并上传设备中的图片。拒绝或取消授权不影响使用其他服务";
                            break;
                    }

                    if(text!=null)
                    {
                        break;
                    }
                }
                // Any other permission set, for example only WRITE_EXTERNAL_STORAGE, gets a
                // generic title and text.
                if(text==null)
                {
                    title = "数字尾巴需要申请权限";
                    text = "数字尾巴需要申请权限以便能获取图片。拒绝或取消授权不影响使用其他服务";
                }
                // Bridges EasyPermission's outcome back to the picker: access reports true for the
                // whole requested array, and dismissal reports false for the whole array,
                // whichever permissions were refused.
                EasyPermissionResult result = new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        call.onCall(permissionArray, true);
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissionsList) {
                        super.onPermissionsDismiss(requestCode, permissionsList);
                        call.onCall(permissionArray, false);
                    }
                };
                // requireActivity throws IllegalStateException if the picker fragment is detached
                // when the request starts.
                easyPermission.setContext(fragment.requireActivity()).setPerms(permissionArray).setAlertInfo(new PermissionAlertInfo(title,text)).setResult(result).requestPermission();
            }

            @Override
            public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
                //这里判断是否已经申请过相关权限了
                return EasyPermissionHelper.getInstance().hasPermission(permissionArray);
            }
        }).setPermissionDeniedListener((fragment, permissionArray, requestCode, call) -> {
           // The denied listener does nothing else and immediately invokes the callback with true.
           call.onCall(true);
        });
        return dgPictureSelectionModel;
    }

    /**
     * put the LocalMedia list into a result Intent
     */
    public static Intent putIntentResult(ArrayList<LocalMedia> result) {
        // The key "extra_result_media" must match the one read in obtainSelectorList.
        return new Intent().putParcelableArrayListExtra("extra_result_media", result);
    }

    /**
     * Never returns null: a null Intent or a missing extra both produce a new empty list.
     */
    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        if (data == null) {
            return new ArrayList<>();
        }
        ArrayList<LocalMedia> resultList = data.getParcelableArrayListExtra("extra_result_media");
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        return resultList;
    }

    Activity getActivity() {
        return mActivity.get();
    }

    Fragment getFragment() {
        // Returns null for selectors created from an Activity, or after the soft reference has
        // been cleared.
        return mFragment != null ? mFragment.get() : null;
    }
}
