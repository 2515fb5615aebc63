/*
 * Lists the class names found in the app's own code file through DexFile, and can write them out
 * one per line as slash-separated ".class" paths. outPutAllClass gets the full list from
 * getAllClassName, which calls getClassName with a null filter. getClassName scans every entry and
 * keeps the names that contain the given package text. Read and write errors are printed and
 * swallowed, so callers get an empty or partial list or file rather than an exception.
 */
package com.selsario.digit;

import android.content.Context;

import com.app.tool.Tools;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MyClassUtil {
    public static void outPutAllClass(Context context) {
        List<String> list = getAllClassName(context);
        File file = Tools.App.getExternalFile("", "multidex-config.txt");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            for (String path : list) {
                // Turns a dotted name into a path: "a.b.C" becomes "a/b/C.class" plus CRLF,
                // encoded with the platform default charset.
                fileOutputStream.write((path.replace(".", "/") + ".class\r\n").getBytes());
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not a write failed, including when the stream never opened and is
            // still null.
            Tools.Close.closeIO(fileOutputStream);
        }
    }


    public static List<String> getClassName(Context context, String packageName) {
        List<String> classNameList = new ArrayList<>();
        try {
            DexFile df = new DexFile(context.getPackageCodePath());//通过DexFile查找当前的APK中可执行文件
            Enumeration<String> enumeration = df.entries();//获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
            while (enumeration.hasMoreElements()) {
                String className = enumeration.nextElement();
                if (packageName != null) {
                    // This is a substring test, not a prefix test, so the filter text may match
                    // anywhere in the class name.
                    if(className.contains(packageName)){
                        classNameList.add(className);
                    }
                } else {
                    classNameList.add(className);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return classNameList;
    }

    public static List<String> getAllClassName(Context context) {
        return getClassName(context, null);
    }
}
