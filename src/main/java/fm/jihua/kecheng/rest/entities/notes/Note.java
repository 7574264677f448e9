/*
 * Holds one course note, whether parsed by Gson from the server, rebuilt from a local database row
 * through the Cursor constructor, or created on the device by createOfflineNote. A note carries
 * two ids: a local database id and a server id, and the server id is what getId and getPrimaryKey
 * return. Its images are stored locally as one comma-joined string of NoteImage.toDataString
 * records: getImageUrls builds that string and fromImageUrls rebuilds the list from it. The sync
 * status decides whether isNeedUpload reports pending work.
 */
package fm.jihua.kecheng.rest.entities.notes;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.PrimaryKeyProvider;
import fm.jihua.kecheng.rest.entities.interactive.FavorableItem;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Note extends FavorableItem implements PrimaryKeyProvider, Serializable {
    private static final long serialVersionUID = -8177487805948253631L;

    /**
     * Set by callers; isNormalNote is true only while both flags stay false.
     */
    public boolean isHeader = false;
    public boolean isEmpty = false;


    /**
     * createOfflineNote sets this to -1, and it stays -1 until setDatabaseId is called.
     */
    @SerializedName(value = "databaseId")
    private int databaseId;
    @Expose
    @SerializedName(value="id")
    private int mServerId;
    public String course_name;
    public String content;
    @SerializedName(value = "course_guid")
    public String courseId;
    /**
     * Stored in seconds: createOfflineNote divides the millisecond clock by 1000, so 1700000000123
     * ms gives 1700000000.
     */
    public long created_at;
    public User creator;
    public int visibility;
    
    public List<NoteImage> images;
    
    public Note(){
    	
    }
    
    /**
     * Both ids start at -1, so getId returns "-1" until a server id is set. The creator is the
     * app's current user, and SYNC_ADD makes isNeedUpload return true.
     */
    public static Note createOfflineNote(String courseId, String courseName, int visibility) {
    	Note note = new Note();
    	note.courseId = courseId;
    	note.course_name = courseName;
    	note.visibility = visibility;
    	note.databaseId = -1;
    	note.mServerId = -1;
    	note.creator = App.getInstance().getCurrentUser();
    	note.created_at = System.currentTimeMillis() / 1000L;
    	note.setSyncStatus(SYNC_ADD);
    	return note;
    }
    
    public boolean hasImage() {
    	return images != null && images.size() > 0;
    }
    
    /**
     * Columns are read by fixed position, so the query must return them in exactly this order;
     * column 5 is not read. Any nonzero favor flag becomes true.
     */
    public Note(Cursor cursor) {
		databaseId = cursor.getInt(0);
		content = cursor.getString(1);
		created_at = cursor.getLong(2);
		favor_count = cursor.getInt(3);
		int is_user_favor_int = cursor.getInt(4);
		if(is_user_favor_int == 0) {
			is_user_favor = false;
		}
		else {
			is_user_favor = true;
		}
		course_name = cursor.getString(6);
		visibility = cursor.getInt(7);
		// If this column is empty, images stays null.
		this.fromImageUrls(cursor.getString(8));
		syncStatus = cursor.getInt(9);
		mServerId = cursor.getInt(10);
		courseId = cursor.getString(11);
	}
    
	public int getServerId() {
		return mServerId;
	}

	public void setServerId(int serverId) {
		mServerId = serverId;
	}
	
	public int getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(int databaseId) {
		this.databaseId = databaseId;
	}

	@Override
	public String getId() {
		return String.valueOf(mServerId);
	}
	@Override
    public String getPrimaryKey() {
        return String.valueOf(mServerId);
    }
    public boolean isNormalNote() {
        return !isHeader && !isEmpty;
    }

    /**
     * Returns true for every status other than SYNC_NORMAL and SYNC_DEFAULT_NOTE, including ADD,
     * UPDATE and DELETE.
     */
    public boolean isNeedUpload() {
    	return getSyncStatus() != SYNC_NORMAL && getSyncStatus() != SYNC_DEFAULT_NOTE;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Notes built with the no-arg constructor start here, so they need no upload until the status
     * changes.
     */
    private int syncStatus = SYNC_NORMAL;
    
    public static final int SYNC_NORMAL = 0;
    public static final int SYNC_ADD = 1;
    public static final int SYNC_UPDATE = 2;
    public static final int SYNC_DELETE = 3;
    public static final int SYNC_DEFAULT_NOTE = 4;
    
    /**
     * Each comma-separated piece is one Base64 record, and Base64 text has no commas, so the split
     * is unambiguous: "A,B" gives two images. For empty input the existing list is left unchanged.
     */
    public void fromImageUrls(String urlString) {
    	if (!CommonUtils.isEmpty(urlString)) {
			String[] urls = urlString.split(",");
			images = new ArrayList<NoteImage>();
			for (int i = 0; i < urls.length; i++) {
				String url = urls[i];
				NoteImage noteImage = new NoteImage();
				noteImage.fromDataString(url);
				images.add(noteImage);
			}
		}
    }
    
	/**
	 * For two images this gives "x,y", with no trailing comma. With no images it returns null
	 * rather than an empty string.
	 */
	public String getImageUrls() {
		String urls = null;
		if (images != null && images.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < images.size(); i++) {
				if (i == images.size() - 1) {
					sb.append(images.get(i).toDataString());
				}
				else {
					sb.append(images.get(i).toDataString() + ",");
				}
			}
			urls = sb.toString();
		}
		return urls;
	}
	
	

    public String getUserAvtar() {
        return creator !=null?creator.tiny_avatar_url:null;
    }

    public String getUserName() {
        return creator != null ? creator.name : null;
    }
    
    /**
     * Returns an empty string when there is no creator, while the name and avatar getters return
     * null.
     */
    public String getUserId() {
    	return creator!=null?creator.id:"";
    }

    /**
     * Copies the references into a new list that is never null and is empty when there are no
     * images. The NoteImage objects themselves are shared.
     */
    public ArrayList<NoteImage> getImageItems() {
        ArrayList<NoteImage> imageItems = new ArrayList<NoteImage>();
        if (this.images != null) {
        	for (NoteImage noteImage : images) {
        		imageItems.add(noteImage);
			}
        }
        return imageItems;
    }

    public String getContent() {
        return content;
    }
    
    public User getUser() {
    	return creator;
    }
    
    /**
     * Returns 0 when the note has no creator.
     */
    public int getSex() {
    	return creator!=null? creator.sex: 0;
    }
}
