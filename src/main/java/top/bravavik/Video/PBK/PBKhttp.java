/*
 * Blocking HTTP helpers built on HttpURLConnection. Get reads a page decoded with the charset
 * named in its Content-Type, and Post sends URL-encoded form data and decodes the reply as UTF-8.
 * code prepares the form body and InputStream2String gathers the reply. Both requests return null
 * on a non-200 status or an I/O failure, after printing the stack trace.
 */
package top.bravavik.Video.PBK;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PBKhttp {
    /*
    传入网址，返回内容
     */
    public static String Get(String Url) {
        try {
            URL url=new URL(Url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            // Only a 200 response is read; any other status falls through to return null.
            if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                //获取服务器响应流
                InputStream in = conn.getInputStream();
                //获取文本编码
                String cont = conn.getContentType();
                //判断文本编码
                Pattern r = Pattern.compile("charset=\\S*");
                // The charset is taken from the Content-Type, e.g. text/html; charset=gbk gives
                // gbk; with no header or no charset, UTF-8 is used.
                Matcher m = r.matcher(cont == null ? "" : cont);
                String e="UTF-8";//无编码默认utf-8
                if (m.find()) {
                    e = m.group().replace("charset=", "");
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, e));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // readLine drops line endings, so each line gets \n appended; the result ends with
                // a newline, and any \r\n becomes \n.
                while ((line = reader.readLine())!= null){
                    stringBuilder.append(line+"\n");
                }
                in.close();
                return stringBuilder.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    //传入数据和网址，进行post访问，返回原文
    public static String Post(String Url,String param){
        try {
            URL url = new URL(Url);
            String Param = code(param);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length",""+ Param.length());
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            // getBytes uses the platform default charset; the body is written and closed before
            // the status is read.
            out.write(Param.getBytes());
            out.close();
            if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                //获取服务器响应流
                InputStream in = conn.getInputStream();
                String returnString = InputStream2String(in);
                in.close();
                return returnString;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    //将输入流转成字符串
    public static String InputStream2String(InputStream in)throws IOException{
        // Bytes are collected in 1024-byte reads until read returns -1 at the end of the stream.
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len = 0;
        while ((len=in.read(buff))!=-1){
            // The whole body is decoded at once, so a multibyte character split across chunks
            // stays whole.
            builder.write(buff,0,len);
        }
        return builder.toString("UTF-8");
    }

    //对中文编码
    public static String code(String re){
        // Each name=value piece keeps its name as it is and URL-encodes only the value, e.g. q=a
        // b&p=1 becomes q=a+b&p=1. Only the first = splits a piece, so a value may contain =; a
        // piece with no = throws StringIndexOutOfBoundsException.
        String s=null;
        if(re.indexOf("&") != -1){
            String[] tmp = re.split("&");
            s = "";
            for (int i=0;i<tmp.length;i++){
                String name = tmp[i].substring(0,tmp[i].indexOf("="));
                String param = tmp[i].substring(tmp[i].indexOf("=") + 1);
                if(s == ""){
                    s = name + "=" + URLEncoder.encode(param);
                } else{
                    s = s + "&" + name + "=" + URLEncoder.encode(param);
                }
            }
        } else{
            // A single pair takes the same path without splitting; input with no = throws here as
            // well.
            String p = re.substring(re.indexOf('=') + 1);
            s = re.substring(0,re.indexOf("=")) + "=" + URLEncoder.encode(p);
        }
        return s;
    }
}
