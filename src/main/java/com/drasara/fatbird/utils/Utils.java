/*
 * Static helpers that share log and database files through the system share chooser and check
 * phone numbers and email addresses. sendLog and sendLog2 first call copyDatabaseFile, which
 * creates the synclog directory at the path FileUtils resolves and writes a DBlog_android copy of
 * snorecircle.db there. They then list that directory and attach each file whose name matches one
 * of three prefixes, as a file URI, to an ACTION_SEND_MULTIPLE intent shown in a chooser.
 * sendEmail attaches a fixed PDF and CSV in the same way. The two validators depend only on their
 * string argument.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.frame.Utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static void sendEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        String[] tos = { "sender@mail.example" };
        String[] ccs = {"copy@mail.example"};
        intent.putExtra(Intent.EXTRA_TEXT, "Content");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Snore data");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        imageUris.add(Uri.parse("file:///"+ FileUtils.getPath(context,"/fatbird/pdf/snorecircle.pdf")));
        imageUris.add(Uri.parse("file:///"+ FileUtils.getPath(context,"/fatbird/csv/snoreciecle.csv")));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                imageUris);
        intent.setType("application/pdf");
        intent.setType("application/csv");
        context.startActivity(Intent.createChooser(intent, "Yung"));
    }

    /**
     * 拷贝一份db数据并发送日志
     *
     * @param mContext
     */
    public static void sendLog(Context mContext) {
        // This runs first because it creates the synclog directory and the DBlog_android copy that
        // the loop below lists and attaches.
        copyDatabaseFile(mContext);

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, "Log");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Log");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        // Six-digit yyMMdd stamp for today, added to the names of renamed log files so each
        // attachment shows the day it was sent.
        String prefix = new SimpleDateFormat("yyMMdd").format(new Date());
        File file_r = new File(FileUtils.getPath(mContext, "synclog"));
        // A file whose name matches none of the three prefixes is not attached.
        for (File file : file_r.listFiles()) {
            if (file.getName().startsWith("synclog_android")) {
                File renamed = new File(file_r, "synclog_android" + prefix
                        + ".txt");
                // The rename happens only when no file with the stamped name exists yet and
                // renameTo succeeds; otherwise the file is attached under its current name. A file
                // that already carries today's stamp also matches the prefix, so it is attached as
                // it is.
                if (!renamed.exists() && file.renameTo(renamed)) {
                    file = renamed;
                }
                imageUris.add(Uri.parse("file:///" + file.getAbsolutePath()));
            } else if (file.getName().startsWith("exceptionlog_android.txt")) {
                // The stamp goes after the existing .txt, giving exceptionlog_android.txt followed
                // by the six digits and another .txt.
                File renamed = new File(file_r, "exceptionlog_android" + ".txt"
                        + prefix + ".txt");
                if (!renamed.exists() && file.renameTo(renamed)) {
                    file = renamed;
                }
                imageUris.add(Uri.parse("file:///" + file.getAbsolutePath()));
            } else if (file.getName().startsWith("DBlog_android")) {
                // The database copy is attached under its own name, with no stamp.
                imageUris.add(Uri.parse("file:///" + file.getAbsolutePath()));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("application/text");
        intent.setType("application/text");
        intent.setType("application/db");
        mContext.startActivity(Intent.createChooser(intent, "Yung"));
    }


    /**
     * 拷贝一份db数据并发送日志
     *
     * @param mContext
     */
    public static void sendLog2(Context mContext) {
        copyDatabaseFile(mContext);
        // The body holds a timestamp to the second, and the subject names the sender by nickname
        // and id from CurrentApp.user, so that user must be set before this is called.
        SimpleDateFormat s = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        String date = s.format(new Date());
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, date + "\n");
        intent.putExtra(
                Intent.EXTRA_SUBJECT,
                CurrentApp.user.getNickname() + "("
                        + CurrentApp.user.getId() + ")");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();

        File file_w = new File(FileUtils.getPath(mContext, "synclog"));
        // Same three prefixes as sendLog, but files are attached under their current names without
        // renaming.
        for (File file : file_w.listFiles()) {
            if (file.getName().startsWith("synclog_android")) {
                imageUris.add(Uri.parse("file:///" + file.getAbsolutePath()));
            } else if (file.getName().startsWith("exceptionlog_android.txt")) {
                imageUris.add(Uri.parse("file:///" + file.getAbsolutePath()));
            } else if (file.getName().startsWith("DBlog_android")) {
                imageUris.add(Uri.parse("file:///" + file.getAbsolutePath()));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("application/text");
        intent.setType("application/text");
        mContext.startActivity(Intent.createChooser(intent, "Yung"));
    }

    /**
     * Overwrites synclog/DBlog_android with a byte-for-byte copy of the app's snorecircle.db. It
     * creates the directory and an empty target file first, so both exist even when the database
     * does not.
     */
    public static void copyDatabaseFile(Context mContext) {
        File dbFile = mContext.getDatabasePath("snorecircle.db");
        String SDCARD_DB_PATH = FileUtils.getPath(mContext, "synclog");
        try {
            File filec = new File(SDCARD_DB_PATH);
            if(!filec.exists()) {
                filec.mkdirs();
            }
            // 创建数据库副本文件
            File descDBPath = new File(SDCARD_DB_PATH, "/DBlog_android");
            if (!descDBPath.exists()) {
                descDBPath.createNewFile();
            }
            // With no database yet the copy is skipped, and DBlog_android stays empty or keeps an
            // earlier copy.
            if (!dbFile.exists()) {
                return;
            }
            FileInputStream fis = new FileInputStream(dbFile);
            FileOutputStream fos = new FileOutputStream(descDBPath);
            // Copies in 1024-byte chunks until read returns -1 at end of file. The last chunk may
            // be shorter than the buffer, so only count bytes are written each time.
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public static boolean isMobileNum(String str) {
        // Needs exactly 11 characters matching 1, then a digit from 3 to 9, then nine more digits.
        // For example, 13812345678 passes, 12812345678 fails on its second digit, and a 10-digit
        // number fails the length check.
        if (!TextUtils.isEmpty(str) && str.length() == 11) {
            Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
            Matcher m = p.matcher(str);
            System.out.println(m.matches() + "---");
            return m.matches();
        }
        return false;
    }

    /**
     * 验证Email
     *
     * @param temp
     * @return
     */
    public static boolean isEmail(String temp) {
        if (TextUtils.isEmpty(temp)) {
            return false;
        }
        try {
            Pattern p = Pattern
                    .compile("^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            Matcher m = p.matcher(temp);
            return m.matches();

        } catch (Exception e) {
            return false;
        }
    }

}
