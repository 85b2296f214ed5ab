/*
 * Describes an image gallery: a list of image addresses, the chosen image, and the chosen image's
 * position in the list. setImg derives that position from the current list, so the list has to be
 * set before the image.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class WebImageBean implements Parcelable {

    String img;

    ArrayList<String> imgList;

    int index;

    public WebImageBean() {
    }

    /**
     * The list is set first so that setImg can compute the index against it.
     */
    public WebImageBean(String img, String[] imgList) {
        setImgList(imgList);
        setImg(img);
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        if (img == null) {
            img = "";
        }
        this.img = img;
        // indexOf gives the first match, or -1 if the image is absent or the list is empty. For
        // example, with the list [a, b, c] and image "b", the index is 1.
        index = getImgList().indexOf(this.img);
    }

    public ArrayList<String> getImgList() {
        // When the list is null this returns a new empty list, and anything added to it is not
        // kept.
        return imgList == null ? new ArrayList<>() : imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public void setImgList(String[] imgList) {
        // A null array leaves the current list unchanged. Otherwise the list's contents are
        // replaced in place, so an ArrayList passed earlier to the other overload is modified.
        if (imgList != null) {
            if (this.imgList == null) {
                this.imgList = new ArrayList<>();
            }
            this.imgList.clear();
            this.imgList.addAll(Arrays.asList(imgList));
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img);
        dest.writeStringList(this.imgList);
        dest.writeInt(this.index);
    }

    protected WebImageBean(Parcel in) {
        this.img = in.readString();
        // createStringArrayList matches writeStringList, and the reads follow the write order:
        // image, list, index.
        this.imgList = in.createStringArrayList();
        this.index = in.readInt();
    }

    public static final Creator<WebImageBean> CREATOR = new Creator<WebImageBean>() {
        @Override
        public WebImageBean createFromParcel(Parcel source) {
            return new WebImageBean(source);
        }

        @Override
        public WebImageBean[] newArray(int size) {
            return new WebImageBean[size];
        }
    };
}
