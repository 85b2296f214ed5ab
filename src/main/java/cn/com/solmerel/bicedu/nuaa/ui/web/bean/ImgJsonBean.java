/*
 * Describes an image passed between the web page and native code by a tag and a local file path.
 * It can read that file into a Base64 data URI and derive a file name from an MD5 of the path plus
 * its extension. It can also render itself as a small JSON object.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xutils.common.util.MD5;

public class ImgJsonBean implements Serializable{

    private String imgTag;//图片标识符
    private String imgUrl;//图片绝对路径

    public String getImageBase64() {
        // The prefix always declares image/png, whatever the file's actual extension.
        StringBuffer base64String = new StringBuffer("data:image/png;base64,");
        File imageFile = new File(getImgUrl());
        InputStream inputStream = null;
        String base64Code = null;
        try {
            inputStream = new FileInputStream(imageFile);
            // The buffer is sized from available() and filled by one read call. Only the byte
            // count that read reports is encoded.
            byte[] buff = new byte[inputStream.available()];
            int read = inputStream.read(buff);
            base64Code = Base64.encodeToString(buff,0,read,Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64String.append(base64Code).toString();
    }

    public String getImgSuffix(){
        // Takes the text from the last dot on, dot included, so "/sdcard/a/photo.jpg" gives
        // ".jpg". The path must contain a dot.
        return imgUrl.substring(imgUrl.lastIndexOf("."));
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("{");
        result.append("\"imgTag\":\"").append(imgTag).append("\",");
        result.append("\"imgUrl\":\"").append(imgUrl).append("\"");
        result.append("}");
        return result.toString();
    }

    public String getImgName() {
        if (imgUrl == null) {
            return "";
        } else {
            // For example, "/sdcard/a/photo.jpg" becomes the MD5 of that whole path followed by
            // ".jpg", so the same path always maps to the same name.
            return MD5.md5(imgUrl) + getImgSuffix();
        }
    }

    public String getImgTag() {
        return imgTag == null ? "" : imgTag;
    }

    public void setImgTag(String imgTag) {
        this.imgTag = imgTag == null ? "" : imgTag;
    }


    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl == null ? "" : imgUrl;
    }
}
