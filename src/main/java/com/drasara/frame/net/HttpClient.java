/*
 * Sends blocking POST requests with HttpURLConnection and hands the outcome as a ResultData to the
 * NetResponseImpl given at construction. request sends form-encoded fields and re sends the map as
 * JSON; both put the token in a drasara header, read the whole body and parse it with Gson. When
 * the parsed recode is 1, getpar re-parses the body to fill the result with the caller's type.
 * Other codes, and failures before a body was read (as code -1), yield a ResultData holding only
 * the URL and code. Because the calls block, they must run off Android's main thread.
 */
package com.drasara.frame.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 请求网络进行json处理
 */
public class HttpClient {
    /**
     * Used only as the Log tag for every request log line.
     */
    private static final String URL = "upload";
    public static final int TIMEOUT = 5000;

    private NetResponseImpl mNetResponseImpl;
    private Context mContext;

    public HttpClient(Context context, NetResponseImpl netResponseImpl){
        this.mContext = context;
        this.mNetResponseImpl = netResponseImpl;
    }

    /*********************************************************数据提取**********************************************************************/

    private ResultData<Object> getpar(String buf,Type T) {
        // Parses the body twice: first the whole text into a ResultData, then, as type T, the text
        // from just after the first colon at index 10 or later up to the final character. For
        // {"recode":1,"result":[1]} the colon at index 9 is skipped and [1] is parsed. Exceptions
        // are printed, and whatever was built so far is returned; a null result is replaced with
        // an empty ResultData, so callers never get null.
        ResultData resultData = null;
        try {
             resultData = new Gson().fromJson(buf,ResultData.class);
            //2.绑定传参
            int first = buf.indexOf(":",10);
            if(first!=-1) {
                String result = buf.substring(first + 1, buf.length() - 1);
                System.out.println("sequence:" + result);
                // T is applied only when the first parse produced a non-null result and the caller
                // passed a type.
                if(resultData.getResult()!=null&&T!=null) {
                    //3.绑定传参
                    resultData.setResult((ArrayList<Object>) (new Gson().fromJson(result, T)));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("转换异常");
        }
        if(resultData==null){
            resultData = new ResultData<>();
        }
        return resultData;
    }

    /*********************************************************网络请求联通**********************************************************************/
    public void request(String url,Class T,String token,HashMap<String,String> parmhm) {

        // Blocking POST of URL-encoded form fields; setData is reached once on the normal path and
        // once after a caught checked exception.
        InputStream inStream = null;
        HttpURLConnection connection = null;
        String buf = null;
        try {
            URL urll = new URL(url);
            connection = (HttpURLConnection) urll.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);  //设置连接超时时间
            // Reads time out after 2000 ms, while connecting uses TIMEOUT (5000 ms).
            connection.setReadTimeout(2000);  //设置读取超时时间
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("drasara", token);

            //处理参数
            StringBuffer sb = new StringBuffer();
            // Keys are written as-is and only values are URL-encoded, so {a=x y} becomes a=x+y;
            // field order follows HashMap iteration.
            for(String name:parmhm.keySet()){
                sb.append("&"+name+"="+URLEncoder.encode(String.valueOf(parmhm.get(name)), "utf-8")+"");
            }
            // Drops the leading & added by the loop; parmhm needs at least one entry, because with
            // none substring(1, 0) throws StringIndexOutOfBoundsException.
            String wh = sb.substring(1, sb.length());//去掉第一个&
            OutputStream os = connection.getOutputStream();
            os.write(wh.getBytes("utf-8"));
            os.close();
            inStream = connection.getInputStream();

            StringBuffer sbg = new StringBuffer();
            InputStreamReader reader = new InputStreamReader(inStream, "utf-8");
            int p1 = -1;
            while((p1 = reader.read())!=-1){
                // The body is decoded as UTF-8 text.
                sbg.append((char)p1);
            }
            if (sbg.length() > 0) {
                buf = sbg.toString();
                Log.i(URL, url + "\n" + buf);
            } else {
                // An empty body becomes an unchecked exception that no catch below takes, so it
                // leaves the method after the finally block without any setData call.
                throw new NullPointerException();
            }

            ResultData resultData = new Gson().fromJson(buf,ResultData.class);
            // Only recode 1 counts as success; the raw body and the URL are also stored on the
            // result.
            if(resultData.getRecode()==1)
            {
                ResultData<Object> resultData1 = getpar(sbg.toString(),T);
                resultData1.setUrl(url);
                resultData1.setJSON(sbg.toString());
                mNetResponseImpl.setData(resultData1);
            }
            else{
                ResultData<Object> resultData2 = new ResultData<>(url,resultData.getRecode());
                Log.i(URL,url+"\n"+"此请求服务器异常  "+"返回码:"+resultData2.getRecode());
                mNetResponseImpl.setData(resultData2);

            }
            return;
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try { inStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        Log.i(URL,url+"此请求服务器异常");
        //若出现网络问题或未请求到数据,则resultData的recode为-1
        ResultData resultData = new Gson().fromJson(buf,ResultData.class);
        ResultData resultData2 = new ResultData<>(url,resultData == null ? -1 : resultData.getRecode());
        Log.i(URL," 返回码:"+resultData2.getRecode());
        mNetResponseImpl.setData(resultData2);
    }



    /**
     * Sends the map as a JSON body. On an I/O failure code -1 is passed to mNetResponseImpl, as in
     * request.
     */
    public void re(String urlServer, Class T, String token, final HashMap<String, String> param) {

        // Same flow as request, but the body is JSON built by Gson from the map, with an explicit
        // Content-length in UTF-8 bytes and 5000 ms for both timeouts.
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream inStream = null;
        try {
            URL url = new URL(urlServer);  //创建url对象
            Gson gson = new Gson();
            String params = gson.toJson(param);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);  //设置连接超时时间
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");  //设置请求方式
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Content-length", ""+ params.getBytes("UTF-8").length);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("drasara", token);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();

            os = conn.getOutputStream();
            byte[] out = params.getBytes("UTF-8");
            os.write(out);
            os.flush();
            os.close();

            inStream = conn.getInputStream();//连接会先建立，然后获取参数
            StringBuffer sbg = new StringBuffer();
            int p1 = -1;
            while((p1 = inStream.read())!=-1){
                sbg.append((char)p1);
            }
            String buf = "";
            if (sbg.length() > 0) {
                buf = sbg.toString();
                Log.i(URL, urlServer + "\n" + buf);
            } else {
                throw new NullPointerException();
            }

            ResultData resultData = new Gson().fromJson(buf,ResultData.class);
            if(resultData.getRecode()==1)
            {
                //3.绑定传参
                ResultData<Object> resultData1 = getpar(sbg.toString(),T);
                resultData1.setUrl(urlServer);
                resultData1.setJSON(sbg.toString());
                mNetResponseImpl.setData(resultData1);
            }
            else{
                ResultData<Object> resultData2 = new ResultData<>(urlServer,resultData.getRecode());
                Log.i(URL,urlServer+"\n"+"此请求服务器异常  "+"返回码:"+resultData2.getRecode());
                mNetResponseImpl.setData(resultData2);
            }
            return;
        } catch (ProtocolException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            if (os != null) {
                try { os.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (inStream != null) {
                try { inStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        Log.i(URL,urlServer+"此请求服务器异常");
        // Unlike request, this failure path does not re-parse the body and reports -1 every time.
        mNetResponseImpl.setData(new ResultData<>(urlServer, -1));
    }

}
