package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Parcelable gallery entry: a file path, a date string used for ordering, a type and its album
 * column.
 */
public class GalleryItem implements Parcelable {
    private String path;
    private String dateAdd;
    private int type;
    private int column;

    public GalleryItem() {}

    /**
     * Reads path, dateAdd and type in exactly the order writeToParcel writes them. Reordering
     * either side shifts every field.
     */
    protected GalleryItem(Parcel in) {
        this.path = in.readString();
        this.dateAdd = in.readString();
        this.type = in.readInt();
    }

    public GalleryItem(String path, String dateAdd, int type, int column) {
        this.path = path;
        this.dateAdd = dateAdd;
        this.type = type;
        this.column = column;
    }

    public String getPath() {
        return path;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ItemGallery{" +
                "path='" + path + '\'' +
                ", dateadd='" + dateAdd + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * The write order must stay in step with the Parcel constructor: string, string, int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.dateAdd);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<GalleryItem> CREATOR = new Parcelable.Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel source) {
            return new GalleryItem(source);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };

    // Orders items by date added, newest first
    public static Comparator<GalleryItem> dateComparator = new Comparator<GalleryItem>() {
        @Override
        public int compare(GalleryItem or, GalleryItem tar) {
            // Dates compare as strings, so a smaller dateAdd sorts after a larger one and equal
            // ones compare equal. Both items need a non-null dateAdd.
            return tar.getDateAdd().compareTo(or.getDateAdd());
        }
    };
}
