/*
 * Module list entry plus the routing used when an entry is opened. moduleGoRouter tries three
 * steps in order. A non-empty module_url is opened in the browser. Failing that, one particular
 * module name is sent to a fixed web page. Otherwise an ARouter route is picked by module_type.
 */
package com.selrenix.common.bean;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.router.GoRouter;

/**
 * page模块列表项
 */
public class ModuleBean {

    /**
     * icon : images/s.png
     * id : 1
     * module_type : 2
     * module_url :
     * name : 钛课堂
     * sort : 0
     */
    private String icon;
    private int id;
    private int module_type;
    private String module_url;
    private String name;
    private int sort;

    /**
     * Route table: 1 goes to article home; 2 and 3 to test home; 5, 14, 15 and 16 to whalewen
     * home; 6 to remark; 10 to idle; 11 to whaleimage home; 17 to 20 and 25 to exercise home. Any
     * other type does nothing. For example, an empty module_url, another name and type 15 open
     * /whalewen/WhaleHomeActivity.
     */
    public static void moduleGoRouter(ModuleBean bean) {
        if (!TextUtils.isEmpty(bean.getModule_url())) {
            GoRouter.INSTANCE.goBrowser(bean.getModule_url());
            return;
        }
        // The name is compared exactly, so any other spelling falls through to the type switch.
        if(bean.getName().equals("手机回收")){
            GoRouter.INSTANCE.goBrowser("https://m.shanyhs.com/v2/selrenix/index.html?channelId=YOUR_CHANNEL_ID&degle=5#/");
            return;
        }
        int type = bean.getModule_type();
        switch (type) {
            case 3:
            case 2:
                ARouter.getInstance().build("/testly/TestHomeActivity").navigation();
                break;
            case 1:
                ARouter.getInstance().build("/article/ArticleHomeActivity").navigation();
                break;
            case 5:
            case 14:
            case 15:
            case 16:
                ARouter.getInstance().build("/whalewen/WhaleHomeActivity").navigation();
                break;
            case 6:
                ARouter.getInstance().build("/remark/RemarkFragment").navigation();
                break;
            case 10:
                ARouter.getInstance().build("/idle/IdleHomeActivity").navigation();
                break;
            case 25:
                ARouter.getInstance().build("/exercise/ExerciseHomeActivity").navigation();
                break;
            case 20:
            case 19:
            case 18:
            case 17:
                ARouter.getInstance().build("/exercise/ExerciseHomeActivity").navigation();
                break;
            case 11:
                ARouter.getInstance().build("/whaleimage/WhaleImageHomeActivity").navigation();
                break;
        }
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getModule_type() {
        return module_type;
    }

    public String getModule_url() {
        return module_url;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Setters return this so an entry can be built in one chained expression.
     */
    public ModuleBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public ModuleBean setId(int id) {
        this.id = id;
        return this;
    }

    public ModuleBean setModule_type(int module_type) {
        this.module_type = module_type;
        return this;
    }

    public ModuleBean setModule_url(String module_url) {
        this.module_url = module_url;
        return this;
    }

    public ModuleBean setName(String name) {
        this.name = name;
        return this;
    }

    public ModuleBean setSort(int sort) {
        this.sort = sort;
        return this;
    }
}
