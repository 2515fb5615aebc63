/*
 * Receives each ACRA crash report and hands it to CrashModel, which either records the crash time
 * or wipes app data.
 */
package com.selsario.digit.crush;

import android.content.Context;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashHandler implements ReportSender {

    @Override
    public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
        // 捕捉到崩溃
        CrashModel crashModel = new CrashModel();
        crashModel.checkAndClearData();
    }

}
