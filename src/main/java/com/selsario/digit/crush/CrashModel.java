/*
 * Keeps a JSON list of recent crash times in a file under the app's data directory and wipes that
 * directory when crashes cluster. The constructor loads the stored list; if reading or parsing
 * fails, it starts with an empty list and writes it out. checkAndClearData then checks the current
 * time against earlier crashes. It either clears the data or appends the time and rewrites the
 * file.
 */
package com.selsario.digit.crush;

import com.selsario.digit.DigitApp;
import com.selsario.digit.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CrashModel {
    private static final String FILE_DIR = String.format("/data/data/%s/", "com.selsario.digit");

    private static final String CRASH_TIME_FILE_NAME = "crash_time";

    Gson gson = new Gson();

    protected ArrayList<Long> mCrashTimes;

    public CrashModel() {
        mCrashTimes = readCrashTimes();

        if (mCrashTimes == null) {
            mCrashTimes = new ArrayList<Long>();
            storeCrashTimes(mCrashTimes);
        }
    }

    public void checkAndClearData() {
        long timeNow = System.currentTimeMillis();

        // Only earlier crashes are checked, so the current one is not part of the count. Example:
        // entries at now minus 1 minute and now minus 3 minutes both fall in the window, so the
        // data is cleared and this time is not stored.
        boolean clear = checkClearData(timeNow, new ArrayList<Long>(mCrashTimes));

        if (clear) {
            try {
                clearData();
            } catch (Exception e) {
            }
        } else {
            mCrashTimes.add(timeNow);

            storeCrashTimes(mCrashTimes);
        }
    }

    private void storeCrashTimes(ArrayList<Long> crashTimes) {
        try {
            String str = gson.toJson(crashTimes);
            FileUtil.writeToFile(FILE_DIR + CRASH_TIME_FILE_NAME, str);
        } catch (Exception e) {
            // ignore it.
        }
    }

    private ArrayList<Long> readCrashTimes() {
        ArrayList<Long> crashTimes = null;
        try {
            String str = FileUtil.readFileContent(FILE_DIR + CRASH_TIME_FILE_NAME);
            crashTimes = gson.fromJson(str, new TypeToken<ArrayList<Long>>() {
            }.getType());
        } catch (Exception e) {
            // ignore it.
        }
        return crashTimes;
    }

    /**
     * Walks from newest to oldest and returns true at the second entry that is at most 300000 ms
     * (5 minutes) older than timeNow. An entry later than timeNow gives a negative difference, so
     * it also counts.
     */
    private boolean checkClearData(long timeNow, ArrayList<Long> crashTimes) {
        boolean clear = false;
        int count = 0;
        for (int i = crashTimes.size() - 1; i >= 0; i--) {
            long timeHandled = crashTimes.get(i);

            // 5分钟内出现过异常
            if (timeNow - timeHandled <= 5 * 60 * 1000) {
                count++;

                // 有2个崩溃的话需要清理掉数据
                if (count >= 2) {
                    clear = true;
                    break;
                }
            }
        }
        return clear;
    }

    private void clearData() throws Exception {
        FileUtil.delFolderNew(FILE_DIR);
        DigitApp.getInstance().persistClear();
    }


}
