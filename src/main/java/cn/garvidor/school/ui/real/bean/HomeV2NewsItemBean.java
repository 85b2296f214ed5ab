/*
 * Carries one article from a news list page as Gson maps it: identifiers, title, author,
 * description, publish date, visit count, source, head picture, all image paths, modify and
 * scolumnId. Every string getter and setter replaces null with an empty string, and
 * getFirstImgPath also strips a fixed host-list text on read. The class is Parcelable, with
 * thirteen entries that writeToParcel and the parcel constructor must keep in the same order.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeV2NewsItemBean implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("columnId")
    private String columnId;
    @SerializedName("articleId")
    private String articleId;
    @SerializedName("title")
    private String title;
    @SerializedName("author")
    private String author;
    @SerializedName("desc")
    private String desc;
    @SerializedName("pubDate")
    private String pubDate;
    /**
     * Kept as the string delivered; callers must parse it themselves to use it as a number.
     */
    @SerializedName("visitCount")
    private String visitCount;
    /**
     * The JSON key laiyuan maps to the field from, and headPic below maps to firstImgPath, so
     * trace server data by its key rather than by the field name.
     */
    @SerializedName("laiyuan")
    private String from;
    @SerializedName("headPic")
    private String firstImgPath;
    /**
     * Declared as ArrayList, the type createStringArrayList returns when reading it back from a
     * parcel.
     */
    @SerializedName("allImagePaths")
    private ArrayList<String> allImagePaths;
    @SerializedName("modify")
    private String modify;
    @SerializedName("scolumnId")
    private String scolumnId;

    public HomeV2NewsItemBean() {
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getColumnId() {
        return columnId == null ? "" : columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId == null ? "" : columnId;
    }

    public String getArticleId() {
        return articleId == null ? "" : articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId == null ? "" : articleId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public void setAuthor(String author) {
        this.author = author == null ? "" : author;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public String getPubDate() {
        return pubDate == null ? "" : pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate == null ? "" : pubDate;
    }

    public String getVisitCount() {
        return visitCount == null ? "" : visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount == null ? "" : visitCount;
    }

    public String getFrom() {
        return from == null ? "" : from;
    }

    public void setFrom(String from) {
        this.from = from == null ? "" : from;
    }

    public String getFirstImgPath() {
        return firstImgPath != null ? firstImgPath.replace(",school.example,school6.example,www.school6.example,ipv6.school.example", "") : "";
    }

    public void setFirstImgPath(String firstImgPath) {
        // Stores the value as given; the stripping happens only in the getter.
        this.firstImgPath = firstImgPath == null ? "" : firstImgPath;
    }

    public ArrayList<String> getAllImagePaths() {
        // The empty fallback list is new on each call and is not stored.
        return allImagePaths == null ? new ArrayList<>() : allImagePaths;
    }

    public void setAllImagePaths(ArrayList<String> allImagePaths) {
        this.allImagePaths = allImagePaths;
    }

    public String getModify() {
        return modify == null ? "" : modify;
    }

    public void setModify(String modify) {
        this.modify = modify == null ? "" : modify;
    }

    public String getScolumnId() {
        return scolumnId == null ? "" : scolumnId;
    }

    public void setScolumnId(String scolumnId) {
        this.scolumnId = scolumnId == null ? "" : scolumnId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.columnId);
        dest.writeString(this.articleId);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.desc);
        dest.writeString(this.pubDate);
        dest.writeString(this.visitCount);
        dest.writeString(this.from);
        // Raw field values are written, not getter results, so nulls survive the round trip and
        // firstImgPath keeps its host-list text.
        dest.writeString(this.firstImgPath);
        // This string list sits between single strings; the constructor must read it with
        // createStringArrayList at this same position.
        dest.writeStringList(this.allImagePaths);
        dest.writeString(this.modify);
        dest.writeString(this.scolumnId);
    }

    protected HomeV2NewsItemBean(Parcel in) {
        this.id = in.readString();
        this.columnId = in.readString();
        this.articleId = in.readString();
        this.title = in.readString();
        this.author = in.readString();
        this.desc = in.readString();
        this.pubDate = in.readString();
        this.visitCount = in.readString();
        this.from = in.readString();
        this.firstImgPath = in.readString();
        this.allImagePaths = in.createStringArrayList();
        this.modify = in.readString();
        this.scolumnId = in.readString();
    }

    public static final Parcelable.Creator<HomeV2NewsItemBean> CREATOR = new Parcelable.Creator<HomeV2NewsItemBean>() {
        @Override
        public HomeV2NewsItemBean createFromParcel(Parcel source) {
            return new HomeV2NewsItemBean(source);
        }

        @Override
        public HomeV2NewsItemBean[] newArray(int size) {
            return new HomeV2NewsItemBean[size];
        }
    };
}
