/*
 * Plain holder of four strings and a timestamp; the constructor puts title, url, desc and type
 * into first through fourth, and updated into timestamp.
 */
package app.data.model;

public class MediaInfo {
  public String first;
  public String second;
  public String third;
  public long timestamp;
  public String fourth;
  
  public MediaInfo() {
  }
  
  public MediaInfo(String title, String url, String desc, long updated, String type) {
    first = title;
    second = url;
    third = desc;
    timestamp = updated;
    fourth = type;
  }
}
