/*
 * Builds ACTION_SEND_MULTIPLE share intents and opens a chooser. sendEmail attaches a fixed PDF
 * and CSV resolved through FileUtils.getPath, and sendLog attaches log files from the synclog
 * folder. sendLog first calls copyDatabaseFile, which snapshots the app's snorecircle.db into
 * synclog/DBlog_android, so that copy is among the files picked up.
 */
package com.drasara.frame.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utils {
    public static void sendEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);//发送多附件
        String[] tos = {"first.recipient@mail.example"};
        String[] tos1 = {"second.recipient@mail.example"};
        intent.putExtra(Intent.EXTRA_TEXT, "Content");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Snore data");

        ArrayList<Uri> pic_uris = new ArrayList<Uri>();
        pic_uris.add(Uri.parse("file:///" + FileUtils.getPath(context,"/fatbird/pdf/snorecircle.pdf")));
        pic_uris.add(Uri.parse("file:///" + FileUtils.getPath(context,"/fatbird/csv/snoreciecle.csv")));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pic_uris);
        // Each setType replaces the one before, so the intent carries only the last type set.
        intent.setType("application/pdf");
        intent.setType("application/csv");

        context.startActivity(Intent.createChooser(intent, "Yung"));
    }

    public static void sendLog(Context context) {
        // Runs first so the folder and the database copy exist before the folder is listed.
        copyDatabaseFile(context);
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);//发送多附件
        intent.putExtra(Intent.EXTRA_TEXT, "Log");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Log");

        ArrayList<Uri> pic_uris = new ArrayList<Uri>();
        Date date = new Date();
        // yyMMdd stamp for renamed logs, giving a name such as synclog_android followed by six
        // digits and .txt.
        DateFormat df = new SimpleDateFormat("yyMMdd");//设置日期格式
        String str = df.format(date);
        File dir2 = new File(FileUtils.getPath(context,"synclog"));//指定文件夹
        // Files are matched by name prefix; others in the folder are not attached, and
        // DBlog_android is attached without renaming.
        for (File file2 : dir2.listFiles()) {
            if (file2.getName().startsWith("synclog_android")) {
                File renamed = new File(dir2, "synclog_android" + str + ".txt");
                // If the rename fails or the dated name is already taken, the file is attached under
                // its old name. Renamed files still match the prefix, so every send renames them again
                // with the current stamp.
                File target = !renamed.exists() && file2.renameTo(renamed) ? renamed : file2;
                pic_uris.add(Uri.parse("file:///" + target.getAbsolutePath()));
            } else
            if (file2.getName().startsWith("exceptionlog_android.txt")) {
                // The stamp follows the full exceptionlog_android.txt name, so the new name ends
                // in .txt twice.
                File renamed = new File(dir2, "exceptionlog_android.txt" + str + ".txt");
                File target = !renamed.exists() && file2.renameTo(renamed) ? renamed : file2;
                pic_uris.add(Uri.parse("file:///" + target.getAbsolutePath()));
            } else
            if (file2.getName().startsWith("DBlog_android")) {
                pic_uris.add(Uri.parse("file:///" + file2.getAbsolutePath()));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pic_uris);
        intent.setType("application/text");
        intent.setType("application/text");
        intent.setType("application/db");

        context.startActivity(Intent.createChooser(intent, "Yung"));
    }

    /**
     * The synclog folder and an empty DBlog_android are created even when the database file does
     * not exist; when it does, its bytes overwrite DBlog_android in 1024-byte chunks. IOExceptions
     * are printed and swallowed.
     */
    public static void copyDatabaseFile(Context context) {
        File dbFile = context.getDatabasePath("snorecircle.db");
        String root_path = FileUtils.getPath(context,"synclog");
        try {
            File path = new File(root_path);
            if(!path.exists()){
                path.mkdirs();
            }
            // The leading slash in the child name does no harm: File places it under root_path.
            File file = new File(root_path,"/DBlog_android");
            if(!file.exists()){
                file.createNewFile();
            }
            if(!dbFile.exists()){
                return;
            }
            FileInputStream inputStream = new FileInputStream(dbFile);
            FileOutputStream outputStream = new FileOutputStream(file);
            int len = 0;
            byte[] bytes = new byte[1024];
            while((len = inputStream.read(bytes))!=-1){
                outputStream.write(bytes,0,len);
            }
            outputStream.close();
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
