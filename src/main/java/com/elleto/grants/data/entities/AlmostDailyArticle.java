/*
 * Room entity for one article row in the almost_daily_articles table, linked to a DailyData parent
 * through data_id. The foreign key cascades on delete, so removing a DailyData row also removes
 * its articles. Rows sort by their index column through compareTo, and the getters and setters
 * expose each column.
 */
package com.elleto.grants.data.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import app.data.model.DailyData;

@Entity(
	tableName = "almost_daily_articles",
	indices = {
		@Index("id"),
		@Index("data_id")
	},
	foreignKeys = @ForeignKey(
		entity = DailyData.class,
		parentColumns = "id",
		childColumns = "data_id",
		onDelete = ForeignKey.CASCADE
	)
)
public class AlmostDailyArticle implements Comparable<AlmostDailyArticle> {

	@ColumnInfo(name = "data_id")
	public long dataId;
	// With autoGenerate, Room assigns the key on insert when id is still 0.
	@ColumnInfo(name = "id")
	@PrimaryKey(autoGenerate = true)
	public long id;
	@ColumnInfo(name = "body")
	public String body;
	@ColumnInfo(name = "ad")
	public String ad;
	@ColumnInfo(name = "summary")
	public String summary;
	@ColumnInfo(name = "title")
	public String title;
	@ColumnInfo(name = "index")
	public int index;

	// Orders by ascending index: index 2 against index 5 yields -3, so the first article sorts
	// earlier.
	@Override
	public int compareTo(@NonNull AlmostDailyArticle other) {
		return index - other.index;
	}

	public String getAd() {
		return ad;
	}

	public String getBody() {
		return body;
	}

	public long getDataId() {
		return dataId;
	}

	public long getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
