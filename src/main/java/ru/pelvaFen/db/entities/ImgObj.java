/*
 * Maps a row of the ImgObj table: an image address, a liked flag and the time it was last updated,
 * with a query for the liked rows.
 */
package ru.pelvaFen.db.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.List;

@Table(name = "ImgObj")
public class ImgObj extends Model {
    @Column(name = "url")
    public String url;
    @Column(name = "is_liked")
    public boolean isLiked;
    @Column(name = "updated_date")
    public long updatedDate;

    /**
     * Liked images in the favourites grid's order, newest updated_date first.
     */
    public static List<ImgObj> getLiked() {
        // The query sorts ascending, so reversing gives newest first: dates 1, 2, 3 come back as
        // 3, 2, 1.
        List<ImgObj> data = new Select().from(ImgObj.class).where("is_liked = 1").orderBy("updated_date").execute();
        Collections.reverse(data);
        return data;
    }
}
