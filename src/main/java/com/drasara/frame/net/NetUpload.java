/*
 * Sends local files to a server as a single-part multipart/form-data POST, turns the JSON reply
 * into a ResultData and hands it to the NetResponseImpl given at construction. The plural upload
 * methods queue their paths on a fresh single-thread executor, so the files go one after another
 * off the caller's thread, each through the matching single upload method. Each single upload
 * writes the part, reads the whole reply as UTF-8 and branches on its recode. A recode of 1 goes
 * through getpar, which re-reads the result member as the requested class; any other value is
 * passed on with only url and code, and any exception yields code 600. Results are delivered on
 * the worker thread, so a receiver that touches UI must switch threads itself.
 */
package com.drasara.frame.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.drasara.frame.Utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetUpload {
    private Context mContext;
    /**
     * Receives every outcome of this instance through setData, failures included; it is called on
     * the executor thread, or on whichever thread called a single upload directly.
     */
    private NetResponseImpl mNetResponseImpl;
    /**
     * Log tag for every Log.i call here; inside the methods, new URL(...) still means
     * java.net.URL, because only a type name can follow new.
     */
    private final static String URL = "upload";
    /**
     * Shared parser for the recode check and for the first parse in the Class overload of getpar.
     */
    Gson gson = new Gson();
    public NetUpload(Context context, NetResponseImpl netResponseImpl) {
        mContext = context;
        mNetResponseImpl = netResponseImpl;
    }

    /**
     * Returns at once; the paths are uploaded in array order on one background thread by
     * uploadImage, and each one reports its own outcome, so n paths give n calls to setData.
     */
    public void uploadImages(final String url, final Class type, final String[] paths, final Object[] callback,final String KEY) {

        // A new executor per call means two calls to uploadImages run their loops in parallel with
        // each other; the shutdown below lets the queued task finish and the thread end.
        final ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.length; i++) {
                    String path = paths[i];
                    // Callbacks are matched by index only when the array is at least as long as
                    // paths; otherwise every upload gets null. Example: 3 paths with 2 callbacks
                    // send null three times, while 2 paths with 3 callbacks use callback[0] and
                    // callback[1].
                    if (callback == null || paths.length > callback.length) {
                        uploadImage(url, type, path, null,KEY);
                    } else {
                        uploadImage(url, type, path, callback[i],KEY);
                    }
                }

            }
        });
        // Only stops new tasks from being accepted; the loop already submitted keeps running to
        // its end.
        pool.shutdown();

    }


    /**
     * Uploads one image and reports the outcome through setData; the part body is whatever
     * BitmapUtils.perUploadPicBytes returns for the path, not the file read directly.
     */
    public void uploadImage(String url, Class type, String paths, Object callback,String KEY) {
        // end, twoHyphens and boundary build the multipart framing: the body opens with --*****
        // and CRLF, then the part headers, an empty line, the data and a CRLF, and closes with
        // --*****-- and CRLF; the boundary must match the one in the Content-Type header.
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        HttpURLConnection con = null;
        try {
            URL url1 = new URL(url); // 建立一个新的URL
            con = (HttpURLConnection) url1.openConnection();// 打开这个URL的连接
            //允许读入
            con.setDoInput(true);
            //允许写出
            con.setDoOutput(true);
            //不用缓存
            con.setUseCaches(false);
            //传递方式，注意，方式必须大写
            con.setRequestMethod("POST");
            // Sent as a request header named key on every upload.
            con.setRequestProperty("key",KEY);
            //设置连接方式为活动方式
            con.setRequestProperty("Connection", "Keep-Alive");
            //设置编码方式
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            //这类似于io的输出流，只不过不是输出到文件而是向服务端传数据
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            //start
            ds.writeBytes(twoHyphens + boundary + end);

            //filename里面是上传图片的名字
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"fileName\";filename=\""
                    + paths.substring(paths.lastIndexOf("/") + 1, paths.length()) + "\"" + end);
            // This empty line ends the part headers; the filename before it is the text after the
            // last slash, e.g. /sdcard/DCIM/a.jpg gives a.jpg, and a path with no slash gives
            // index -1 + 1 = 0, which keeps the whole string.
            ds.writeBytes(end);
            // The returned array is written as the whole part body in a single write, so the full
            // image is held in memory first.
            byte[] buf = BitmapUtils.perUploadPicBytes(paths);
            ds.write(buf);
            //end
            ds.writeBytes(end);
            // The closing delimiter carries two extra hyphens after the boundary, which marks that
            // no more parts follow.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            //关闭清除缓存
            ds.flush();
            // Closing the request stream completes the body before getInputStream below reads the
            // server's reply.
            ds.close();


            //获取服务端的返回
            InputStream root = con.getInputStream();
            StringBuffer sb = new StringBuffer();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            //整型读，字符型转
            while ((ch = root.read()) != -1) {
                // Bytes are collected and decoded as UTF-8 once the reply is complete.
                bos.write(ch);
            }
            root.close();
            sb.append(bos.toString("UTF-8"));
            // An empty reply is turned into a NullPointerException, so the catch below reports it
            // as code 600 like any other failure.
            if (sb.length() > 0) {
                String json = sb.toString();
                Log.i(URL, url+"\n"+json);
                // Parsed here only to read recode; text that isn't a JSON object makes Gson throw,
                // and JSON null leaves resultData null, so both end in the code 600 branch.
                ResultData resultData = gson.fromJson(json, ResultData.class);
                // Any recode other than 1 is passed on as a new ResultData holding only url, that
                // code and the callback; the reply text and result are dropped.
                if (!(resultData.getRecode() == 1)) {
                    final ResultData resultData3 = new ResultData(url, resultData.getRecode());
                    resultData3.setCallback(callback);
                    Log.i(URL, url + "\n此请求服务器异常  返回码:"+resultData3.getRecode());
                    mNetResponseImpl.setData(resultData3);
                } else {
                    // With recode 1, getpar re-reads the result member as type, and the full reply
                    // text and url are attached afterwards.
                    final ResultData resultData2 = getpar(sb.toString(), type);
                    resultData2.setCallback(callback);
                    resultData2.setUrl(url);
                    resultData2.setJSON(sb.toString());
                    mNetResponseImpl.setData(resultData2);
                }
            } else {
                throw new NullPointerException();
            }

        } catch (Exception e) {
            // A malformed URL, a refused connection, an error status that makes getInputStream
            // throw, a parse failure or the empty-reply case all end here with code 600 and no
            // callback attached.
            final ResultData errorData = new ResultData(url, 600);
            Log.i(URL, url + "\n此请求出现错误  错误信息:");
            e.printStackTrace();
            // Only this failure path disconnects; after a successful reply the connection is not
            // disconnected.
            if (con != null)
                con.disconnect();
            mNetResponseImpl.setData(errorData);
        }
    }


    /**
     * Like uploadImages, but each file goes through uploadFile and the loop pauses 150 ms after
     * each one, the last included.
     */
    public void uploadFiles(final String url, final Class type, final String[] paths, final Object[] callback,final String KEY) {

        final ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.length; i++) {
                    // The try sits inside the loop, so an exception for one path, such as an
                    // interrupted sleep, is printed and the next path still runs.
                    try {
                        String path = paths[i];
                        if (callback == null || paths.length > callback.length) {
                            uploadFile(url, type, path, null,KEY);
                        } else {
                            uploadFile(url, type, path, callback[i],KEY);
                        }
                        Thread.sleep(150);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pool.shutdown();

    }

    /**
     * Same loop as the other uploadFiles, passing the same headers map to every request.
     */
    public void uploadFiles(final String url, final Class type, final HashMap<String, String> headers, final String[] paths, final Object[] callback,final String KEY) {
        final ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.length; i++) {
                    try {
                        String path = paths[i];
                        if (callback == null || paths.length > callback.length) {
                            uploadFile(url, type, headers, path, null,KEY);
                        } else {
                            uploadFile(url, type, headers, path, callback[i],KEY);
                        }
                        Thread.sleep(150);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pool.shutdown();

    }


    /**
     * synchronized on this NetUpload, so direct callers sharing one instance upload one file at a
     * time; unlike uploadImage, the file is streamed from disk in 1024-byte chunks instead of
     * being loaded whole.
     */
    public synchronized void uploadFile(String url, Class type, String paths, Object callback,String KEY) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        // Declared outside the try so that every catch and the finally can close whatever was
        // opened; each stays null until it is opened.
        FileInputStream fis = null;
        InputStream root = null;
        HttpURLConnection con = null;
        try {
            URL url1 = new URL(url); // 建立一个新的URL
            con = (HttpURLConnection) url1.openConnection();// 打开这个URL的连接


            //允许读入
            con.setDoInput(true);
            //允许写出
            con.setDoOutput(true);
            //不用缓存
            con.setUseCaches(false);
            //传递方式，注意，方式必须大写
            con.setRequestMethod("POST");
            con.setRequestProperty("key",KEY);
            //设置连接方式为活动方式
            con.setRequestProperty("Connection", "Keep-Alive");
            //设置编码方式
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            //这类似于io的输出流，只不过不是输出到文件而是向服务端传数据
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            //start
            ds.writeBytes(twoHyphens + boundary + end);

            //filename里面是上传图片的名字
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"fileName\";filename=\""
                    + paths.substring(paths.lastIndexOf("/") + 1, paths.length()) + "\"" + end);
            ds.writeBytes(end);
            // A missing or unreadable path throws FileNotFoundException here, after the part
            // headers were already written to the request stream.
            fis = new FileInputStream(paths);
            byte[] buf = new byte[1024];
            int length = -1;
            // read returns the count actually filled, which can be below 1024 on the last chunk,
            // so only buf[0..length) is written; -1 marks the end of the file.
            while ((length = fis.read(buf)) != -1) {
                //数据向服务端传输
                ds.write(buf, 0, length);
            }
            //end
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            // Closed here on success; the finally closes it again, which has no further effect on
            // a closed FileInputStream.
            fis.close();
            //关闭清除缓存
            ds.flush();
            ds.close();


            //获取服务端的返回
            root = con.getInputStream();
            StringBuffer sb = new StringBuffer();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            //整型读，字符型转
            while ((ch = root.read()) != -1) {
                // Collecting raw bytes and decoding once keeps a multi-byte UTF-8 character intact
                // even when its bytes come from separate read calls.
                bos.write(ch);
            }
            sb.append(bos.toString("UTF-8"));
            // Same outcome rules as uploadImage: an empty reply becomes code 600 through the
            // exception below, recode 1 goes through getpar, and any other recode is passed on
            // with only url, code and callback.
            if (sb.length() > 0) {
                String json = sb.toString();
                Log.i(URL, url+"\n"+json);
                ResultData resultData = gson.fromJson(json, ResultData.class);
                if (!(resultData.getRecode() == 1)) {
                    final ResultData resultData3 = new ResultData(url, resultData.getRecode());
                    resultData3.setCallback(callback);
                    Log.i(URL, url + "\n此请求服务器异常  返回码:"+resultData3.getRecode());
                    mNetResponseImpl.setData(resultData3);
                } else {
                    final ResultData resultData2 = getpar(sb.toString(), type);
                    resultData2.setCallback(callback);
                    resultData2.setUrl(url);
                    resultData2.setJSON(sb.toString());
                    mNetResponseImpl.setData(resultData2);
                }
            } else {
                throw new NullPointerException();
            }

        } catch (FileNotFoundException e) {

            // A missing file is reported as a failure, code 600, with an empty result and the
            // callback. HttpURLConnection also throws FileNotFoundException from getInputStream on
            // a 404 reply, which lands here as well.
            try {
                final ResultData errorData = new ResultData(url, 600);
                errorData.setResult("");
                errorData.setCallback(callback);
                Log.i(URL, url + "文件不存在");
                mNetResponseImpl.setData(errorData);

            } finally {
                // Each resource is closed only if it was opened; an IOException from one close
                // skips the closes after it in this block.
                try {
                    if (root != null)
                        root.close();
                    if (fis != null)
                        fis.close();
                    if (con != null)
                        con.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            try {
                // Unlike the missing-file branch, no callback or result is set on this ResultData.
                final ResultData errorData = new ResultData(url, 600);
                Log.i(URL, url + "\n此请求出现错误  错误信息:");
                e.printStackTrace();
                mNetResponseImpl.setData(errorData);
            } finally {
                try {
                    if (root != null)
                        root.close();
                    if (fis != null)
                        fis.close();
                    if (con != null)
                        con.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            // Runs after every path, including the catches that already closed these streams; the
            // connection is disconnected only in the catches.
            try {
                if (root != null)
                    root.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same as the other uploadFile plus caller-supplied request headers; headers must not be null,
     * since entrySet on null throws and the upload ends as a code 600 error.
     */
    public synchronized void uploadFile(String url, Class type, HashMap<String, String> headers, String paths, Object callback,String KEY) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        FileInputStream fis = null;
        InputStream root = null;
        HttpURLConnection con = null;
        try {
            URL url1 = new URL(url); // 建立一个新的URL
            con = (HttpURLConnection) url1.openConnection();// 打开这个URL的连接


            //允许读入
            con.setDoInput(true);
            //允许写出
            con.setDoOutput(true);
            //不用缓存
            con.setUseCaches(false);
            //传递方式，注意，方式必须大写
            con.setRequestMethod("POST");
            con.setRequestProperty("key",KEY);


            // Entries are applied after key but before Connection, Charset and Content-Type, so an
            // entry named key replaces KEY, while an entry with one of the three later names is
            // replaced by the fixed values below.
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String keyh = entry.getKey();
                // Gives the same value as entry.getValue(), because the key comes from the map's
                // own entry set.
                String val = headers.get(keyh);
                con.setRequestProperty(keyh, val);
            }

            //设置连接方式为活动方式
            con.setRequestProperty("Connection", "Keep-Alive");
            //设置编码方式
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            //这类似于io的输出流，只不过不是输出到文件而是向服务端传数据
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            //start
            ds.writeBytes(twoHyphens + boundary + end);

            //filename里面是上传图片的名字
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"fileName\";filename=\""
                    + paths.substring(paths.lastIndexOf("/") + 1, paths.length()) + "\"" + end);
            ds.writeBytes(end);
            fis = new FileInputStream(paths);
            byte[] buf = new byte[1024];
            int length = -1;
            while ((length = fis.read(buf)) != -1) {
                //数据向服务端传输
                ds.write(buf, 0, length);
            }
            //end
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            fis.close();
            //关闭清除缓存
            ds.flush();
            ds.close();


            //获取服务端的返回
            root = con.getInputStream();
            StringBuffer sb = new StringBuffer();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            //整型读，字符型转
            while ((ch = root.read()) != -1) {
                bos.write(ch);
            }
            sb.append(bos.toString("UTF-8"));
            if (sb.length() > 0) {
                String json = sb.toString();
                Log.i(URL, url+"\n"+json);
                ResultData resultData = gson.fromJson(json, ResultData.class);
                if (!(resultData.getRecode() == 1)) {
                    final ResultData resultData3 = new ResultData(url, resultData.getRecode());
                    resultData3.setCallback(callback);
                    Log.i(URL, url + "\n此请求服务器异常  返回码:"+resultData3.getRecode());
                    mNetResponseImpl.setData(resultData3);
                } else {
                    final ResultData resultData2 = getpar(sb.toString(), type);
                    resultData2.setCallback(callback);
                    resultData2.setUrl(url);
                    resultData2.setJSON(sb.toString());
                    mNetResponseImpl.setData(resultData2);
                }
            } else {
                throw new NullPointerException();
            }

        } catch (FileNotFoundException e) {

            try {
                final ResultData errorData = new ResultData(url, 600);
                errorData.setResult("");
                errorData.setCallback(callback);
                Log.i(URL, url + "文件不存在");
                mNetResponseImpl.setData(errorData);

            } finally {
                try {
                    if (root != null)
                        root.close();
                    if (fis != null)
                        fis.close();
                    if (con != null)
                        con.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            try {
                final ResultData errorData = new ResultData(url, 600);
                Log.i(URL, url + "\n此请求出现错误  错误信息:");
                e.printStackTrace();
                mNetResponseImpl.setData(errorData);
            } finally {
                try {
                    if (root != null)
                        root.close();
                    if (fis != null)
                        fis.close();
                    if (con != null)
                        con.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            try {
                if (root != null)
                    root.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the reply twice, first as ResultData and then the result member alone as clazz, so
     * the returned result holds a clazz instance instead of what the first parse produced.
     */
    private ResultData<Object> getpar(String sb, Class<?> clazz) {
        ResultData data = null;
        try {
            data = gson.fromJson(sb, ResultData.class);
            // The reply's result member, as JSON text, is read again as clazz. This runs only when
            // the reply has a colon at index 10 or later.
            int index = sb.indexOf(":", 10);
            System.out.println("json: " + sb);
            if (index != -1) {
                // With no result member, get returns null and toString throws; the catch then
                // keeps the first parse unchanged, so such a reply returns data from the first
                // pass.
                String sequence = new JsonParser().parse(sb).getAsJsonObject().get("result").toString();
                // A result that came out null in the first pass, such as JSON null, is left null
                // rather than converted, and a null clazz keeps the first pass's result.
                if (data.getResult() != null && clazz != null)
                    data.setResult(new Gson().fromJson(sequence, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("转换异常");
        }
        // data is null only when the first parse threw or the text was JSON null; callers then get
        // an empty ResultData instead of null, so setCallback, setUrl and setJSON on it don't meet
        // a null.
        if (data == null) {
            return new ResultData();
        } else {
            return data;
        }
    }

    /**
     * Same conversion as the Class version, but the re-parsed value is cast to ArrayList. The type
     * must describe a list, or the cast fails and the first parse is returned.
     */
    private ResultData<Object> getpar(String sb, Type type) {
        ResultData data = null;
        try {
            data = new Gson().fromJson(sb, ResultData.class);

            int index = sb.indexOf(":", 10);
            if (index != -1) {
                String sequence = new JsonParser().parse(sb).getAsJsonObject().get("result").toString();
                System.out.println("sequence:" + sequence);
                if (data.getResult() != null && type != null) {
                    data.setResult((ArrayList<?>) new Gson().fromJson(sequence, type));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("转换异常");
        }
        if (data == null) {
            return new ResultData();
        } else {
            return data;
        }
    }
}
